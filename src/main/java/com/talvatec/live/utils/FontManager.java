/*
 * Loads the app's typefaces from the "fonts/" asset folder, picking a file by index from a fixed
 * list, through one lazily created shared instance. getCurrentTypeface reads the chosen index from
 * the "app_settings" preferences and resolves it through getTypeface.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

/**
 * 字体管理工具类
 */
public class FontManager {
    private static FontManager instance;
    private String[] fontFiles = {
        "SourceHanSans-Bold.otf"
    };
    
    private Typeface currentTypeface;
    
    private FontManager() {
    }
    
    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }
    
    /**
     * 获取指定索引的字体
     * @param context 上下文
     * @param fontIndex 字体索引，越界时使用索引0
     * @return Typeface对象
     */
    public Typeface getTypeface(Context context, int fontIndex) {
        // With a single listed file, every index resolves to 0, including the stored default of 2.
        if (fontIndex < 0 || fontIndex >= fontFiles.length) {
            fontIndex = 0;
        }
        
        try {
            // A new Typeface is created from the assets on each call; a missing or unreadable file
            // falls back to the system default.
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFiles[fontIndex]);
        } catch (Exception e) {
            return Typeface.DEFAULT; // 降级到系统默认字体
        }
    }
    
    /**
     * 获取当前选择的字体
     * @param context 上下文
     * @return Typeface对象
     */
    public Typeface getCurrentTypeface(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        int selectedFont = prefs.getInt("selected_font_index", 2); // 默认索引2
        return getTypeface(context, selectedFont);
    }
}
