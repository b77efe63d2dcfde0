package com.talvatec.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvatec.live.activity.live.AudienceActivity;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Issue 12: the older live-list and anchor screens on the in-process room engine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveListTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        AppHost.stopBackend();
    }

    /** Logged in to the app and to IM, as after the app's audience room. */
    @Before
    public void loggedIn() {
        FixesTest.logIn();
        TUILogin.login(RuntimeEnvironment.getApplication(), LoginTest.cache().getApiConfig().getLiveSDKAppID(),
                String.valueOf(LoginTest.cache().getUserID()), "sig", new TUICallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                    }
                });
    }

    static void assertInAudienceRoom(String roomId) {
        assertTrue(AppHost.top() instanceof AudienceActivity);
        assertEquals(roomId, AppHost.top().getIntent().getStringExtra("roomId"));
    }

    @Test
    public void aStartedLiveIsListedOpensForTheAudienceAndLeavesTheListWhenEnded() {
        FixesTest.open(FixesTest.intent(StartLiveActivity.class));
        AppHost.step("tap:开始直播");
        assertTrue(AppHost.newToasts().contains("直播间创建成功"));

        FixesTest.open(FixesTest.intent(LiveListActivity.class));
        AppHost.step("tap:测试直播间");
        assertInAudienceRoom("test_room_001");

        LoginTest.steps("back", "tap:知道了", "back", "tap:结束直播");
        FixesTest.open(FixesTest.intent(LiveListActivity.class));
        assertFalse(AppHost.screenText().contains("测试直播间"));
    }

    @Test
    public void anAnchorLiveIsListedOpensForTheAudienceAndLeavesTheListWhenEnded() {
        LiveStreamManager.startAnchorLive(AppHost.top());
        AppHost.settle();
        AppHost.step("tap:开始直播");

        FixesTest.open(FixesTest.intent(SingleColumnLiveListActivity.class));
        AppHost.step("tap:live_1236666");
        assertInAudienceRoom("live_1236666");

        LoginTest.steps("back", "tap:知道了", "back", "tap:结束直播");
        assertFalse(AppHost.top() instanceof LiveAnchorActivity);
        FixesTest.open(FixesTest.intent(SingleColumnLiveListActivity.class));
        assertFalse(AppHost.screenText().contains("live_1236666"));
    }
}
