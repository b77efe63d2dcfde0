/*
 * Stand-in for the JVerification one-tap login SDK (cn.jiguang.verifysdk; not served by any
 * registry): only the members this app calls. A sign-in service is not rebuilt: this one gets the
 * phone number from the device's SIM (TelephonyManager's line number, which needs READ_PHONE_STATE)
 * instead of from the carrier, and needs an active mobile-data network, as one-tap login does. The
 * login token it hands out is "jv." + Base64(phone number); the backend replacement in
 * stubs/backend reads the number back from it, as the carrier's token check would.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class JVerificationInterface {
    private static boolean initSuccess;
    private static JVerifyUIConfig uiConfig;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Needs the JPUSH_APPKEY meta-data of the app's manifest: 8000 when present, 8006 when not. */
    public static void init(Context context, int timeoutMs, RequestCallback<String> callback) {
        String appKey = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) appKey = meta.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        boolean ok = appKey != null && !appKey.isEmpty();
        initSuccess = ok;
        MAIN.post(() -> callback.onResult(ok ? 8000 : 8006, ok ? "init success" : "appKey is empty"));
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** True when there is a SIM that gives a phone number. */
    public static boolean checkVerifyEnable(Context context) {
        return simNumber(context) != null;
    }

    /** 7000 when the number can be fetched (a SIM and mobile data), 7001 when not. */
    public static void preLogin(Context context, int timeoutMs, PreLoginListener listener) {
        boolean ok = initSuccess && checkVerifyEnable(context) && onMobileData(context);
        MAIN.post(() -> listener.onResult(ok ? 7000 : 7001, ok ? "prelogin success" : "prelogin failed", null));
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    /** 6000 with the login token, or 2005 when there is no mobile-data network, 6001 when there is no number. */
    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
            AuthPageEventListener pageListener) {
        String number = simNumber(context);
        final int code;
        final String content;
        if (!initSuccess) {
            code = 6001;
            content = "sdk not initialized";
        } else if (!onMobileData(context)) {
            code = 2005;
            content = "request timeout: mobile data network required";
        } else if (number == null) {
            code = 6001;
            content = "fetch phone number failed";
        } else {
            code = 6000;
            content = "jv." + Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        MAIN.post(() -> listener.onResult(code, content, code == 6000 ? "CM" : null, null));
    }

    private static String simNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null || number.isEmpty() ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static boolean onMobileData(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
