package com.talvatec.live;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.CameraPreview;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/**
 * The phone's camera for the host's step camera:TEXT. The phone has one back camera, its sensor
 * turned 90° as on most phones (Robolectric's ShadowCamera). Shown a QR code of TEXT (drawn by
 * zxing's encoder), it hands the scanner's camera preview one frame (NV21, the preview's size)
 * with the code in its middle, so that the scanner decodes it itself. Asked for the camera, the
 * user allows it.
 */
final class HostCamera {
    private HostCamera() {
    }

    static void install() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The phone plays any sound it is given, such as the scanner's beep, for a fifth of a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** The system's dialog asking for the camera alone: the user allows it, and the activity asking resumes. */
    static boolean allowedWhenAsked(Intent request) {
        if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) return false;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (!Arrays.equals(names, new String[] {Manifest.permission.CAMERA})) return false;
        ActivityController<? extends Activity> asking = AppHost.activities.get(AppHost.activities.size() - 1);
        asking.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(asking.get()).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
        asking.resume();
        return true;
    }

    static void show(String text) {
        CameraPreview preview = find(AppHost.top().getWindow().getDecorView());
        if (preview == null) throw new IllegalStateException("no camera preview shown");
        Camera camera = null;
        for (int i = 0; i < 100 && camera == null; i++) {
            // The system hands a laid-out SurfaceView its surface; Robolectric's holder waits to be told.
            SurfaceView surface = surfaceOf(preview);
            if (surface != null && surface.getWidth() > 0 && !preview.isPreviewActive()) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
                holder.emitSurfaceChanged(holder.getRequestedFormat(), surface.getWidth(), surface.getHeight());
            }
            camera = waitingForFrame(preview);
            if (camera == null) AppHost.waitFor(Duration.ofMillis(50));
        }
        if (camera == null) throw new IllegalStateException("the camera's preview did not start");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
    }

    /** The open camera, once its preview runs and the scanner asks it for a frame. */
    static Camera waitingForFrame(CameraPreview preview) {
        Object instance = preview.getCameraInstance();
        if (instance == null) return null;
        Object manager = ReflectionHelpers.callInstanceMethod(instance, "getCameraManager");
        Camera camera = ReflectionHelpers.callInstanceMethod(manager, "getCamera");
        if (camera == null || !shadowOf(camera).isPreviewing()) return null;
        return ReflectionHelpers.getField(shadowOf(camera), "previewCallback") == null ? null : camera;
    }

    /** A white NV21 frame with a QR code of text, half the frame's height, in its middle. */
    static byte[] frame(String text, int width, int height) {
        BitMatrix code;
        try {
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height / 2, height / 2, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 235);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) nv21[(top + y) * width + left + x] = 16;
            }
        }
        return nv21;
    }

    static CameraPreview find(View view) {
        if (view instanceof CameraPreview && view.isShown()) return (CameraPreview) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CameraPreview hit = find(((ViewGroup) view).getChildAt(i));
                if (hit != null) return hit;
            }
        }
        return null;
    }

    static SurfaceView surfaceOf(CameraPreview preview) {
        for (int i = 0; i < preview.getChildCount(); i++) {
            if (preview.getChildAt(i) instanceof SurfaceView) return (SurfaceView) preview.getChildAt(i);
        }
        return null;
    }
}
