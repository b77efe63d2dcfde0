/*
 * Launches LiveAnchorActivity from the given context; LiveFragment.startLive delegates here.
 */
package com.talvatec.live;

import android.content.Context;
import android.content.Intent;

public class LiveStreamManager {
    public static void startAnchorLive(Context context) {
        Intent intent = new Intent(context, LiveAnchorActivity.class);
        context.startActivity(intent);
    }
}
