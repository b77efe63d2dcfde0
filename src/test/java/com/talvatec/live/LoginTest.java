/*
 * Each test starts on LoginActivity, reached with the privacy terms already accepted, and drives
 * one way of logging in: password, SMS code, one-tap by the SIM's number, or WeChat. Success is
 * judged by MainActivity on top and by the cache's log-in flag and mobile number; a refusal by
 * toasts, screen text and LoginActivity staying on top. The one-tap and WeChat tests set the SIM's
 * number through the telephony shadow, and an account missing WeChat or a phone must finish that
 * binding before the main screen opens. One test expires the token on the backend replacement to
 * see a later data request refused.
 */
package com.talvatec.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.talvatec.live.activity.home.HtmlContentActivity;
import com.talvatec.live.activity.home.MainActivity;
import com.talvatec.live.activity.mine.LoginActivity;
import com.talvatec.live.cache.AppCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Each way the login screen offers, the bindings it forces, and its refusals. */
public class LoginTest extends AppTest {

    @Before
    public void openLoginScreen() {
        toLoginScreen();
        // Checks the setup itself, so a launch that lands elsewhere fails here and not at a later,
        // less clear step.
        assertTrue(AppHost.top() instanceof LoginActivity);
    }

    static void simNumber(String number) {
        // Sets the number TelephonyManager reports for the SIM; the one-tap and WeChat tests then
        // expect it as the cached mobile.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number(number);
    }

    @Test
    public void passwordLogsIn() {
        // cb_agree_policy4 is the policy box of the password form; without it the log-in is
        // refused, as the test on unticked policies shows.
        steps("tap:账号登录", "type:et_username=zhangsan", "type:et_password=zs123456", "tap:#cb_agree_policy4",
                "tap:#btn_username_login");

        assertTrue(AppHost.top() instanceof MainActivity);
        assertTrue(cache().isLogin());
        assertEquals("13800000001", cache().getMobile());
    }

    @Test
    public void aTokenTheServerNoLongerAcceptsIsRefusedWhereTheScreenAsksForData() {
        steps("tap:账号登录", "type:et_username=zhangsan", "type:et_password=zs123456", "tap:#cb_agree_policy4",
                "tap:#btn_username_login");
        // The token is expired only after the log-in, so the log-in succeeds and only later
        // requests carrying the token are refused.
        AppHost.backend.expireToken(cache().getToken());

        steps("tap:我的", "tap:#ll_my_red_packets");

        // Matched by prefix, so whatever the app appends after the 401 status does not matter.
        assertTrue(AppHost.newToasts().stream().anyMatch(t -> t.startsWith("获取收益数据失败: 401")));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        steps("tap:账号登录", "type:et_username=zhangsan", "type:et_password=wrong", "tap:#cb_agree_policy4",
                "tap:#btn_username_login");

        // showedToast looks at every toast shown in the test, not only those since the last check.
        assertTrue(ShadowToast.showedToast("用户名或密码错误"));
        assertTrue(AppHost.top() instanceof LoginActivity);
        assertFalse(cache().isLogin());
    }

    @Test
    public void withoutTheTickedPoliciesNothingIsSentAndTheirLinksOpen() {
        // The policy box is left unticked, so the tap must stop with a notice and cache no log-in.
        steps("tap:账号登录", "type:et_username=zhangsan", "type:et_password=zs123456", "tap:#btn_username_login");
        assertTrue(AppHost.screenText().contains("请先阅读并勾选同意《用户协议》与《隐私政策》"));
        assertFalse(cache().isLogin());

        // back closes the notice; the policy link must open HtmlContentActivity with exactly the
        // privacy-policy URL from the cached API config.
        steps("back", "tap:《隐私政策》");
        HtmlContentActivity page = (HtmlContentActivity) AppHost.top();
        assertEquals(cache().getApiConfig().getPrivacyPolicy(), page.getIntent().getStringExtra("url"));
    }

    @Test
    public void anSmsCodeLogsIn() {
        steps("tap:短信登录", "type:et_phone_number=13800000001", "tap:#btn_get_code");
        assertTrue(AppHost.screenText().contains("秒后重发"));

        // The code is typed as @sms:NUMBER, not as digits, so the test uses the code sent to that
        // number in the step above.
        steps("type:et_verification_code=@sms:13800000001", "tap:#cb_agree_policy3", "tap:#btn_sms_confirm");

        assertTrue(AppHost.top() instanceof MainActivity);
        assertTrue(cache().isLogin());
    }

    @Test
    public void smsLoginRefusesAMissingNumberOrAWrongCode() {
        // With no number typed, asking for a code must be refused with a toast.
        steps("tap:短信登录", "tap:#btn_get_code");
        assertTrue(ShadowToast.showedToast("请输入手机号"));

        // 000000 is typed in place of the code sent, so confirming must leave the user on
        // LoginActivity, logged out.
        steps("type:et_phone_number=13800000001", "tap:#btn_get_code", "type:et_verification_code=000000",
                "tap:#cb_agree_policy3", "tap:#btn_sms_confirm");

        assertTrue(AppHost.top() instanceof LoginActivity);
        assertFalse(cache().isLogin());
    }

    @Test
    public void oneTapLoginOfANewNumberMustBindWeChatBeforeTheMainScreen() {
        // A number with no account yet: one-tap alone logs nobody in, it first asks for a WeChat
        // binding.
        simNumber("13900000101");
        steps("tap:#cb_agree_policy", "tap:#btn_one_key_confirm");
        assertTrue(AppHost.screenText().contains("需要绑定微信"));
        assertFalse(cache().isLogin());

        // Only after the wechat step completes the binding is the account cached as logged in,
        // with the SIM's number.
        steps("tap:立即绑定微信", "wechat:oTest_new_0100");

        assertTrue(AppHost.top() instanceof MainActivity);
        assertEquals("13900000101", cache().getMobile());
        assertTrue(cache().isLogin());
    }

    @Test
    public void oneTapWithoutMobileDataOffersSmsLogin() {
        // The active network is Wi-Fi only, so one-tap, which needs mobile data, must offer SMS
        // log-in instead.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        steps("tap:#cb_agree_policy", "tap:#btn_one_key_confirm");
        assertTrue(AppHost.screenText().contains("一键登录暂不可用"));

        steps("tap:切换短信登录");
        // isShown checks that the SMS form is actually visible, not only present in the view tree.
        assertTrue(AppHost.find("#btn_sms_confirm").isShown());
    }

    @Test
    public void weChatLoginOfAWeChatOnlyAccountMustVerifyThePhoneBeforeTheMainScreen() {
        simNumber("13900000102");
        // This WeChat account has no phone; verifying it takes the SIM number set above, which
        // then becomes the cached mobile.
        steps("tap:#cb_agree_policy", "tap:微信登录", "tap:#btn_wechat_confirm", "wechat:oTest_wangwu_0003");
        assertTrue(AppHost.screenText().contains("需要绑定手机号"));
        assertFalse(cache().isLogin());

        steps("tap:立即验证手机号");

        assertTrue(AppHost.top() instanceof MainActivity);
        assertEquals("13900000102", cache().getMobile());
    }
}
