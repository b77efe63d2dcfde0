/*
 * Provides one withdrawal page, Alipay or bank card depending on the type argument, where the user
 * picks a preset amount, confirms it and submits it to the server. onViewCreated reads the type
 * and builds one button per preset amount. A tap marks the chosen button, stores the amount and
 * asks a WithdrawActivity host to refresh its submit button. The host then calls isAmountSelected
 * and submitWithdrawRequest. Submission goes through a confirmation dialog and a 500 ms delay
 * before the API call, and a successful reply updates the cached balance and refreshes the host's
 * balance and records.
 */
package com.talvatec.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvatec.live.activity.mine.WithdrawActivity;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.apiJModel;
import com.talvatec.live.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawFragment extends Fragment {
    private static final String ARG_TYPE = "withdraw_type";
    /**
     * Preset amounts in yuan; each entry becomes one button, in array order.
     */
    private static final double[] AMOUNTS_ALIPAY = {10, 30, 50};
    private static final double[] AMOUNTS_BANKCARD = {10, 30, 50};

    private String withdrawType;
    /**
     * 0 means nothing picked; isAmountSelected relies on every preset being above zero.
     */
    private double selectedAmount = 0;

    // UI控件
    private TextView tvAmountSelected;
    private LinearLayout amountContainer;
    private TextView tvAccountInfo;
    private ProgressBar progressBar;
    private TextView tvFeeHint;

    // 数据
    private boolean isAccountBound = false;

    /**
     * The type goes into the arguments bundle, which the system keeps when it recreates the
     * fragment.
     */
    public static WithdrawFragment newInstance(String type) {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_withdraw, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 获取类型参数
        if (getArguments() != null) {
            // A bundle without the key falls back to "alipay".
            withdrawType = getArguments().getString(ARG_TYPE, "alipay");
        }

        // initViews must run first, since setupAmountButtons and the later handlers use the views
        // it looks up.
        initViews(view);
        setupAmountButtons();
        updateUI();
    }

    @SuppressLint("WrongViewCast")
    private void initViews(View view) {
        tvAmountSelected = view.findViewById(R.id.tv_amount_selected);
        amountContainer = view.findViewById(R.id.amount_container);
        tvAccountInfo = view.findViewById(R.id.tv_account_info);
        tvFeeHint = view.findViewById(R.id.tv_fee_hint);
        progressBar = view.findViewById(R.id.progress_bar);
    }

    /**
     * Clears the container first, so a repeated call cannot add a second set of buttons. Any type
     * other than "alipay" gets the bank-card amounts.
     */
    private void setupAmountButtons() {
        // 清空容器
        amountContainer.removeAllViews();

        // 获取金额数组
        double[] amounts = withdrawType.equals("alipay") ? AMOUNTS_ALIPAY : AMOUNTS_BANKCARD;

        // 创建金额按钮
        for (double amount : amounts) {
            Button btn = createAmountButton(amount);
            amountContainer.addView(btn);

            // 设置间距
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            // The cast holds because createAmountButton gave the button LinearLayout params. The 8
            // dp right margin spaces the buttons apart.
            params.setMargins(0, 0, dpToPx(8), 0);
            btn.setLayoutParams(params);
        }
    }

    private Button createAmountButton(double amount) {
        Button btn = new Button(getContext());
        // %.0f drops the fraction, so 10 shows as "¥10".
        btn.setText(String.format("¥%.0f", amount));
        btn.setTag(amount);
        btn.setBackgroundResource(R.drawable.bg_amount_unselected);
        btn.setTextColor(getResources().getColor(R.color.text_primary));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn.setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(params);

        // The lambda captures this button's own amount, so each click selects its value.
        btn.setOnClickListener(v -> selectAmountButton(v, amount));
        return btn;
    }

    /**
     * Resets every Button child to the unselected look before highlighting the tapped one, so
     * exactly one stays highlighted.
     */
    private void selectAmountButton(View view, double amount) {
        // 重置所有按钮状态
        for (int i = 0; i < amountContainer.getChildCount(); i++) {
            View child = amountContainer.getChildAt(i);
            if (child instanceof Button) {
                child.setBackgroundResource(R.drawable.bg_amount_unselected);
                ((Button) child).setTextColor(getResources().getColor(R.color.text_primary));
            }
        }

        // 设置选中状态
        view.setBackgroundResource(R.drawable.bg_amount_selected);
        ((Button) view).setTextColor(getResources().getColor(R.color.white));

        // 更新数据
        selectedAmount = amount;
        // Two decimals here, so 10 shows as "¥10.00".
        tvAmountSelected.setText(String.format("¥%.2f", amount));

        // 通知Activity更新按钮状态
        if (getActivity() instanceof WithdrawActivity) {
            ((WithdrawActivity) getActivity()).updateSubmitButton();
        }
    }

    /**
     * Waits 500 ms on the main thread, then reads the bound flag for this page's type. It shows
     * either the account line in the success colour or a bind prompt in the warning colour.
     */
    private void loadAccountInfo() {
        progressBar.setVisibility(View.VISIBLE);

        // 模拟网络请求加载账户信息
        new Handler().postDelayed(() -> {
            progressBar.setVisibility(View.GONE);

            if (withdrawType.equals("alipay")) {
                isAccountBound = checkAlipayBound();
                if (isAccountBound) {
                    tvAccountInfo.setText("支付宝：158****8888");
                    tvAccountInfo.setTextColor(getResources().getColor(R.color.md_success));
                } else {
                    tvAccountInfo.setText("未绑定支付宝账户，点击绑定");
                    tvAccountInfo.setTextColor(getResources().getColor(R.color.md_warning));
                }
            } else {
                isAccountBound = checkBankCardBound();
                if (isAccountBound) {
                    tvAccountInfo.setText("工商银行 尾号8888");
                    tvAccountInfo.setTextColor(getResources().getColor(R.color.md_success));
                } else {
                    tvAccountInfo.setText("未绑定银行卡，点击绑定");
                    tvAccountInfo.setTextColor(getResources().getColor(R.color.md_warning));
                }
            }

            // 更新UI
            updateUI();
        }, 500);
    }

    private boolean checkAlipayBound() {
        // Mode 0 is MODE_PRIVATE; a missing key reads as not bound.
        SharedPreferences prefs = requireContext().getSharedPreferences("user_info", 0);
        return prefs.getBoolean("alipay_bound", false);
    }

    private boolean checkBankCardBound() {
        SharedPreferences prefs = requireContext().getSharedPreferences("user_info", 0);
        return prefs.getBoolean("bankcard_bound", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK reloads the account info; other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            loadAccountInfo();
        }
    }

    // 公共方法
    public boolean isAmountSelected() {
        // True once any preset has been tapped; nothing in this class resets the amount to 0
        // afterwards.
        return selectedAmount > 0;
    }

    public boolean isAccountReady() {
        // Reflects the last loadAccountInfo result and is false before one completes.
        return isAccountBound;
    }

    public void submitWithdrawRequest() {
        // 显示确认弹窗
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        String methodName = withdrawType.equals("alipay") ? "支付宝" : "银行卡";
        // 1 for Alipay and 2 for bank card, sent as the payment argument of the withdraw call.
        int paymentMethod = withdrawType.equals("alipay") ? 1 : 2;
        String accountInfo = tvAccountInfo.getText().toString();

        // For example, 30 on the Alipay page gives "提现金额：¥30.00\n提现方式：支付宝\n".
        String message = String.format(
                "提现金额：¥%.2f\n" +
                        "提现方式：%s\n" , selectedAmount, methodName);

        new AlertDialog.Builder(requireContext())
                .setTitle("确认提现")
                .setMessage(message)
                .setPositiveButton("确认提现", (dialog, which) -> {
                    // selectedAmount is read when the button is pressed, while paymentMethod was
                    // fixed when the dialog was built.
                    performWithdraw(selectedAmount, paymentMethod);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Alipay charges 0.1% with a 0.1 floor, so 50 gives 0.05 and is raised to 0.1, while 200 gives
     * 0.2. Bank card is a flat 1.0 whatever the amount.
     */
    private double calculateFee(double amount) {
        if (withdrawType.equals("alipay")) {
            // 支付宝提现手续费0.1%，最低0.1元
            return Math.max(amount * 0.001, 0.1);
        } else {
            // 银行卡提现手续费1元
            return 1.0;
        }
    }

    /**
     * Shows the progress bar for 500 ms and hides it before enqueueing the request, so the bar is
     * gone while the call is in flight.
     */
    private void performWithdraw(double amount, int payment) {
        // 显示加载
        progressBar.setVisibility(View.VISIBLE);

        // 延迟后提交提现申请
        new Handler().postDelayed(() -> {
            progressBar.setVisibility(View.GONE);
            ApiClient.getApiService().withdraw("Bearer " + AppCacheManager.getInstance(requireContext()).getToken(), amount, payment).enqueue(new Callback<apiJModel>() {
                @Override
                public void onResponse(Call<apiJModel> call, Response<apiJModel> response) {
                    // Only code 0 counts as success. An HTTP error or empty body, a non-zero code
                    // and a network failure each give their own warning toast.
                    if (response.isSuccessful() && response.body() != null) {
                        apiJModel data = response.body();
                        if (data.getCode() == 0) {
                            showSuccessDialog();
                            if (getActivity() instanceof WithdrawActivity) {
                                double amountRemaining  = 0.0;// 初始化默认值
                                try {
                                    // The reply's data is read as the new remaining balance;
                                    // anything that does not parse as a number, including null,
                                    // leaves 0.0.
                                    amountRemaining = Double.parseDouble(data.getData().toString());
                                } catch (Exception e) {
                                    // 解析失败时余额按0处理
                                }
                                AppCacheManager cache = AppCacheManager.getInstance(requireContext());
                                // The cached user gets the new balance before fetchUser(0) runs.
                                // The host then redraws from that same value and reloads its
                                // records.
                                cache.getUser().setAmountRemaining(amountRemaining);
                                cache.fetchUser(0);
                                ((WithdrawActivity) getActivity()).setupBalanceView(amountRemaining);
                                ((WithdrawActivity) getActivity()).loadData();
                            }
                        } else {
                            ToastUtil.warning(getContext(), "提现失败：" + data.getMessage());
                        }
                    } else {
                        ToastUtil.warning(getContext(), "提现失败");
                    }
                }

                @Override
                public void onFailure(Call<apiJModel> call, Throwable t) {
                    ToastUtil.warning(getContext(), "提现失败：" + t.getMessage());
                }
            });

        }, 500);
    }

    private void showSuccessDialog() {
        String orderId = "WX" + System.currentTimeMillis();
        String message = String.format(
                "提现申请提交成功！\n" +
                        "您可以在提现记录中查看进度",
                orderId
        );

        // A single 确定 button closes the dialog with no further action.
        new AlertDialog.Builder(requireContext())
                .setTitle("提现申请已提交")
                .setMessage(message)
                .setNegativeButton("确定", null)
                .show();
    }

    private int dpToPx(int dp) {
        // Truncates toward zero: 8 dp at density 2.75 gives 22 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private void updateUI() {
    }
}
