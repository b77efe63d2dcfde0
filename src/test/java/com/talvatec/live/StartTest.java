/*
 * Robolectric tests of the app's start, each in a fresh app process, launched through AppHost and
 * driven by taps. They check that declining the privacy dialog kills the process and caches -1,
 * and that agreeing caches 1, goes through the welcome image to login, and skips the dialog on the
 * next launch. They also check that a cached token routes the splash by its expiry, and that the
 * config is fetched from the backend and kept in the cache.
 */
package com.talvatec.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.talvatec.live.activity.home.MainActivity;
import com.talvatec.live.activity.home.SplashActivity;
import com.talvatec.live.activity.home.WelcomeImageActivity;
import com.talvatec.live.activity.mine.LoginActivity;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Date;

/** The start of the program: the privacy dialog, the config fetch and the splash's routes. */
public class StartTest extends AppTest {

    @Before
    public void newProcess() {
        // Each test begins in a new process, so cached privacy and login state come only from what
        // the test sets itself.
        AppHost.newProcess();
    }

    @Test
    public void decliningThePrivacyTermsClosesTheApp() {
        SplashActivity splash = (SplashActivity) AppHost.launch();
        assertTrue(AppHost.screenText().contains("同意并继续"));

        AppHost.step("tap:不同意");

        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The declined choice is remembered as -1, and the process kill is read from the shadow's
        // record for this pid.
        assertEquals(Integer.valueOf(-1), cache().getPrivacy());
    }

    @Test
    public void agreeingMovesOnThroughTheWelcomeImageToLoginAndIsRemembered() {
        AppHost.launch();
        AppHost.step("tap:同意并继续");

        // The config names a splash image, so the welcome screen comes first, then the login.
        assertTrue(AppHost.top() instanceof WelcomeImageActivity);
        assertEquals(Integer.valueOf(1), cache().getPrivacy());
        // The welcome image stays up for a while, and four seconds of waiting lets it move on to
        // the login screen.
        AppHost.waitFor(Duration.ofSeconds(4));
        assertTrue(AppHost.top() instanceof LoginActivity);

        AppHost.launch();
        // The second launch does not show the dialog again because the agreement was cached as 1.
        assertFalse(AppHost.screenText().contains("同意并继续"));
    }

    @Test
    public void aCachedLoginGoesToTheMainScreen() {
        cache().setPrivacy(1);
        cache().setToken("token-of-an-earlier-login");
        // The token expires 3,600,000 ms, or one hour, from now, so the splash treats the login as
        // still valid.
        cache().setTokenExpire(new Date(System.currentTimeMillis() + 3_600_000));

        AppHost.launch();
        AppHost.step("tap:跳过");

        assertTrue(AppHost.top() instanceof MainActivity);
    }

    @Test
    public void anExpiredLoginGoesToTheLoginScreen() {
        cache().setPrivacy(1);
        cache().setToken("token-of-an-earlier-login");
        // This expiry is 1,000 ms in the past, so the same token now sends the splash to the login
        // screen.
        cache().setTokenExpire(new Date(System.currentTimeMillis() - 1000));

        AppHost.launch();
        AppHost.step("tap:跳过");

        assertTrue(AppHost.top() instanceof LoginActivity);
    }

    @Test
    public void theConfigIsFetchedFromTheBackendAndCached() {
        ApiConfig[] got = new ApiConfig[1];
        // A one-element array holds the callback's result, because a lambda can only capture
        // effectively final locals.
        cache().fetchApiConfig("", config -> got[0] = config);
        AppHost.waitFor(Duration.ofSeconds(2));

        assertNotNull(got[0]);
        assertTrue(got[0].getSplashUrl().startsWith(AppHost.backend.baseUrl()));
        // The cached config carries the same splash URL as the one passed to the callback, so the
        // fetch also stored it.
        assertEquals(got[0].getSplashUrl(), cache().getApiConfig().getSplashUrl());
    }
}
