/*
 * Static helpers that show the given text as a toast for Android's short or long duration.
 */
package com.talvatec.live.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    
    public static void shortToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }
}
