/*
 * Stores and applies the floating button's position and visibility in one private
 * SharedPreferences file, wrapped by a lazily created singleton. Callers can save the button's
 * current x/y and restore it later, or compute a default position per page from the screen size,
 * the button size and dimension resources. Per-page custom positions are kept under keys made from
 * the page id plus "_x" or "_y", and applyCustomPositionForPage falls back to the page default
 * when none is stored. A value of -1 marks "not stored", so any saved negative coordinate is
 * treated as absent, and every write goes through apply().
 */
package com.talvatec.live.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.talvatec.live.R;

public class FloatingButtonManager {
    private static final String TAG = "FloatingButtonManager";
    private static final String PREF_NAME = "floating_button_prefs";
    private static final String KEY_X_POSITION = "x_position";
    private static final String KEY_Y_POSITION = "y_position";
    private static final String KEY_VISIBLE = "visible";

    // 页面ID常量
    private static final String PAGE_LIVE = "live";      // 直播页面
    /**
     * These ids are private, so a caller outside this class passes the raw strings;
     * setInitialPositionForPage matches them exactly and case-sensitively, and any other id takes
     * the default branch.
     */
    private static final String PAGE_VIDEO = "video";    // 视频页面
    private static final String PAGE_HOME = "home";      // 主页

    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * ignore the context they pass.
     */
    private static FloatingButtonManager instance;
    private SharedPreferences sharedPreferences;

    private FloatingButtonManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot each create an instance; the application context is
     * stored so the singleton does not keep a short-lived Activity alive.
     */
    public static synchronized FloatingButtonManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingButtonManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 保存悬浮按钮的位置
     * @param button 悬浮按钮
     */
    public void saveButtonPosition(FloatingFeedbackButton button) {
        if (button == null) {
            Log.w(TAG, "Button is null, cannot save position");
            return;
        }

        // 获取按钮当前位置
        float x = button.getX();
        // getX and getY are the layout position plus translation, so this captures where the
        // button is drawn, including any drag or snap offset.
        float y = button.getY();

        // 保存到SharedPreferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(KEY_X_POSITION, x);
        editor.putFloat(KEY_Y_POSITION, y);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a restore later in the same process already sees these values.
        editor.apply();

        Log.d(TAG, "Saved button position: x=" + x + ", y=" + y);
    }

    /**
     * 恢复悬浮按钮的位置
     * @param button 悬浮按钮
     */
    public void restoreButtonPosition(FloatingFeedbackButton button) {
        if (button == null) {
            Log.w(TAG, "Button is null, cannot restore position");
            return;
        }

        // 从SharedPreferences读取位置
        float x = sharedPreferences.getFloat(KEY_X_POSITION, -1);
        float y = sharedPreferences.getFloat(KEY_Y_POSITION, -1);

        // A saved position with, say, x = -5 (button partly past the left edge) fails this test,
        // so the button is left where it currently is.
        if (x >= 0 && y >= 0) {
            // 设置按钮位置
            button.setPosition(x, y);
            Log.d(TAG, "Restored button position: x=" + x + ", y=" + y);
        } else {
            Log.d(TAG, "No saved position found, using default position");
        }
    }

    /**
     * 根据页面ID设置按钮初始位置
     * @param button 悬浮按钮
     * @param pageId 页面ID (使用本类定义的常量)
     */
    public void setInitialPositionForPage(FloatingFeedbackButton button, String pageId) {
        if (button == null) {
            Log.w(TAG, "Button is null, cannot set initial position");
            return;
        }

        // 获取屏幕尺寸
        int screenWidth = button.getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = button.getContext().getResources().getDisplayMetrics().heightPixels;

        // 获取按钮尺寸
        int buttonWidth = button.getWidth();
        int buttonHeight = button.getHeight();
        // Before the first layout pass the view's width and height are 0, so the fab_size
        // dimension stands in for the real size.
        if (buttonWidth == 0) {
            buttonWidth = (int) button.getContext().getResources().getDimension(R.dimen.fab_size);
        }
        if (buttonHeight == 0) {
            buttonHeight = (int) button.getContext().getResources().getDimension(R.dimen.fab_size);
        }

        // pageId must not be null, because a switch on a null String throws NullPointerException.
        float x, y;

        // 根据不同页面设置不同位置
        switch (pageId) {
            // Example: screen width 1080, button width 168 and fab_margin 48 give x = 1080 - 168 -
            // 48 = 864, i.e. the right edge with a margin.
            case PAGE_HOME:
                // 主页 - 右上角
                x = screenWidth - buttonWidth - button.getContext().getResources().getDimension(R.dimen.fab_margin);
                y = button.getContext().getResources().getDimension(R.dimen.fab_top_margin_live);
                break;

            case PAGE_LIVE:
            case PAGE_VIDEO:
                // 直播页面或视频页面 - 右下角
                x = screenWidth - buttonWidth - button.getContext().getResources().getDimension(R.dimen.fab_margin);
                // Example: screen height 2000, button height 168 and fab_bottom_margin_safe 200
                // give y = 2000 - 168 - 200 = 1632, near the bottom.
                y = screenHeight - buttonHeight - button.getContext().getResources().getDimension(R.dimen.fab_bottom_margin_safe);
                break;

            // Unknown page ids get the same top-right placement as the home page.
            default:
                // 默认位置
                x = screenWidth - buttonWidth - button.getContext().getResources().getDimension(R.dimen.fab_margin);
                y = button.getContext().getResources().getDimension(R.dimen.fab_top_margin_live);
                break;
        }

        // 设置按钮位置
        button.setPosition(x, y);
        Log.d(TAG, "Set initial position for page " + pageId + ": x=" + x + ", y=" + y);
    }

    /**
     * 设置自定义页面位置
     * @param pageId 页面ID (可自定义)
     * @param x X坐标
     * @param y Y坐标
     */
    public void setCustomPositionForPage(String pageId, float x, float y) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // These keys live in the same file as the global position keys; each page id gets its own
        // pair, and writing again overwrites the previous pair.
        editor.putFloat(pageId + "_x", x);
        editor.putFloat(pageId + "_y", y);
        editor.apply();
        Log.d(TAG, "Set custom position for page " + pageId + ": x=" + x + ", y=" + y);
    }

    /**
     * 获取自定义页面位置
     * @param pageId 页面ID
     * @return float[] {x, y} 或 null(如果未设置)
     */
    public float[] getCustomPositionForPage(String pageId) {
        // Returns null unless both coordinates were stored and are non-negative, the same sentinel
        // rule as restoreButtonPosition.
        float x = sharedPreferences.getFloat(pageId + "_x", -1);
        float y = sharedPreferences.getFloat(pageId + "_y", -1);

        if (x >= 0 && y >= 0) {
            return new float[] { x, y };
        }
        return null;
    }

    /**
     * 应用自定义页面位置
     * @param button 悬浮按钮
     * @param pageId 页面ID
     */
    public void applyCustomPositionForPage(FloatingFeedbackButton button, String pageId) {
        if (button == null) {
            Log.w(TAG, "Button is null, cannot apply custom position");
            return;
        }

        // The fallback branch calls setInitialPositionForPage, so pageId must be non-null there as
        // well.
        float[] position = getCustomPositionForPage(pageId);
        if (position != null) {
            button.setPosition(position[0], position[1]);
            Log.d(TAG, "Applied custom position for page " + pageId +
                    ": x=" + position[0] + ", y=" + position[1]);
        } else {
            // 如果没有自定义位置，使用默认位置
            setInitialPositionForPage(button, pageId);
        }
    }

    /**
     * 设置按钮可见性
     * @param button 悬浮按钮
     * @param visible 是否可见
     */
    public void setButtonVisible(FloatingFeedbackButton button, boolean visible) {
        if (button == null) {
            Log.w(TAG, "Button is null, cannot set visibility");
            return;
        }

        // GONE also removes the button from layout; the chosen state is then persisted, so
        // isButtonVisible reports it later.
        button.setVisibility(visible ? View.VISIBLE : View.GONE);

        // 保存可见性状态
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_VISIBLE, visible);
        editor.apply();

        Log.d(TAG, "Set button visibility: " + visible);
    }

    /**
     * 获取按钮可见性
     * @return 是否可见
     */
    public boolean isButtonVisible() {
        // Reads only the stored flag, not the view's state; defaults to true when visibility was
        // never set.
        return sharedPreferences.getBoolean(KEY_VISIBLE, true);
    }
}
