/*
 * Signs a user in with a phone number and a one-time SMS code. Tapping the code button checks the
 * number and asks the server to send a code; a zero result code starts a 60-second countdown that
 * locks the button. Tapping log in checks both fields, shows a modal verifying dialog and sends
 * the number, code, device model, a fixed position and a register type. A reply carrying a
 * non-empty access token is stored in AppCacheManager, and a success dialog then leads to
 * MainActivity. The countdown and the pending log-in call are kept as fields so onDestroy can stop
 * both.
 */
package com.talvatec.live;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.talvatec.live.activity.home.MainActivity;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.ApiResponse;
import com.talvatec.live.model.LoginResponse;
import com.talvatec.live.network.ApiClient;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsLoginActivity extends AppCompatActivity {
    
    private TextInputEditText etPhoneNumber;
    private TextInputEditText etVerificationCode;
    private TextInputLayout tilPhoneNumber;
    private TextInputLayout tilVerificationCode;
    private Button btnGetCode;
    private Button btnLogin;
    private TextView tvUserAgreement;
    
    /**
     * Holds the countdown started by the latest successful send. It stays null until the first one
     * and is cancelled in onDestroy, so its ticks never touch the button after the screen closes.
     */
    private CountDownTimer countDownTimer;
    /**
     * Kept as a field because the dialog is shown before the log-in request and dismissed from
     * that request's callback.
     */
    private AlertDialog verifyingDialog;
    // The pending log-in request, cancelled in onDestroy so its reply never reaches a closed screen.
    private Call<LoginResponse> loginCall;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        
        // Views must be looked up first, since the listener, watcher and link setup that follow
        // all dereference these fields.
        initViews();
        setClickListeners();
        setupTextWatchers();
        setPolicyTextColors();
    }
    
    private void initViews() {
        etPhoneNumber = findViewById(R.id.et_phone_number);
        etVerificationCode = findViewById(R.id.et_verification_code);
        tilPhoneNumber = findViewById(R.id.til_phone_number);
        tilVerificationCode = findViewById(R.id.til_verification_code);
        btnGetCode = findViewById(R.id.btn_get_code);
        btnLogin = findViewById(R.id.btn_sms_login);
        tvUserAgreement = findViewById(R.id.tv_user_agreement);
    }
    
    private void setPolicyTextColors() {
        // 处理《用户协议》部分的蓝色链接
        if (tvUserAgreement != null) {
            setupPolicyText(tvUserAgreement);
        }
    }
    
    /**
     * Turns the two bracketed titles in the view's current text into clickable spans, each found
     * with indexOf. A missing title gives -1 and is skipped, and the text is still set back
     * without that link. Example: if 《用户协议》 starts at index 3, its span covers 3 up to 9, because
     * the marker is six characters long.
     */
    private void setupPolicyText(TextView textView) {
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        
        // 找到《用户协议》的位置
        int userAgreementStart = text.indexOf("《用户协议》");
        int userAgreementEnd = userAgreementStart + "《用户协议》".length();
        
        // 找到《隐私政策》的位置
        int privacyPolicyStart = text.indexOf("《隐私政策》");
        int privacyPolicyEnd = privacyPolicyStart + "《隐私政策》".length();
        
        // 设置《用户协议》为蓝色可点击
        if (userAgreementStart != -1) {
            ClickableSpan userAgreementSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showUserAgreement();
                }
                
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFF1E90FF); // 蓝色
                    // Drops the underline that ClickableSpan's default drawing adds, so only the
                    // colour marks the link.
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        // 设置《隐私政策》为蓝色可点击
        if (privacyPolicyStart != -1) {
            ClickableSpan privacyPolicySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showPrivacyPolicy();
                }
                
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFF1E90FF); // 蓝色
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(privacyPolicySpan, privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        textView.setText(spannableString);
        // Without LinkMovementMethod the spans are drawn, but taps on them never reach onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * Only shows a short toast with the title; no document screen is opened.
     */
    private void showUserAgreement() {
        Toast.makeText(this, "用户协议", Toast.LENGTH_SHORT).show();
    }
    
    private void showPrivacyPolicy() {
        Toast.makeText(this, "隐私政策", Toast.LENGTH_SHORT).show();
    }
    
    private void setClickListeners() {
        // 获取验证码按钮点击事件
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerificationCode();
            }
        });
        
        // 登录按钮点击事件
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSmsLogin();
            }
        });
    }
    
    private void setupTextWatchers() {
        // 手机号输入监听
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any typing clears an earlier validation error on the layout.
                tilPhoneNumber.setError(null);
                // 限制手机号长度为11位
                if (s.length() > 11) {
                    etPhoneNumber.setText(s.subSequence(0, 11));
                    etPhoneNumber.setSelection(11);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        // 验证码输入监听
        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilVerificationCode.setError(null);
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }
    
    /**
     * Checks the number the same way performSmsLogin does: an empty value, or any length other
     * than 11, sets an error under the field and sends no request. Only the length is checked, not
     * the characters.
     */
    private void getVerificationCode() {
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        
        // 验证手机号
        if (phoneNumber.isEmpty()) {
            tilPhoneNumber.setError("请输入手机号");
            return;
        }
        
        if (phoneNumber.length() != 11) {
            tilPhoneNumber.setError("请输入正确的手机号");
            return;
        }
        
        // 显示加载提示
        Toast.makeText(this, "正在发送验证码到 " + phoneNumber, Toast.LENGTH_SHORT).show();
        
        // 调用SMS发送验证码API
        Call<ApiResponse<String>> call = ApiClient.getApiService().sendSMS(phoneNumber);
        
        call.enqueue(new Callback<ApiResponse<String>>() {
            @Override
            public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<String> apiResponse = response.body();
                    
                    // A result code of 0 is the only one treated as sent; any other code shows the
                    // server's message.
                    if (apiResponse.getCode() == 0) {
                        Toast.makeText(SmsLoginActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
                        startCountDown();
                    } else {
                        Toast.makeText(SmsLoginActivity.this, "发送验证码失败: " + apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        // Each failure path restores the button's idle label and enabled state,
                        // the same state the countdown's onFinish leaves.
                        btnGetCode.setEnabled(true);
                        btnGetCode.setText("获取验证码");
                    }
                } else {
                    Toast.makeText(SmsLoginActivity.this, "发送验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    btnGetCode.setEnabled(true);
                    btnGetCode.setText("获取验证码");
                }
            }
            
            @Override
            public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
                Toast.makeText(SmsLoginActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取验证码");
            }
        });
    }
    
    /**
     * Disables the button for 60 seconds and relabels it every second; onFinish restores the idle
     * label and enables the button again.
     */
    private void startCountDown() {
        btnGetCode.setEnabled(false);
        
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 45,300 ms left shows as 45.
                btnGetCode.setText(millisUntilFinished / 1000 + "秒后重发");
            }
            
            @Override
            public void onFinish() {
                btnGetCode.setText("获取验证码");
                btnGetCode.setEnabled(true);
            }
        }.start();
    }
    
    /**
     * Requires an 11-character number and a 6-character code. Each check stops at the first
     * failure and sets an error under its own field. Only when all checks pass is the verifying
     * dialog shown and the request sent.
     */
    private void performSmsLogin() {
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        String verificationCode = etVerificationCode.getText().toString().trim();
        
        // 验证手机号
        if (phoneNumber.isEmpty()) {
            tilPhoneNumber.setError("请输入手机号");
            return;
        }
        
        if (phoneNumber.length() != 11) {
            tilPhoneNumber.setError("请输入正确的手机号");
            return;
        }
        
        // 验证验证码
        if (verificationCode.isEmpty()) {
            tilVerificationCode.setError("请输入验证码");
            return;
        }
        
        if (verificationCode.length() != 6) {
            tilVerificationCode.setError("请输入6位验证码");
            return;
        }
        
        // 显示验证中弹窗
        showVerifyingDialog();
        
        // 调用SMS登录API
        String deviceInfo = android.os.Build.MODEL;
        // Longitude and latitude are fixed values sent with every log-in; nothing here reads the
        // device's position.
        float longitude = 112.54925f;
        float latitude = 37.857018f;
        int registerType = 0;
        
        loginCall = ApiClient.getApiService().loginSMS(
            phoneNumber, 
            verificationCode, 
            deviceInfo, 
            longitude, 
            latitude, 
            registerType
        );
        
        loginCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Dismissed before anything else, so the dialog closes on every kind of reply.
                dismissVerifyingDialog();
                
                if (response.isSuccessful() && response.body() != null) {
                    LoginResponse loginResponse = response.body();
                    
                    // A successful HTTP reply is not enough. Only a non-null, non-empty access
                    // token counts as a log-in, and anything else is reported as a wrong code.
                    if (loginResponse.getAccessToken() != null && !loginResponse.getAccessToken().isEmpty()) {
                        // Kept as the program's own log-in keeps it, before the user is fetched.
                        AppCacheManager cache = AppCacheManager.getInstance(SmsLoginActivity.this);
                        cache.setToken(loginResponse.getAccessToken());
                        cache.setMobile(loginResponse.getMobile());
                        cache.setUserID(loginResponse.getUserID());
                        cache.setExchangeID(loginResponse.getExchangeID());
                        cache.setTokenExpire(loginResponse.getExpires());
                        cache.fetchUser(0);
                        // The success dialog, not this callback, moves on to MainActivity, so the
                        // user has to confirm first.
                        showLoginSuccessDialog();
                    } else {
                        Toast.makeText(SmsLoginActivity.this, "登录失败，请检查验证码是否正确", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SmsLoginActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
            
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Cancelled because the screen closed: there is nothing left to tell.
                if (call.isCanceled()) {
                    return;
                }
                dismissVerifyingDialog();
                Toast.makeText(SmsLoginActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Builds a button-less dialog from its own layout. Tapping outside does not close it, so it
     * stays until the log-in callback calls dismissVerifyingDialog.
     */
    private void showVerifyingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_verifying_sms, null);
        builder.setView(dialogView);
        
        verifyingDialog = builder.create();
        verifyingDialog.setCanceledOnTouchOutside(false);
        verifyingDialog.show();
    }
    
    private void dismissVerifyingDialog() {
        // Guards against a dialog that was never created and against dismissing one that is
        // already closed.
        if (verifyingDialog != null && verifyingDialog.isShowing()) {
            verifyingDialog.dismiss();
        }
    }
    
    /**
     * Shows a confirmation that cannot be closed by tapping outside. Its confirm button dismisses
     * it, opens MainActivity and finishes this screen, so back does not return to the log-in form.
     */
    private void showLoginSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_login_success_sms, null);
        builder.setView(dialogView);
        
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        
        // 确定按钮点击事件
        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 跳转到主页面
                Intent intent = new Intent(SmsLoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        
        dialog.show();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either field may still be null if no code was sent or no log-in was tried.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (loginCall != null) {
            loginCall.cancel();
        }
    }
}
