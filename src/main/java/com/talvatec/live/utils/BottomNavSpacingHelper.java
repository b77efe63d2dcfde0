/*
 * Static helpers that space apart the icon and label of each item in a Material
 * BottomNavigationView. They do this by setting the icon's bottom margin and the label's top
 * margin. Each public entry point first reaches the item views through reflection: the private
 * "menuView" field of the bar, then that object's "buttons" array. For each item it reads fields
 * named "icon" and "label", searched up the class hierarchy. When a reflective step throws, the
 * code falls back to walking the view tree and using the ImageView and TextView children it finds.
 * Spacing arrives in dp and is converted with the system display density, and exceptions are
 * logged rather than rethrown.
 */
package com.talvatec.live.utils;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

/**
 * 底部导航栏间距助手类
 * 用于动态调整图标和文字之间的间距
 */
public class BottomNavSpacingHelper {

    private static final String TAG = "BottomNavSpacingHelper";

    /**
     * 调整底部导航栏图标和文字之间的间距
     * @param bottomNavigationView 底部导航栏视图
     * @param spacingDp 间距（dp单位）
     */
    public static void adjustIconTextSpacing(BottomNavigationView bottomNavigationView, int spacingDp) {
        // The spacing is split evenly: each item gets spacingPx / 2 below the icon and the same
        // above the label. Integer division drops an odd pixel, so 5 dp at density 1.0 becomes 5
        // px and then 2 + 2. Any exception in the lookups below, including a null menuView or a
        // null buttons array, switches the whole bar to adjustSpacingFallback.
        try {
            // 通过反射获取MenuView
            Field menuViewField = BottomNavigationView.class.getDeclaredField("menuView");
            menuViewField.setAccessible(true);
            // If menuView is null, the getClass call on the next step throws, which routes to the
            // fallback.
            Object menuView = menuViewField.get(bottomNavigationView);

            // 获取buttons数组
            Field buttonsField = menuView.getClass().getDeclaredField("buttons");
            buttonsField.setAccessible(true);
            BottomNavigationItemView[] buttons = (BottomNavigationItemView[]) buttonsField.get(menuView);

            // 遍历所有按钮，调整间距
            for (BottomNavigationItemView button : buttons) {
                // Per-item failures are caught inside adjustItemSpacing. One failing item
                // therefore neither stops the loop nor triggers the bar-wide fallback.
                adjustItemSpacing(button, spacingDp);
            }
        } catch (Exception e) {
            Log.e(TAG, "adjustIconTextSpacing error: " + e.getMessage());
            // 如果反射失败，尝试另一种方法
            adjustSpacingFallback(bottomNavigationView, spacingDp);
        }
    }

    /**
     * 调整单个导航项的间距
     * @param itemView 导航项视图
     * @param spacingDp 间距（dp单位）
     */
    private static void adjustItemSpacing(BottomNavigationItemView itemView, int spacingDp) {
        try {
            // 获取图标和文字视图
            Field iconField = getDeclaredField(itemView.getClass(), "icon");
            Field labelField = getDeclaredField(itemView.getClass(), "label");

            if (iconField != null && labelField != null) {
                iconField.setAccessible(true);
                labelField.setAccessible(true);

                // If a field holds some other view type, the cast throws and the catch sends this
                // item to adjustItemSpacingFallback.
                ImageView icon = (ImageView) iconField.get(itemView);
                TextView label = (TextView) labelField.get(itemView);

                // When both fields exist but either holds null, the item is left unchanged and no
                // fallback runs.
                if (icon != null && label != null) {
                    // 设置图标的底边距和文字的顶边距，创建间距
                    int spacingPx = dpToPx(spacingDp);

                    // 调整图标的底边距
                    ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                    iconParams.bottomMargin = spacingPx / 2;

                    // 调整文字的顶边距
                    ViewGroup.MarginLayoutParams labelParams = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
                    labelParams.topMargin = spacingPx / 2;

                    // The mutated params are set back so the views pick up the change.
                    // requestLayout on the item then re-measures it.
                    icon.setLayoutParams(iconParams);
                    label.setLayoutParams(labelParams);

                    // 刷新布局
                    itemView.requestLayout();
                }
            } else {
                // 如果反射失败，使用备用方法
                adjustItemSpacingFallback(itemView, spacingDp);
            }
        } catch (Exception e) {
            Log.e(TAG, "adjustItemSpacing error: " + e.getMessage());
            adjustItemSpacingFallback(itemView, spacingDp);
        }
    }

    /**
     * 备用方法：直接遍历子视图调整间距
     * @param itemView 导航项视图
     * @param spacingDp 间距（dp单位）
     */
    private static void adjustItemSpacingFallback(BottomNavigationItemView itemView, int spacingDp) {
        try {
            // Only the item's direct children are scanned. With several ImageViews or TextViews,
            // the last of each wins. An icon or label nested inside another container is not
            // found, and the item is left unchanged without a log.
            ImageView icon = null;
            TextView label = null;

            // 遍历子视图找到图标和文字
            for (int i = 0; i < itemView.getChildCount(); i++) {
                View child = itemView.getChildAt(i);
                if (child instanceof ImageView) {
                    icon = (ImageView) child;
                } else if (child instanceof TextView) {
                    label = (TextView) child;
                }
            }

            if (icon != null && label != null) {
                int spacingPx = dpToPx(spacingDp);

                // 调整图标的底边距
                ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                iconParams.bottomMargin = spacingPx / 2;

                // 调整文字的顶边距
                ViewGroup.MarginLayoutParams labelParams = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
                labelParams.topMargin = spacingPx / 2;

                icon.setLayoutParams(iconParams);
                label.setLayoutParams(labelParams);

                // 刷新布局
                itemView.requestLayout();
            }
        } catch (Exception e) {
            // Errors stop here. There is no further fallback, so the item keeps its previous
            // margins.
            Log.e(TAG, "adjustItemSpacingFallback error: " + e.getMessage());
        }
    }

    /**
     * 备用方法：通过直接遍历底部导航栏的子视图调整间距
     * @param bottomNavigationView 底部导航栏视图
     * @param spacingDp 间距（dp单位）
     */
    private static void adjustSpacingFallback(BottomNavigationView bottomNavigationView, int spacingDp) {
        try {
            // 遍历底部导航栏的所有子视图
            for (int i = 0; i < bottomNavigationView.getChildCount(); i++) {
                View child = bottomNavigationView.getChildAt(i);
                if (child instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) child;
                    adjustChildSpacing(viewGroup, spacingDp);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "adjustSpacingFallback error: " + e.getMessage());
        }
    }

    /**
     * 递归调整子视图的间距
     * @param viewGroup 视图组
     * @param spacingDp 间距（dp单位）
     */
    private static void adjustChildSpacing(ViewGroup viewGroup, int spacingDp) {
        // The search is depth-first. A matched item is handled as a whole and not descended into,
        // while any other ViewGroup is searched recursively.
        try {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof BottomNavigationItemView) {
                    adjustItemSpacingFallback((BottomNavigationItemView) child, spacingDp);
                } else if (child instanceof ViewGroup) {
                    adjustChildSpacing((ViewGroup) child, spacingDp);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "adjustChildSpacing error: " + e.getMessage());
        }
    }

    /**
     * 通过反射获取声明的字段（包括父类字段）
     */
    private static Field getDeclaredField(Class<?> clazz, String fieldName) {
        // Returns the first match walking from the given class up to Object, which is the most
        // derived declaration of that name. Returns null when no class in the chain declares it.
        Field field = null;
        Class<?> currentClass = clazz;

        while (currentClass != null) {
            try {
                field = currentClass.getDeclaredField(fieldName);
                return field;
            } catch (NoSuchFieldException e) {
                currentClass = currentClass.getSuperclass();
            }
        }
        return null;
    }

    /**
     * dp转px
     */
    private static int dpToPx(int dp) {
        // Uses the system display metrics, not those of the view's context. The + 0.5f before
        // truncation rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5, which
        // becomes 8.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * 增强版本的间距调整方法，可以设置图标和文字的具体间距
     * @param bottomNavigationView 底部导航栏视图
     * @param iconBottomMargin 图标底边距
     * @param labelTopMargin 文字顶边距
     */
    public static void adjustIconTextSpacingEnhanced(BottomNavigationView bottomNavigationView,
                                                     int iconBottomMargin, int labelTopMargin) {
        // Unlike adjustIconTextSpacing, the two margins are set separately and not halved. The
        // bar's tag records the last applied pair as "icon_label", for example "4_2", so a
        // repeated call with the same values returns without work.
        try {
            // 避免重复处理
            Object spacingTag = bottomNavigationView.getTag();
            String currentSpacing = String.valueOf(iconBottomMargin) + "_" + String.valueOf(labelTopMargin);

            // This uses the view's general tag. Any other tag on the bar is overwritten, and any
            // non-matching tag counts as not yet applied.
            if (spacingTag == null || !currentSpacing.equals(spacingTag.toString())) {
                // 标记已处理
                bottomNavigationView.setTag(currentSpacing);

                // 通过反射获取MenuView
                Field menuViewField = BottomNavigationView.class.getDeclaredField("menuView");
                menuViewField.setAccessible(true);
                Object menuView = menuViewField.get(bottomNavigationView);

                // 获取buttons数组
                Field buttonsField = menuView.getClass().getDeclaredField("buttons");
                buttonsField.setAccessible(true);
                BottomNavigationItemView[] buttons = (BottomNavigationItemView[]) buttonsField.get(menuView);

                // 遍历所有按钮，调整间距
                for (BottomNavigationItemView button : buttons) {
                    // Per-item failures are only logged inside adjustItemSpacingEnhanced and do
                    // not trigger the tree-walking fallback.
                    adjustItemSpacingEnhanced(button, iconBottomMargin, labelTopMargin);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "adjustIconTextSpacingEnhanced error: " + e.getMessage());
            // 如果反射失败，尝试另一种方法
            adjustSpacingFallbackEnhanced(bottomNavigationView, iconBottomMargin, labelTopMargin);
        }
    }

    /**
     * 备用方法：递归遍历子视图，分别设置图标底边距和文字顶边距
     * @param viewGroup 视图组
     * @param iconBottomMargin 图标底边距
     * @param labelTopMargin 文字顶边距
     */
    private static void adjustSpacingFallbackEnhanced(ViewGroup viewGroup,
                                                      int iconBottomMargin, int labelTopMargin) {
        // Recurses through non-item ViewGroups and scans each item's direct children the same way
        // adjustItemSpacingFallback does, last match winning.
        try {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof BottomNavigationItemView) {
                    BottomNavigationItemView itemView = (BottomNavigationItemView) child;
                    ImageView icon = null;
                    TextView label = null;
                    for (int j = 0; j < itemView.getChildCount(); j++) {
                        View view = itemView.getChildAt(j);
                        if (view instanceof ImageView) {
                            icon = (ImageView) view;
                        } else if (view instanceof TextView) {
                            label = (TextView) view;
                        }
                    }
                    if (icon != null && label != null) {
                        ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                        // Each margin is converted on its own: 3 and 5 dp at density 2.0 give 6
                        // and 10 px.
                        iconParams.bottomMargin = dpToPx(iconBottomMargin);
                        ViewGroup.MarginLayoutParams labelParams = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
                        labelParams.topMargin = dpToPx(labelTopMargin);
                        icon.setLayoutParams(iconParams);
                        label.setLayoutParams(labelParams);
                        itemView.requestLayout();
                    }
                } else if (child instanceof ViewGroup) {
                    adjustSpacingFallbackEnhanced((ViewGroup) child, iconBottomMargin, labelTopMargin);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "adjustSpacingFallbackEnhanced error: " + e.getMessage());
        }
    }

    /**
     * 增强版本的单个导航项间距调整
     * @param itemView 导航项视图
     * @param iconBottomMargin 图标底边距
     * @param labelTopMargin 文字顶边距
     */
    private static void adjustItemSpacingEnhanced(BottomNavigationItemView itemView,
                                                  int iconBottomMargin, int labelTopMargin) {
        try {
            // 获取图标和文字视图
            Field iconField = getDeclaredField(itemView.getClass(), "icon");
            Field labelField = getDeclaredField(itemView.getClass(), "label");

            // If either field is missing, nothing happens here, with no fallback. This differs
            // from adjustItemSpacing.
            if (iconField != null && labelField != null) {
                iconField.setAccessible(true);
                labelField.setAccessible(true);

                ImageView icon = (ImageView) iconField.get(itemView);
                TextView label = (TextView) labelField.get(itemView);

                if (icon != null && label != null) {
                    // 调整图标的底边距
                    ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                    iconParams.bottomMargin = dpToPx(iconBottomMargin);

                    // 调整文字的顶边距
                    ViewGroup.MarginLayoutParams labelParams = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
                    labelParams.topMargin = dpToPx(labelTopMargin);

                    icon.setLayoutParams(iconParams);
                    label.setLayoutParams(labelParams);

                    // 刷新布局
                    itemView.requestLayout();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "adjustItemSpacingEnhanced error: " + e.getMessage());
        }
    }
}
