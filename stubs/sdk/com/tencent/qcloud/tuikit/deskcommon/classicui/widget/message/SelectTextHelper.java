/* Stand-in for the Tencent desk chat UI library (not served by any registry): only the member this app calls. */
package com.tencent.qcloud.tuikit.deskcommon.classicui.widget.message;

import android.content.res.Resources;

public class SelectTextHelper {
    /** dp to whole pixels at the system density. */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
