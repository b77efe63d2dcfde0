package com.talvatec.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talvatec.live.activity.home.MainActivity;
import com.talvatec.live.activity.live.AudienceActivity;
import com.talvatec.live.cache.AppCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A user in a running live: what the host pushes to the room, the records, leaving; and the search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveRoomTest {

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
        AppCacheManager.getInstance(RuntimeEnvironment.getApplication()).setPrivacy(1);
        AppHost.launch();
        steps("wait:2", "tap:跳过", "tap:账号登录", "type:et_username=zhangsan", "type:et_password=zs123456",
                "tap:#cb_agree_policy4", "tap:#btn_username_login", "wait:1", "tap:直播", "wait:1");
        assertTrue(AppHost.top() instanceof MainActivity);
    }

    /** The IM stand-in outlives a test; a room left open would keep its listeners there. */
    @After
    public void closeTheRoom() {
        for (ActivityController<? extends Activity> c : AppHost.activities) {
            if (c.get() instanceof AudienceActivity && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    static void steps(String... steps) {
        for (String step : steps) AppHost.step(step);
    }

    static AudienceActivity openRoom() {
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
        AppHost.waitFor(Duration.ofSeconds(60));

        View notice = room.findViewById(R.id.ll_task_complete_notice);
        assertTrue(notice != null && notice.isShown());
        assertTrue(AppHost.screenText().contains("已完成"));
    }

    @Test
    public void theSearchFindsARunningLive() {
        steps("type:et_search=八段锦", "tap:#btn_search", "tap:#tv_tab_live", "wait:1");

        assertTrue(AppHost.screenText(), AppHost.screenText().contains("八段锦跟练"));
    }
}
