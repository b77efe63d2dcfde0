package com.talvatec.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talvatec.live.activity.home.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The screens of the older version, each started by its intent after a log-in, on the backend replacement's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OlderScreensTest {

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
        LoginTest.cache().setPrivacy(1);
        AppHost.launch();
        // The splash waits for the config; the first start in a JVM takes longer.
        for (int i = 0; i < 20 && AppHost.find("#tv_skip") == null; i++) AppHost.step("wait:0.5");
        LoginTest.steps("tap:跳过", "tap:账号登录", "type:et_username=zhangsan", "type:et_password=zs123456",
                "tap:#cb_agree_policy4", "tap:#btn_username_login");
        assertTrue(AppHost.top() instanceof MainActivity);
    }

    static void open(Intent intent) {
        AppHost.start(intent);
        AppHost.settle();
    }

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static String text(String id) {
        return ((TextView) AppHost.find("#" + id)).getText().toString();
    }

    @Test
    public void smsLoginSendsACodeLogsInAndOpensTheMainScreen() {
        open(intent(SmsLoginActivity.class));
        LoginTest.steps("type:et_phone_number=13800000001", "tap:#btn_get_code");
        assertTrue(AppHost.screenText().contains("秒后重发"));

        LoginTest.steps("type:et_verification_code=@sms:13800000001", "tap:#btn_sms_login");
        assertTrue(AppHost.screenText().contains("登录成功"));

        LoginTest.steps("tap:确定");
        assertTrue(AppHost.top() instanceof MainActivity);
    }

    @Test
    public void phoneBindConfirmsTheBindingThenOpensTheMainScreen() {
        open(intent(PhoneBindActivity.class));
        LoginTest.steps("tap:立即绑定", "tap:确定");
        assertTrue(AppHost.screenText().contains("手机号绑定成功"));

        LoginTest.steps("tap:确定");
        assertTrue(AppHost.top() instanceof MainActivity);
    }

    @Test
    public void regionSelectorShowsTheShopTreeLevelByLevel() {
        open(intent(RegionSelectorActivity.class));
        assertTrue(AppHost.screenText().contains("海淀示例门店"));

        LoginTest.steps("tap:朝阳示例门店", "tap:健康管理部", "tap:朝阳健康二群");

        assertEquals("已选择：朝阳示例门店 → 健康管理部 → 朝阳健康二群", text("tv_selection_result"));
    }

    @Test
    public void shopListsThePointsShopItems() {
        open(intent(ShopActivity.class));

        String screen = AppHost.screenText();
        assertTrue(screen.contains("电子血压计"));
        assertTrue(screen.contains("积分: 500"));
    }

    @Test
    public void personalInfoShowsTheProfileFromTheServer() {
        open(intent(PersonalInfoActivity.class));

        assertEquals("138****0001", text("tv_phone_number"));
        assertEquals("朝阳示例门店", text("tv_shop"));
        assertEquals("健教员", text("tv_user_type"));
        assertNotNull("the code image is shown", AppHost.find("#iv_code"));
    }

    @Test
    public void editProfileSavesAndThePersonalInfoShowsTheChange() {
        open(intent(PersonalInfoActivity.class));
        LoginTest.steps("tap:编辑");
        assertEquals("张三", text("et_name"));

        LoginTest.steps("type:et_nickname=张三丰", "tap:#btn_submit");

        assertTrue(AppHost.top() instanceof PersonalInfoActivity);
        assertEquals("张三丰", text("tv_nickname"));
    }

    @Test
    public void liveDetailShowsTheLiveItIsGiven() {
        open(intent(LiveDetailActivity.class).putExtra("title", "春季养生直播课").putExtra("sub", "陈老师"));

        assertEquals("春季养生直播课", text("tv_title"));
        assertEquals("陈老师", text("tv_sub"));
    }
}
