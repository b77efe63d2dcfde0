/*
 * Robolectric tests that drive the app through AppHost step scripts such as tap, camera, form, js
 * and wait, then check the top screen, the screen text or a finished activity's result. They cover
 * the home scanner, the capture screen's camera and album paths, and the account-deletion H5 page,
 * whose buttons are reached as page-script calls. The album test supplies the picked picture
 * itself: it encodes a QR image to PNG, registers it under a content Uri, and hands that Uri back
 * as the gallery's result. Native graphics mode gives bitmaps real pixels, which that
 * encode-and-decode round trip needs.
 */
package com.talvatec.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.talvatec.live.activity.home.ScanQRActivity;
import com.talvatec.live.activity.mine.LoginActivity;
import com.talvatec.live.activity.mine.SettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The scanner with the camera and the gallery, and the page script of the H5 pages. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends AppTest {

    @Test
    public void theHomeScannerSubmitsTheCamerasCodeAndShowsTheResult() {
        logIn();
        // The camera step feeds the text shop:2 as the scanned code, and the wait lets the
        // submission finish before the bound-store text is checked.
        steps("tap:#btn_sccn", "camera:shop:2", "wait:1");

        assertTrue(AppHost.top() instanceof ScanQRActivity);
        assertTrue(AppHost.screenText().contains("已绑定门店：海淀示例门店"));
    }

    @Test
    public void theCaptureScreensCameraHandsBackTheCodesText() {
        toLoginScreen();
        // The capture screen is started directly by intent, so its result is read from the
        // activity itself rather than from a caller.
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CustomCaptureActivity.class));
        Activity capture = AppHost.top();
        steps("camera:shop:2");

        assertTrue(capture.isFinishing());
        // The scanned text comes back in the result intent under the SCAN_RESULT key, the same key
        // the album path uses.
        assertEquals("shop:2", shadowOf(capture).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    @Test
    public void theCaptureScreensAlbumHandsBackTheTextOfThePickedPicture() throws Exception {
        toLoginScreen();
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CustomCaptureActivity.class));
        Activity capture = AppHost.top();
        steps("tap:相册");
        // Tapping the album button puts ScanQRActivity on top, and that is the screen that
        // receives the gallery's answer.
        assertTrue(AppHost.top() instanceof ScanQRActivity);

        // The gallery hands back a content Uri of the picture the user picked: a QR code of shop:1.
        Bitmap code = new BarcodeEncoder().encodeBitmap("shop:1", BarcodeFormat.QR_CODE, 400, 400);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        code.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves these PNG bytes when the app opens the Uri, standing
        // in for the stored picture.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The picture's Uri arrives as a RESULT_OK answer to AppHost.toOtherApp, the intent given
        // as the request the screen started.
        shadowOf(AppHost.top()).receiveResult(AppHost.toOtherApp, Activity.RESULT_OK, new Intent().setData(picture));
        AppHost.step("wait:1");

        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The album's decoded text still ends up on the capture screen, which finishes with
        // RESULT_OK and shop:1.
        assertEquals("shop:1", shadowOf(capture).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    @Test
    public void theDeletionPageDeletesTheAccountAndTheAppLogsOut() {
        logIn("chenlaoshi", "cl123456");
        // The form step submits the confirmation page with confirm=yes, then the page script
        // reports deleteSuccess, which is what triggers the logout.
        steps("tap:我的", "tap:#iv_settings", "tap:注销账号", "form:确认注销 confirm=yes", "js:deleteSuccess");

        assertTrue(AppHost.top() instanceof LoginActivity);
        assertFalse(cache().isLogin());
    }

    @Test
    public void theDeletionPagesCancelClosesIt() {
        logIn();
        // Calling the page script's cancel only closes the H5 page, so the settings screen is back
        // on top.
        steps("tap:我的", "tap:#iv_settings", "tap:注销账号", "js:取消");

        assertTrue(AppHost.top() instanceof SettingsActivity);
    }
}
