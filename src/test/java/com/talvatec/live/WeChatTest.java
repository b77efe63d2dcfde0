package com.talvatec.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.talvatec.live.activity.live.AudienceActivity;
import com.talvatec.live.cache.AppCacheManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The app's share and merchant transfers, answered by WeChat on the phone (WeChatPhone). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeChatTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        AppHost.stopBackend();
    }

    @Before
    public void logIn() {
        AppHost.newProcess();
        cache().setPrivacy(1);
        AppHost.launch();
        steps("wait:2", "tap:跳过", "tap:账号登录", "type:et_username=zhangsan", "type:et_password=zs123456",
                "tap:#cb_agree_policy4", "tap:#btn_username_login", "wait:2");
    }

    static AppCacheManager cache() {
        return AppCacheManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static void steps(String... steps) {
        for (String step : steps) AppHost.step(step);
    }

    @Test
    public void aShareOfTheLiveThatWeChatHasSentEarnsTheShareReward() {
        enterRoom("1");
        steps("tap:分享", "tap:#btn_share_wechat");
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, WeChatPhone.last.type);

        steps("wechat-answer:done", "tap:任务", "tap:我的奖励", "wait:1");
        assertTrue(AppHost.screenText().contains("分享直播"));
    }

    @Test
    public void aVideosRedPacketTransferThatWeChatHasDoneIsMarkedForTheVideoLists() {
        steps("tap:三分钟颈肩放松操", "wait:1");
        // The video's page (which this host does not run): the user answers, then takes the red packet.
        WebView page = AppHost.top().findViewById(R.id.webview_video);
        String html = post(shadowOf(page).getLastLoadedUrl(), "q0=A");
        String data = html.replaceAll("(?s).*callApp\\('merchantTransfer',(\\{[^}]*\\}).*", "$1").replace("&#39;", "'");
        ReflectionHelpers.callInstanceMethod(shadowOf(page).getJavascriptInterface("JSAndroidBridge"), "handleJSBridgeMessage",
                ClassParameter.from(String.class, "merchantTransfer"), ClassParameter.from(String.class, jsonOf(data)));
        AppHost.step("wait:1");
        assertEquals("requestMerchantTransfer", WeChatPhone.last.businessType);
        assertTrue(WeChatPhone.last.query.contains("appId=wx0000000000000000"));

        steps("wechat-answer:done");
        assertFalse(cache().get("wechat_transfer_done", AppCacheManager.CacheType.STRING, String.class).isEmpty());
        steps("back", "wait:2");
        assertTrue(AppHost.screenText().contains("已领取"));
    }

    @Test
    public void aLivesRedPacketIsReceivedOnlyOnceWeChatHasDoneTheTransfer() {
        // zhangsan's red packet waiting to be received is in room 4, which has ended.
        enterRoom("4");
        steps("tap:红包", "wait:1", "tap:未领", "tap:#btn_receive_red_packet", "wait:1");
        assertEquals(ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW, WeChatPhone.last.type);
        steps("tap:红包", "wait:1");
        assertTrue(AppHost.screenText().contains("未领"));

        steps("back", "wechat-answer:done", "tap:红包", "wait:1");
        assertFalse(AppHost.screenText().contains("未领"));
    }

    /** The live room's screen, started by its intent (the live list offers no way into a room that has ended). */
    static void enterRoom(String roomId) {
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AudienceActivity.class).putExtra("roomId", roomId));
        AppHost.step("wait:2");
    }

    static String jsonOf(String jsObject) {
        try {
            return new JSONObject(jsObject).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts the form of a page of the backend replacement, as the page's browser does; its reply. */
    static String post(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
