package com.talvatec.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * WeChat on the phone that the host plays: installed at launch as the OpenSDK looks for it
 * (com.tencent.mm signed with WeChat's certificate, an OpenSDK level that has the merchant
 * transfer, a launcher screen and the provider com.tencent.mm.sdk.comm.provider). It takes the
 * app's requests as WeChat does and keeps the last one: a request that the OpenSDK starts WeChat's
 * activity with (login, share) and a business view that it queries the provider with (the
 * merchant transfer). answer(done|cancel) is the user's answer in WeChat: WeChat's reply to that
 * request, sent back through the OpenSDK's channel to the app's wxapi activity.
 */
public class WeChatPhone {
    static final String PACKAGE = "com.tencent.mm";
    /** WeChat's signing certificate: the one that the OpenSDK checks WeChat by. */
    static final String SIGNATURE = ReflectionHelpers.getStaticField(
            ReflectionHelpers.loadClass(WeChatPhone.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");

    /** A request that the app made to WeChat: its command type, its transaction, and for a business view its type and query. */
    static class Request {
        final int type;
        final String transaction, businessType, query;

        Request(int type, String transaction, String businessType, String query) {
            this.type = type;
            this.transaction = transaction;
            this.businessType = businessType;
            this.query = query;
        }
    }

    /** The app's last request to WeChat that WeChat has not answered yet, or null. */
    static Request last;

    /** Installs WeChat on the phone (a new process of the app finds it there). */
    static void install() {
        last = null;
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature(SIGNATURE)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(PACKAGE, PACKAGE + ".ui.LauncherUI");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, main);
        Robolectric.setupContentProvider(Provider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /**
     * Whether WeChat takes this started activity (it is one of WeChat's, not an app screen). A
     * request that the OpenSDK sends in it becomes the last one.
     */
    static boolean receives(Intent intent) {
        if (intent.getComponent() == null || !PACKAGE.equals(intent.getComponent().getPackageName())) return false;
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("_wxapi_command_type")) {
            take(new Request(extras.getInt("_wxapi_command_type"), extras.getString("_wxapi_basereq_transaction"), null, null));
        }
        return true;
    }

    static void take(Request request) {
        last = request;
        System.out.println("[wechat] request type " + request.type + ", transaction " + request.transaction
                + (request.businessType == null ? "" : ", " + request.businessType + " " + request.query));
    }

    /** WeChat's provider, as far as the OpenSDK's business view uses it. */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /** openBusinessView: appId, businessType, query, extInfo, transaction, openId. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if ("openBusinessView".equals(uri.getLastPathSegment())) {
                take(new Request(ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW, args[4], args[1], args[2]));
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The user's answer in WeChat to the last request (done or cancel): WeChat's reply to a share
     * or a business view, with the request's transaction (and business type), sent to the app.
     */
    static void answer(String how) {
        if (last == null) throw new IllegalStateException("WeChat has no request to answer");
        BaseResp resp;
        if (last.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            resp = new SendMessageToWX.Resp();
        } else if (last.type == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW) {
            WXOpenBusinessView.Resp view = new WXOpenBusinessView.Resp();
            view.businessType = last.businessType;
            resp = view;
        } else {
            throw new IllegalStateException("WeChat does not answer a request of type " + last.type + " this way");
        }
        if (how.equals("done")) resp.errCode = BaseResp.ErrCode.ERR_OK;
        else if (how.equals("cancel")) resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        else throw new IllegalArgumentException("wechat-answer:done or wechat-answer:cancel, not " + how);
        resp.transaction = last.transaction;
        last = null;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        Application app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
    }
}
