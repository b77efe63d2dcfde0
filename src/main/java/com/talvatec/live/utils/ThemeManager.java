/*
 * Stores the chosen theme and a dynamic-background switch in a private SharedPreferences file, and
 * builds gradient drawables from a theme's two color strings. The setters write the preference
 * first and then notify the single registered listener, so a listener that reads back through the
 * getters sees the new value. The two dialog methods are front ends for setTheme and
 * setDynamicBackgroundEnabled, and they need a Context that can host an AlertDialog.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * 主题管理类 - 处理应用主题和动态背景
 */
public class ThemeManager {
    private static final String TAG = "ThemeManager";
    private static final String PREF_NAME = "theme_prefs";
    private static final String KEY_CURRENT_THEME = "current_theme";
    private static final String KEY_DYNAMIC_BACKGROUND = "dynamic_background_enabled";
    
    private SharedPreferences preferences;
    private Context context;
    /**
     * Only one listener is held: setting another replaces it, and passing null stops
     * notifications.
     */
    private OnThemeChangeListener listener;
    
    /**
     * 主题类型枚举
     */
    public enum ThemeType {
        DEFAULT("默认主题", "#667eea", "#764ba2"),
        OCEAN("海洋主题", "#2196F3", "#21CBF3"),
        SUNSET("日落主题", "#FF6B6B", "#FFD93D"),
        FOREST("森林主题", "#4ECDC4", "#44A08D"),
        PURPLE("紫色主题", "#A445B2", "#D41872"),
        MINIMAL("简约主题", "#6c5ce7", "#a29bfe");
        
        /**
         * The display label returned by getName. It is separate from Enum.name(), which returns
         * the constant identifier used for persistence.
         */
        private final String name;
        private final String startColor;
        private final String endColor;
        
        ThemeType(String name, String startColor, String endColor) {
            this.name = name;
            this.startColor = startColor;
            this.endColor = endColor;
        }
        
        public String getName() { return name; }
        public String getStartColor() { return startColor; }
        public String getEndColor() { return endColor; }
    }
    
    /**
     * 主题变更监听器
     */
    public interface OnThemeChangeListener {
        void onThemeChanged(ThemeType theme);
        void onDynamicBackgroundToggled(boolean enabled);
    }
    
    public ThemeManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * 设置主题变更监听器
     */
    public void setOnThemeChangeListener(OnThemeChangeListener listener) {
        this.listener = listener;
    }
    
    /**
     * 获取当前主题
     */
    public ThemeType getCurrentTheme() {
        // Stores and reads the constant identifier, not the display label. A stored value that
        // matches no constant falls back to DEFAULT below.
        String themeName = preferences.getString(KEY_CURRENT_THEME, ThemeType.DEFAULT.name());
        try {
            return ThemeType.valueOf(themeName);
        } catch (IllegalArgumentException e) {
            return ThemeType.DEFAULT;
        }
    }
    
    /**
     * 设置主题
     */
    public void setTheme(ThemeType theme) {
        preferences.edit().putString(KEY_CURRENT_THEME, theme.name()).apply();
        
        if (listener != null) {
            listener.onThemeChanged(theme);
        }
    }
    
    /**
     * 是否启用动态背景
     */
    public boolean isDynamicBackgroundEnabled() {
        // Defaults to true, so dynamic effects stay on until the user turns them off.
        return preferences.getBoolean(KEY_DYNAMIC_BACKGROUND, true);
    }
    
    /**
     * 设置动态背景开关
     */
    public void setDynamicBackgroundEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_DYNAMIC_BACKGROUND, enabled).apply();
        
        if (listener != null) {
            listener.onDynamicBackgroundToggled(enabled);
        }
    }
    
    /**
     * 创建渐变背景
     */
    public GradientDrawable createGradientBackground(ThemeType theme) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // Color.parseColor throws IllegalArgumentException for a malformed string, and the enum
        // constants supply both strings.
        gradient.setColors(new int[]{
            Color.parseColor(theme.getStartColor()),
            Color.parseColor(theme.getEndColor())
        });
        return gradient;
    }
    
    /**
     * 创建动态背景 - 根据用户等级调整透明度和效果
     */
    public GradientDrawable createDynamicBackground(int userLevel, ThemeType theme) {
        if (!isDynamicBackgroundEnabled()) {
            // With the switch off, userLevel is ignored and the plain gradient is returned, with
            // each color's own alpha.
            return createGradientBackground(theme);
        }
        
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        
        // 根据用户等级调整透明度
        int alpha = Math.min(255, 180 + (userLevel * 5)); // 180-255
        
        // The alpha computed above works out as follows: level 0 gives 180, level 3 gives 195, and
        // any level of 15 or more is capped at 255.
        int startColor = Color.parseColor(theme.getStartColor());
        int endColor = Color.parseColor(theme.getEndColor());
        
        // 应用透明度
        startColor = Color.argb(alpha, Color.red(startColor), Color.green(startColor), Color.blue(startColor));
        // Only the alpha is replaced, and the red, green and blue of each parsed color are kept.
        endColor = Color.argb(alpha, Color.red(endColor), Color.green(endColor), Color.blue(endColor));
        
        gradient.setColors(new int[]{startColor, endColor});
        
        // 高等级用户添加径向渐变效果
        if (userLevel >= 10) {
            // From level 10 upward the gradient becomes radial with radius 400, so the TOP_BOTTOM
            // orientation set earlier no longer sets the direction.
            gradient.setGradientRadius(400);
            gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        }
        
        return gradient;
    }
    
    /**
     * 获取所有可用主题
     */
    public ThemeType[] getAllThemes() {
        return ThemeType.values();
    }
    
    /**
     * 显示主题选择对话框
     */
    public void showThemeSelectionDialog() {
        ThemeType[] themes = getAllThemes();
        String[] themeNames = new String[themes.length];
        for (int i = 0; i < themes.length; i++) {
            themeNames[i] = themes[i].getName();
        }
        
        // Works as a list index because ordinal equals the constant's position in values(), the
        // same array used to build themeNames.
        int currentIndex = getCurrentTheme().ordinal();
        
        new android.app.AlertDialog.Builder(context)
                .setTitle("选择主题")
                .setSingleChoiceItems(themeNames, currentIndex, (dialog, which) -> {
                    // Tapping an item applies the theme at once and closes the dialog, with no
                    // confirm step.
                    setTheme(themes[which]);
                    dialog.dismiss();
                })
                .setNegativeButton("取消", null)
                .show();
    }
    
    /**
     * 显示动态背景开关对话框
     */
    public void showDynamicBackgroundDialog() {
        boolean enabled = isDynamicBackgroundEnabled();
        
        new android.app.AlertDialog.Builder(context)
                .setTitle("动态背景")
                .setMessage("动态背景会根据您的用户等级调整背景效果，等级越高效果越炫酷！")
                .setPositiveButton(enabled ? "关闭" : "开启", (dialog, which) -> {
                    // enabled was captured when the dialog was built, so the positive button flips
                    // exactly the state its label described.
                    setDynamicBackgroundEnabled(!enabled);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
