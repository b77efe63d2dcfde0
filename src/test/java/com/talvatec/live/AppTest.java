package com.talvatec.live;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talvatec.live.activity.home.MainActivity;
import com.talvatec.live.cache.AppCacheManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the tests share: the backend replacement for each class, the user's steps and a log-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        AppHost.stopBackend();
    }

    static AppCacheManager cache() {
        return AppCacheManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static void steps(String... steps) {
        for (String step : steps) AppHost.step(step);
    }

    /** A new process, with the privacy terms accepted before, from the launcher to the login screen. */
    static void toLoginScreen() {
        AppHost.newProcess();
        cache().setPrivacy(1);
        AppHost.launch();
        steps("tap:跳过");
    }

    /** Then a password log-in of zhangsan, which lands on the main screen. */
    static void logIn() {
        logIn("zhangsan", "zs123456");
    }

    static void logIn(String user, String password) {
        toLoginScreen();
        steps("tap:账号登录", "type:et_username=" + user, "type:et_password=" + password, "tap:#cb_agree_policy4",
                "tap:#btn_username_login");
        assertTrue(AppHost.top() instanceof MainActivity);
    }

    /** A screen started by its intent, as the system starts it. */
    static void open(Intent intent) {
        AppHost.start(intent);
        AppHost.settle();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
