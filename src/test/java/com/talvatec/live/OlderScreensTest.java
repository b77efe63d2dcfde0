/*
 * Logs in, then starts each screen directly by its intent and checks what it shows from the
 * backend replacement's data, or what its actions change there and in the cache. The SMS test
 * clears the cache first, so the logged-in state it ends with comes from that screen alone. Shop
 * binding is checked through the cached user's shop id: once by picking the region tree, and twice
 * through the camera step, which shows the scanner a QR code of the given text. Booking is checked
 * on the screen and again on a newly opened one, so the server's state is what counts.
 */
package com.talvatec.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talvatec.live.activity.home.MainActivity;
import com.talvatec.live.activity.live.LiveBookingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The older version's screens and the booking list, each started by its intent after a log-in, on the backend replacement's data. */
public class OlderScreensTest extends AppTest {

    @Before
    public void loggedIn() {
        logIn();
    }

    /**
     * Reads a TextView by its view id; an id naming another kind of view fails with a cast error.
     */
    static String text(String id) {
        return ((TextView) AppHost.find("#" + id)).getText().toString();
    }

    @Test
    public void smsLoginSendsACodeLogsInAndOpensTheMainScreenWithTheUsersData() {
        // Clearing the cache undoes the log-in made before the test, so the main screen's data
        // must come from this screen's own log-in.
        cache().clearAllCache();
        open(intent(SmsLoginActivity.class));
        steps("type:et_phone_number=13800000001", "tap:#btn_get_code");
        assertTrue(AppHost.screenText().contains("秒后重发"));

        steps("type:et_verification_code=@sms:13800000001", "tap:#btn_sms_login");
        assertTrue(AppHost.screenText().contains("登录成功"));

        steps("tap:确定");
        assertTrue(AppHost.top() instanceof MainActivity);
        String screen = AppHost.screenText();
        // All three titles must show at once, showing the main screen loaded its data after the
        // new log-in.
        assertTrue(screen, screen.contains("膳食营养讲座") && screen.contains("春季养肝小知识") && screen.contains("春季流感高发"));
    }

    @Test
    public void phoneBindConfirmsTheBindingThenOpensTheMainScreen() {
        open(intent(PhoneBindActivity.class));
        // The first 确定 confirms the binding; the second, after the success notice, closes it and
        // leads to the main screen.
        steps("tap:立即绑定", "tap:确定");
        assertTrue(AppHost.screenText().contains("手机号绑定成功"));

        steps("tap:确定");
        assertTrue(AppHost.top() instanceof MainActivity);
    }

    @Test
    public void regionSelectorPicksTheShopTreeLevelByLevelAndBindsTheUser() {
        open(intent(RegionSelectorActivity.class));
        steps("tap:海淀示例门店", "tap:社区服务部", "tap:海淀健康群");
        // The result line joins the three levels in the order they were picked.
        assertEquals("已选择：海淀示例门店 → 社区服务部 → 海淀健康群", text("tv_selection_result"));

        steps("tap:确定");

        // Binding changes the cached user's shop id to 2, where the refused scan below leaves it
        // at 1.
        assertEquals(2, cache().getUser().getShopID());
    }

    @Test
    public void aScannedCodeTheServerRefusesLeavesTheShop() {
        open(intent(RegionSelectorActivity.class));
        // The code's JSON names shop 99, which the server refuses, so the screen reports the error
        // and the cached shop stays as it was.
        steps("tap:#btn_sccn", "camera:{\"shopID\":99,\"userID\":1002,\"groupID\":21,\"userType\":2}");

        assertEquals("绑定出错，请重新绑定", text("tv_selection_result"));
        assertEquals(1, cache().getUser().getShopID());
    }

    @Test
    public void aScannedLinkThatIsNoCodeShowsAScanError() {
        open(intent(RegionSelectorActivity.class));
        // A link is a readable QR code but not a shop code, so the screen stays open and reports a
        // scan error.
        steps("tap:#btn_sccn", "camera:https://example.com/shop");

        assertTrue(AppHost.top() instanceof RegionSelectorActivity);
        assertEquals("扫码错误", text("tv_selection_result"));
    }

    @Test
    public void liveBookingListsTheUpcomingLivesAndBooksOne() {
        open(intent(LiveBookingActivity.class));
        String screen = AppHost.screenText();
        // Only upcoming lives are listed; the running live must not appear.
        assertTrue(screen, screen.contains("膳食营养讲座") && screen.contains("睡眠健康答疑") && !screen.contains("春季养生直播课"));

        steps("tap:预约", "tap:确认预约");

        // split drops trailing empty parts, so 3 parts mean 已预约 shows twice only while text
        // follows its last use; then both rows read as booked.
        assertEquals("both rows booked", 3, AppHost.screenText().split("已预约").length);

        open(intent(LiveBookingActivity.class));
        // Reopening loads the list from the server again, so the booking must be kept there and
        // not only on the old screen.
        assertEquals("the server keeps the booking", 3, AppHost.screenText().split("已预约").length);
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

        // The number 13800000001 is shown with its middle four digits masked.
        assertEquals("138****0001", text("tv_phone_number"));
        assertEquals("朝阳示例门店", text("tv_shop"));
        assertEquals("健教员", text("tv_user_type"));
        // Only checks that the view exists, not what image it holds.
        assertNotNull("the code image is shown", AppHost.find("#iv_code"));
    }

    @Test
    public void editProfileSavesAndThePersonalInfoShowsTheChange() {
        open(intent(PersonalInfoActivity.class));
        steps("tap:编辑");
        // The edit form must open filled with the current profile.
        assertEquals("张三", text("et_name"));

        steps("type:et_nickname=张三丰", "tap:#btn_submit");

        assertTrue(AppHost.top() instanceof PersonalInfoActivity);
        // After submitting, the edit screen returns to the profile, which must show the new
        // nickname.
        assertEquals("张三丰", text("tv_nickname"));
    }

    @Test
    public void liveDetailShowsTheLiveItIsGiven() {
        // Title and subtitle come only from the intent's extras, not from the server.
        open(intent(LiveDetailActivity.class).putExtra("title", "春季养生直播课").putExtra("sub", "陈老师"));

        assertEquals("春季养生直播课", text("tv_title"));
        assertEquals("陈老师", text("tv_sub"));
    }
}
