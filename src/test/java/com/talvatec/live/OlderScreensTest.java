package com.talvatec.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talvatec.live.activity.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The screens of the older version, each started by its intent after a log-in, on the backend replacement's data. */
public class OlderScreensTest extends AppTest {

    @Before
    public void loggedIn() {
        logIn();
    }

    static String text(String id) {
        return ((TextView) AppHost.find("#" + id)).getText().toString();
    }

    @Test
    public void smsLoginSendsACodeLogsInAndOpensTheMainScreen() {
        open(intent(SmsLoginActivity.class));
        steps("type:et_phone_number=13800000001", "tap:#btn_get_code");
        assertTrue(AppHost.screenText().contains("秒后重发"));

        steps("type:et_verification_code=@sms:13800000001", "tap:#btn_sms_login");
        assertTrue(AppHost.screenText().contains("登录成功"));

        steps("tap:确定");
        assertTrue(AppHost.top() instanceof MainActivity);
    }

    @Test
    public void phoneBindConfirmsTheBindingThenOpensTheMainScreen() {
        open(intent(PhoneBindActivity.class));
        steps("tap:立即绑定", "tap:确定");
        assertTrue(AppHost.screenText().contains("手机号绑定成功"));

        steps("tap:确定");
        assertTrue(AppHost.top() instanceof MainActivity);
    }

    @Test
    public void regionSelectorShowsTheShopTreeLevelByLevel() {
        open(intent(RegionSelectorActivity.class));
        assertTrue(AppHost.screenText().contains("海淀示例门店"));

        steps("tap:朝阳示例门店", "tap:健康管理部", "tap:朝阳健康二群");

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
        steps("tap:编辑");
        assertEquals("张三", text("et_name"));

        steps("type:et_nickname=张三丰", "tap:#btn_submit");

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
