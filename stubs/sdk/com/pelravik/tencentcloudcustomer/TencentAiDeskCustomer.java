/*
 * Stand-in for the Tencent Cloud AI desk customer-service SDK (not served by any registry): only
 * the members this app calls. The real SDK logs the user in to the vendor's chat service and opens
 * its chat screen; this one checks the profile it is given, keeps the options, and opens
 * CustomerServiceChatActivity, a plain screen that shows the session it was opened for.
 */
package com.pelravik.tencentcloudcustomer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class TencentAiDeskCustomer {
    /** The SDK's error code for a profile that can't log in. */
    public static final int ERR_INVALID_PROFILE = 7001;

    private static final TencentAiDeskCustomer INSTANCE = new TencentAiDeskCustomer();

    // The SDK's sub-packages start with a capital (Config, Callbacks), so their types are written
    // out in full: a short name would read as a nested class of this one.
    private com.pelravik.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig theme =
            com.pelravik.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig.finance;
    private boolean showAvatar, showHumanService, showLeaveQueue, showServiceRating, showEndHumanService;
    private String userId;
    private String nickname;

    public static TencentAiDeskCustomer getInstance() {
        return INSTANCE;
    }

    public void setTheme(com.pelravik.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig theme) { this.theme = theme; }
    public void setShowAvatar(boolean show) { showAvatar = show; }
    public void setShowHumanService(boolean show) { showHumanService = show; }
    public void setShowLeaveQueue(boolean show) { showLeaveQueue = show; }
    public void setShowServiceRating(boolean show) { showServiceRating = show; }
    public void setShowEndHumanService(boolean show) { showEndHumanService = show; }

    /** Logs in as userId; the callback runs on the main thread. */
    public void initWithProfile(Context context, int appId, String userId, String userSig, String nickname,
            String avatar, com.pelravik.tencentcloudcustomer.Callbacks.AIDeskCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (appId <= 0 || userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            this.userId = null;
            main.post(() -> callback.onError(ERR_INVALID_PROFILE, "invalid appId, userId or userSig"));
            return;
        }
        this.userId = userId;
        this.nickname = nickname;
        main.post(callback::onSuccess);
    }

    /** The chat screen for the logged-in user. */
    public Intent getCustomerServiceChatIntent(Context context) {
        if (userId == null) throw new IllegalStateException("initWithProfile has not succeeded");
        return new Intent(context, CustomerServiceChatActivity.class)
                .putExtra(CustomerServiceChatActivity.EXTRA_USER_ID, userId)
                .putExtra(CustomerServiceChatActivity.EXTRA_NICKNAME, nickname)
                .putExtra(CustomerServiceChatActivity.EXTRA_THEME, theme.name())
                .putExtra(CustomerServiceChatActivity.EXTRA_HUMAN_SERVICE, showHumanService);
    }
}
