/*
 * Loads a font from the app's assets on the first request and caches it in a static field, so
 * later calls return that same Typeface without rereading the asset.
 */
package com.talvatec.live.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 字体工具类，用于统一管理思源黑体字体
 */
public class FontHelper {
    
    private static Typeface siyuanRegularTypeface;
    
    /**
     * 获取思源黑体Regular字体
     * @param context 上下文
     * @return Typeface对象
     */
    public static Typeface getSiyuanRegularTypeface(Context context) {
        if (siyuanRegularTypeface == null) {
            siyuanRegularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceHanSans-Regular.otf");
        }
        return siyuanRegularTypeface;
    }
}
