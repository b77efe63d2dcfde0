package com.talvatec.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatec.live.activity.home.NewsDetailActivity;
import com.talvatec.live.activity.home.SearchActivity;
import com.talvatec.live.activity.mine.LoginActivity;
import com.talvatec.live.activity.mine.SignInActivity;
import com.talvatec.live.activity.mine.WithdrawActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Issue 10: the search's news result, the category list's pages, a withdrawal without an amount, the check-in calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FixesTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        AppHost.stopBackend();
    }

    @Before
    public void loggedIn() {
        logIn();
    }

    static void logIn() {
        AppHost.newProcess();
        LoginTest.cache().setPrivacy(1);
        AppHost.launch();
        // The welcome image gives way to the login screen by itself.
        for (int i = 0; i < 20 && !(AppHost.top() instanceof LoginActivity); i++) AppHost.step("wait:0.5");
        LoginTest.steps("tap:账号登录", "type:et_username=zhangsan", "type:et_password=zs123456",
                "tap:#cb_agree_policy4", "tap:#btn_username_login");
    }

    static void open(Intent intent) {
        AppHost.start(intent);
        AppHost.settle();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void aNewsResultOfTheSearchOpensItsArticle() {
        open(intent(SearchActivity.class).putExtra("search_keyword", "高血压"));
        LoginTest.steps("tap:#tab_news", "tap:高血压患者的饮食注意事项");

        assertTrue(AppHost.top() instanceof NewsDetailActivity);
        assertEquals("高血压患者的饮食注意事项", ((TextView) AppHost.find("#tv_news_title")).getText().toString());
    }

    @Test
    public void theCategoryListShowsEachVideoOnce() {
        open(intent(VideoListActivity.class).putExtra("category_key", "health-sleep").putExtra("category_name", "睡眠调理"));

        String text = AppHost.screenText();
        assertEquals(text, text.indexOf("改善睡眠的五个方法"), text.lastIndexOf("改善睡眠的五个方法"));
        assertTrue(text.contains("改善睡眠的五个方法"));
    }

    @Test
    public void withoutAnAmountNothingIsSubmitted() {
        open(intent(WithdrawActivity.class));
        // An amount on the first tab enables the button; the second tab has none chosen.
        LoginTest.steps("tap:¥30", "tap:银行卡提现", "tap:#btn_record");

        assertTrue(AppHost.newToasts().contains("请先选择提现金额！"));
        assertFalse(AppHost.screenText().contains("确认提现"));
    }

    @Test
    public void theCalendarTicksTheDayCheckedIn() {
        open(intent(SignInActivity.class));
        AppHost.step("tap:#btn_checkin");

        TextView today = (TextView) AppHost.find(new SimpleDateFormat("M.d").format(new Date()));
        ViewGroup panel = (ViewGroup) today.getParent();
        ImageView icon = null;
        for (int i = 0; i < panel.getChildCount(); i++) if (panel.getChildAt(i) instanceof ImageView) icon = (ImageView) panel.getChildAt(i);
        assertEquals(R.drawable.ic_check, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
