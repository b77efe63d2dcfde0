/*
 * Puts the logged-in user on the main screen's live tab, opens a room by its title and checks what
 * the room shows after the host's push steps and the user's taps. Some tests read the room's state
 * straight from the activity, such as whether it is finishing or a view is shown. The @After
 * destroys every audience room still alive, because the IM replacement outlives a test and would
 * keep calling the old room's listeners. Search and the viewer count run from the live tab without
 * opening a room.
 */
package com.talvatec.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talvatec.live.activity.home.MainActivity;
import com.talvatec.live.activity.live.AudienceActivity;
import com.talvatec.live.cache.AppCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** A user in a running live: what the host pushes to the room, the records, leaving; and the search. */
public class LiveRoomTest extends AppTest {

    @Before
    public void loggedIn() {
        logIn();
        steps("tap:直播");
    }

    /** The IM stand-in outlives a test; a room left open would keep its listeners there. */
    @After
    public void closeTheRoom() {
        // Walks every controller the host made, including rooms below the top; pause, stop and
        // destroy run in the order of a real lifecycle so the room's teardown runs as on a phone,
        // and rooms already destroyed are skipped.
        for (ActivityController<? extends Activity> c : AppHost.activities) {
            if (c.get() instanceof AudienceActivity && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    static AudienceActivity openRoom() {
        // wait:1 lets time pass so the room has finished opening before the test returns it.
        steps("tap:春季养生直播课", "wait:1");
        return (AudienceActivity) AppHost.top();
    }

    @Test
    public void aCheckInPushedToTheRoomIsCheckedInThere() {
        openRoom();
        steps("push:1", "tap:立即签到");

        assertTrue(AppHost.screenText(), AppHost.screenText().contains("签到成功"));
    }

    @Test
    public void backShowsTheWatchTimeBeforeLeaving() {
        AudienceActivity room = openRoom();
        steps("back");

        // Back does not finish the room at once: it first shows the watch-time notice, and only
        // 知道了 leaves to MainActivity.
        assertFalse(room.isFinishing());
        assertTrue(AppHost.screenText().contains("观看时长"));
        steps("tap:知道了");
        assertTrue(AppHost.top() instanceof MainActivity);
    }

    @Test
    public void theGrabDialogListsTheRoomsRedPackets() {
        openRoom();
        steps("push:2", "tap:开", "wait:1", "tap:查看红包记录", "wait:1");

        assertTrue(AppHost.screenText(), AppHost.screenText().contains("直播红包"));
        assertFalse(AppHost.screenText().contains("暂无红包"));
    }

    @Test
    public void aFinishedTaskCountdownShowsTheNotice() {
        AudienceActivity room = openRoom();
        steps("push:9");
        // A full minute passes on the host's clock so the countdown started by the push runs to
        // its end before the notice is checked.
        AppHost.waitFor(Duration.ofSeconds(60));

        View notice = room.findViewById(R.id.ll_task_complete_notice);
        assertTrue(notice != null && notice.isShown());
        assertTrue(AppHost.screenText().contains("已完成"));
    }

    @Test
    public void theLiveTabShowsTheViewersOfARunningLive() {
        assertTrue(AppHost.screenText(), AppHost.screenText().contains("128"));
    }

    @Test
    public void theSearchFindsARunningLive() {
        steps("type:et_search=八段锦", "tap:#btn_search", "tap:#tv_tab_live", "wait:1");

        assertTrue(AppHost.screenText(), AppHost.screenText().contains("八段锦跟练"));
    }
}
