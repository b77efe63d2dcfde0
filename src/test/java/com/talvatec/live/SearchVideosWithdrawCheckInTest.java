/*
 * Robolectric tests, each starting from a logged-in user, that open screens directly by intent
 * with their extras and drive them with AppHost steps. They cover the search's news tab opening an
 * article, a category video list showing each title once, the withdrawal screen's amount check
 * across tabs and after a rotation, and the check-in calendar's tick for today.
 */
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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The search's news result, the category list's pages, a withdrawal without an amount and one after a rotation, the check-in calendar. */
public class SearchVideosWithdrawCheckInTest extends AppTest {

    @Before
    public void loggedIn() {
        // JUnit runs this before each test, so every screen opens as the logged-in user.
        logIn();
    }

    @Test
    public void aNewsResultOfTheSearchOpensItsArticle() {
        open(intent(SearchActivity.class).putExtra("search_keyword", "高血压"));
        steps("tap:#tab_news", "tap:高血压患者的饮食注意事项");

        assertTrue(AppHost.top() instanceof NewsDetailActivity);
        assertEquals("高血压患者的饮食注意事项", ((TextView) AppHost.find("#tv_news_title")).getText().toString());
    }

    @Test
    public void theCategoryListShowsEachVideoOnce() {
        open(intent(VideoListActivity.class).putExtra("category_key", "health-sleep").putExtra("category_name", "睡眠调理"));

        String text = AppHost.screenText();
        // The title's first and last positions match only if it appears at most once; the failure
        // message is the whole screen text.
        assertEquals(text, text.indexOf("改善睡眠的五个方法"), text.lastIndexOf("改善睡眠的五个方法"));
        // If the title were missing, both positions would be -1 and the previous check would pass,
        // so its presence is asserted separately.
        assertTrue(text.contains("改善睡眠的五个方法"));
    }

    @Test
    public void withoutAnAmountNothingIsSubmitted() {
        open(intent(WithdrawActivity.class));
        // An amount on the first tab enables the button; the second tab has none chosen.
        steps("tap:¥30", "tap:银行卡提现", "tap:#btn_record");

        assertTrue(AppHost.newToasts().contains("请先选择提现金额！"));
        // Nothing is submitted, so the confirmation text never appears; the amount picked on the
        // first tab does not carry over to the second.
        assertFalse(AppHost.screenText().contains("确认提现"));
    }

    @Test
    public void afterARotationAChosenAmountIsSubmitted() {
        open(intent(WithdrawActivity.class));
        // The pager brings its pages back itself, without asking the adapter for them.
        AppHost.activities.get(AppHost.activities.size() - 1).recreate();
        // After recreate the activity is rebuilt, and settle lets that finish before the amount is
        // tapped on the restored page.
        AppHost.settle();
        steps("tap:¥30", "tap:#btn_record");

        assertTrue(AppHost.screenText().contains("确认提现"));
    }

    @Test
    public void theCalendarTicksTheDayCheckedIn() {
        open(intent(SignInActivity.class));
        AppHost.step("tap:#btn_checkin");

        // Today's cell is found by its text in M.d form, for example March 5 gives 3.5.
        TextView today = (TextView) AppHost.find(new SimpleDateFormat("M.d").format(new Date()));
        ViewGroup panel = (ViewGroup) today.getParent();
        ImageView icon = null;
        // The tick is the ImageView beside the date in the same parent; if there are several, the
        // loop keeps the last one.
        for (int i = 0; i < panel.getChildCount(); i++) if (panel.getChildAt(i) instanceof ImageView) icon = (ImageView) panel.getChildAt(i);
        assertEquals(R.drawable.ic_check, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
