/*
 * A translucent dialog for checking in during a live room. It counts down from a given number of
 * minutes and shows either a check-in button or an "already checked in" label that it inserts
 * beside that button in code. onCreate hides both, lets checkServerCheckinStatus decide which to
 * show, and starts the timer. When the timer runs out, it hides the external recheckInButton and
 * dismisses the dialog. A press sends liveCheckin with the room and check IDs. Success, or a
 * duplicate-check-in message, records the check-in via CheckinManager and a timestamp preference,
 * and hides the host Activity's check-in buttons. onStop cancels the timer.
 */
package com.talvatec.live.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatec.live.Living.CheckInResultDialog;
import com.talvatec.live.R;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.apiJModel;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckInDialog extends Dialog {

    private Context context;
    /**
     * A view outside the dialog, hidden when the countdown ends or a check-in is recorded.
     * onFinish and updateCheckinUIForCheckedIn use it without a null check, so it must not be
     * null.
     */
    private ImageView recheckInButton;
    /**
     * The countdown length in minutes. It is read once, in onCreate.
     */
    private int minutes;
    private int checkID;
    private static final long DEFAULT_COUNTDOWN_MS = 1472000L;
    private String roomID;
    private AppCacheManager cache;
    private CountDownTimer mCountDownTimer;
    private TextView mTvCountdown;
    private SharedPreferences preferences;
    /**
     * Holds the check-in state alongside KEY_LAST_CHECKIN_TIMESTAMP. The code sets and clears both
     * together.
     */
    private CheckinManager checkinManager;

    private static final String PREF_NAME = "checkin_dialog_preferences";
    /**
     * Stores System.currentTimeMillis() from the moment a check-in is recorded. It is removed by
     * clearLocalCheckinStatus.
     */
    private static final String KEY_LAST_CHECKIN_TIMESTAMP = "last_checkin_timestamp";

    /**
     * Created at runtime next to the layout's button. It stays null when the layout has no
     * btn_checkin_now.
     */
    private TextView mTvAlreadyCheckedIn;

    public CheckInDialog(Context context, String roomID, int checkID, int minutes, ImageView recheckInButton) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.roomID = roomID;
        this.checkID = checkID;
        this.minutes = minutes;
        this.recheckInButton = recheckInButton;
        this.cache = AppCacheManager.getInstance(context);
        this.checkinManager = new CheckinManager(context);
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void init(int checkID, int minutes) {
        // checkID is read when the button is pressed, so updating it always takes effect. minutes
        // only matters if this is called before the first show, because onCreate reads it once.
        this.checkID = checkID;
        this.minutes = minutes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.livekit_dialog_checkin);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // The dialog is 85% of the screen width, its height fits the content, and it is
            // centered over a 40% dim.
            window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.4f);
        }

        ImageView ivClose = findViewById(R.id.iv_checkin_close);
        Button btnCheckin = findViewById(R.id.btn_checkin_now);

        mTvCountdown = findViewById(R.id.tv_checkin_countdown);

        if (ivClose != null) {
            ivClose.setOnClickListener(v -> dismiss());
        }

        // Must run before the visibility calls below, because it creates the label they hide.
        createAlreadyCheckedInTextView(btnCheckin);

        // Both controls stay hidden until the status check picks one, so the user never sees a
        // stale state.
        if (btnCheckin != null) {
            btnCheckin.setVisibility(View.GONE);
        }
        if (mTvAlreadyCheckedIn != null) {
            mTvAlreadyCheckedIn.setVisibility(View.GONE);
        }

        checkServerCheckinStatus(btnCheckin);

        // The minutes are converted to milliseconds, so 5 minutes becomes 300000 ms. This
        // overrides any timer already set.
        startCountdown(this.minutes * 60000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelCountdown();
    }

    private void startCountdown(long timerLengthMs) {
        // Any earlier timer is cancelled first, so at most one ever ticks and calls dismiss.
        cancelCountdown();
        mCountDownTimer = new CountDownTimer(timerLengthMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdownText(millisUntilFinished);
            }
            @Override
            public void onFinish() {
                // Forces the "00分00秒" display, because the last onTick can fire before zero is
                // reached.
                updateCountdownText(0);
                // 更新底部按钮
                recheckInButton.setVisibility(View.GONE);
                dismiss();
            }
        };
        mCountDownTimer.start();
    }

    private void cancelCountdown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void updateCountdownText(long millisUntilFinished) {
        if (mTvCountdown == null) return;
        // Values are truncated to whole seconds. For example, 125400 ms gives 125 s, then 2 min 5
        // s, shown as "02分05秒".
        long totalSeconds = millisUntilFinished / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        mTvCountdown.setText(String.format("%02d分%02d秒", minutes, seconds));
    }

    // 创建"已签到"文本视图
    private void createAlreadyCheckedInTextView(Button checkinButton) {
        if (checkinButton == null) return;


        mTvAlreadyCheckedIn = new TextView(getContext());
        mTvAlreadyCheckedIn.setText("已签到");
        mTvAlreadyCheckedIn.setTextSize(16);
        mTvAlreadyCheckedIn.setTextColor(0xFF999999);
        mTvAlreadyCheckedIn.setGravity(Gravity.CENTER);


        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The 24 dp corner radius is converted to pixels with the context's density.
        drawable.setCornerRadius(24 * getContext().getResources().getDisplayMetrics().density);
        drawable.setColor(0xFFCCCCCC);


        mTvAlreadyCheckedIn.setBackground(drawable);


        // LayoutParams takes raw pixels, so the label is 220 x 48 px whatever the screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(220, 48);
        params.setMargins(0, 0, 0, 0);
        mTvAlreadyCheckedIn.setLayoutParams(params);
        mTvAlreadyCheckedIn.setVisibility(View.GONE);


        ViewGroup parent = (ViewGroup) checkinButton.getParent();
        int index = parent.indexOfChild(checkinButton);
        // The label is inserted directly after the button in the same parent, so it takes the
        // button's place when the button is hidden.
        parent.addView(mTvAlreadyCheckedIn, index + 1);
    }

    // 更新签到UI状态
    private void updateCheckinUI(Button checkinButton) {
        if (checkinButton != null) {
            checkinButton.setVisibility(View.GONE);
        }

        if (mTvAlreadyCheckedIn != null) {
            mTvAlreadyCheckedIn.setVisibility(View.VISIBLE);
        }
    }

    // 从服务器获取签到状态
    private void checkServerCheckinStatus(Button checkinButton) {
        AtomicBoolean isChecking = new AtomicBoolean(false);

        if (isChecking.getAndSet(true)) {
            return;
        }

        // In this branch, the local check-in state is cleared and the button is shown without
        // asking the server.
        if (isNewCheckinActivity()) {
            clearLocalCheckinStatus();
            if (checkinButton != null && checkinButton.getContext() != null) {
                // post queues the change on the button's UI thread, after the current onCreate
                // work.
                checkinButton.post(() -> {
                    updateCheckinUIForNotCheckedIn(checkinButton);
                });
            }
            isChecking.set(false);
            return;
        }

        // The server answer is applied through post, so the view changes run on the UI thread
        // whatever thread delivers the callback.
        checkinManager.checkServerCheckinStatus(cache.getToken(), new CheckinManager.ServerCheckinStatusCallback() {
            @Override
            public void onResult(boolean hasCheckedInToday) {
                isChecking.set(false);

                if (checkinButton != null && checkinButton.getContext() != null) {
                    checkinButton.post(() -> {
                        if (hasCheckedInToday) {
                            updateCheckinUIForCheckedIn(checkinButton);
                        } else {
                            updateCheckinUIForNotCheckedIn(checkinButton);
                        }
                    });
                }
            }
        });
    }

    // 更新为未签到状态UI并设置正常点击功能
    private void updateCheckinUIForNotCheckedIn(Button checkinButton) {
        if (checkinButton != null) {
            checkinButton.setVisibility(View.VISIBLE);

            // 恢复正常的点击功能
            checkinButton.setOnClickListener(v -> {
                Call<apiJModel> call = ApiClient.getApiService()
                        .liveCheckin("bearer " + cache.getToken(), roomID, checkID);
                call.enqueue(new Callback<apiJModel>() {
                    @Override
                    public void onResponse(Call<apiJModel> call, Response<apiJModel> response) {
                        // A non-2xx response or an empty body shows nothing, and the dialog still
                        // dismisses below.
                        if (response.isSuccessful() && response.body() != null) {
                            apiJModel data = response.body();
                            if (data.getCode() == 0) {
                                new CheckInResultDialog(context, data.getMessage()).show();
                                updateCheckinUIForCheckedIn(checkinButton);
                                hideCheckInButton();
                                updateLocalCheckinStatus();
                            } else {
                                new CheckInResultDialog(context, data.getMessage()).show();
                                // A non-zero code whose message contains the duplicate-check-in
                                // text is treated the same as a success.
                                if (data.getMessage() != null && data.getMessage().contains("请勿重复签到")) {
                                    updateCheckinUIForCheckedIn(checkinButton);
                                    hideCheckInButton();
                                    updateLocalCheckinStatus();
                                }
                            }
                        }
                        // Every response path ends by closing the dialog, whether or not the
                        // check-in took effect.
                        dismiss();
                    }

                    @Override
                    public void onFailure(Call<apiJModel> call, Throwable t) {
                        Log.d("API:getNews", "数据加载错误：" + t.getMessage());
                        // A network failure only shows a retry message. No local state changes, so
                        // the button stays available next time.
                        new CheckInResultDialog(context, "签到失败，请重试...").show();
                        dismiss();
                    }
                });
            });
        }

        if (mTvAlreadyCheckedIn != null) {
            mTvAlreadyCheckedIn.setVisibility(View.GONE);
        }
    }

    // 更新为已签到状态UI
    private void updateCheckinUIForCheckedIn(Button checkinButton) {
        if (checkinButton != null) {
            checkinButton.setVisibility(View.GONE);
            // The external button is hidden only when the dialog's own button exists.
            recheckInButton.setVisibility(View.GONE);
        }

        if (mTvAlreadyCheckedIn != null) {
            mTvAlreadyCheckedIn.setVisibility(View.VISIBLE);
        }
    }

    // 清除本地签到状态
    private void clearLocalCheckinStatus() {
        // Clears both stores together, so they cannot disagree about whether a check-in happened.
        checkinManager.clearCheckinStatus();
        preferences.edit().remove(KEY_LAST_CHECKIN_TIMESTAMP).apply();
    }

    private void hideCheckInButton() {
        // This only acts when the dialog was built with an Activity context. It looks up
        // btn_check_in in the Activity's layout, not the dialog's, and makes the change on the
        // Activity's UI thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                View checkinButton = ((Activity) context).findViewById(R.id.btn_check_in);
                if (checkinButton != null) {
                    checkinButton.setVisibility(View.GONE);
                }

                if (recheckInButton != null) {
                    recheckInButton.setVisibility(View.GONE);
                }
            });
        }
    }

    private void updateLocalCheckinStatus() {
        // Records the check-in through CheckinManager first, then stores the time in this dialog's
        // own preferences.
        checkinManager.performCheckin();
        long currentTimeMillis = System.currentTimeMillis();
        preferences.edit().putLong(KEY_LAST_CHECKIN_TIMESTAMP, currentTimeMillis).apply();
    }

    private boolean isNewCheckinActivity() {
        return true;
    }
}
