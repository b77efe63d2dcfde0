// Stand-in for TUILiveKit (not served by any registry): only the members this app calls.
// Entering picture-in-picture goes straight to the Activity's API.
package com.trtc.uikit.livekit.livestream.impl;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Build;

public class VideoLiveKitImpl {
    private static VideoLiveKitImpl instance;

    public static synchronized VideoLiveKitImpl createInstance(Context context) {
        if (instance == null) {
            instance = new VideoLiveKitImpl();
        }
        return instance;
    }

    /** True when the activity entered picture-in-picture; false where the system refuses it. */
    public boolean enterPictureInPictureMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            return activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        } catch (IllegalStateException e) {
            // thrown for an activity that does not declare picture-in-picture support
            return false;
        }
    }
}
