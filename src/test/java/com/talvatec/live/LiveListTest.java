/*
 * Drives the live-list and anchor screens through the host's steps, after a password log-in and an
 * IM log-in made before each test. Two tests follow one room from start to end: the anchor starts
 * it, a list shows it, tapping its row opens AudienceActivity for that room, and once the anchor
 * ends it a newly opened list no longer shows it. The third switches the list between one and two
 * columns from the overflow menu and checks the RecyclerView's layout manager. Each assertion
 * reads only what AppHost gives: the top activity, its intent, the screen's text and new toasts.
 */
package com.talvatec.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.activity.live.AudienceActivity;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The older live-list and anchor screens on the in-process room engine. */
public class LiveListTest extends AppTest {

    /** Logged in to the app and to IM, as after the app's audience room. */
    @Before
    public void loggedIn() {
        logIn();
        // The IM log-in uses the app id from the cached API config and the cached user id as the
        // IM user; both callbacks are empty, so the setup goes on whatever the result.
        TUILogin.login(RuntimeEnvironment.getApplication(), cache().getApiConfig().getLiveSDKAppID(),
                String.valueOf(cache().getUserID()), "sig", new TUICallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                    }
                });
    }

    /**
     * The room is checked twice: the top screen must be the audience room, and the "roomId" extra
     * of the intent that started it must name the expected room.
     */
    static void assertInAudienceRoom(String roomId) {
        assertTrue(AppHost.top() instanceof AudienceActivity);
        assertEquals(roomId, AppHost.top().getIntent().getStringExtra("roomId"));
    }

    @Test
    public void aStartedLiveIsListedOpensForTheAudienceAndLeavesTheListWhenEnded() {
        // The toast confirms the room was created before the list is read; without it, a missing
        // row later would not show where the flow broke.
        open(intent(StartLiveActivity.class));
        AppHost.step("tap:开始直播");
        assertTrue(AppHost.newToasts().contains("直播间创建成功"));

        open(intent(LiveListActivity.class));
        // The row is found by the text it shows, so the list must already hold the room created
        // just above.
        AppHost.step("tap:测试直播间");
        assertInAudienceRoom("test_room_001");
        AppHost.step("tap:#btn_task_reward");
        assertTrue(AppHost.screenText().contains("任务奖励"));

        // The order matters: the backs and 知道了 leave the reward view and the audience room, then
        // the last back and 结束直播 end the live on the anchor screen; the list is then opened anew
        // so it loads its rooms again.
        steps("back", "back", "tap:知道了", "back", "tap:结束直播");
        open(intent(LiveListActivity.class));
        assertFalse(AppHost.screenText().contains("测试直播间"));
    }

    /** The RecyclerView inside the live list view that LiveListActivity shows. */
    static RecyclerView.LayoutManager liveListLayout() {
        // Depends on the layout: the content frame's first child is the live list view, and that
        // view's first child is the RecyclerView; a change to that hierarchy breaks these casts.
        ViewGroup list = (ViewGroup) ((ViewGroup) AppHost.top().findViewById(android.R.id.content)).getChildAt(0);
        return ((RecyclerView) list.getChildAt(0)).getLayoutManager();
    }

    @Test
    public void theOverflowMenuSwitchesTheListBetweenOneAndTwoColumns() {
        open(intent(LiveListActivity.class));
        // One column is checked only as "not a grid", so any layout manager other than
        // GridLayoutManager passes.
        AppHost.step("menu:单列");
        assertFalse(liveListLayout() instanceof GridLayoutManager);

        AppHost.step("menu:双列");
        // The layout manager is read again after each menu step, since the switch may put a new
        // one on the RecyclerView.
        assertEquals(2, ((GridLayoutManager) liveListLayout()).getSpanCount());
    }

    @Test
    public void anAnchorLiveIsListedOpensForTheAudienceAndLeavesTheListWhenEnded() {
        // The anchor live starts from whatever activity is on top, MainActivity after logIn;
        // settle lets its screen come up before the start tap.
        LiveStreamManager.startAnchorLive(AppHost.top());
        AppHost.settle();
        AppHost.step("tap:开始直播");

        open(intent(SingleColumnLiveListActivity.class));
        AppHost.step("tap:live_1236666");
        assertInAudienceRoom("live_1236666");

        steps("back", "tap:知道了", "back", "tap:结束直播");
        // Ending the live must also close the anchor screen, not just leave the room out of the
        // list.
        assertFalse(AppHost.top() instanceof LiveAnchorActivity);
        open(intent(SingleColumnLiveListActivity.class));
        assertFalse(AppHost.screenText().contains("live_1236666"));
    }
}
