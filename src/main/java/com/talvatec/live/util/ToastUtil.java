/*
 * Shows styled toast messages in a custom inflated layout that holds an icon and a text view. Each
 * instance builds one Toast on the application context in its constructor. show sets the text and
 * duration, applyStyle picks the background, text color and icon from the ToastType, and then the
 * toast is displayed. The static shortcuts create a fresh instance for each message, while the
 * setters let a caller adjust one instance before calling show.
 */
package com.talvatec.live.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.live.R;

/**
 * 自定义Toast工具类，支持多种样式和定制
 */
public class ToastUtil {
    
    /**
     * The toast and the views inflated into it are set once by init and reused; show and every
     * setter work on these fields.
     */
    private Toast toast;
    private View view;
    private TextView messageView;
    private ImageView iconView;
    
    /**
     * Toast类型枚举
     */
    public enum ToastType {
        SUCCESS,    // 成功
        ERROR,      // 错误
        WARNING,    // 警告
        INFO,       // 信息
        /**
         * CUSTOM gets the same background, white text and info icon as the default branch of
         * applyStyle.
         */
        CUSTOM      // 自定义
    }
    
    /**
     * 构造函数
     * @param context 上下文
     */
    public ToastUtil(Context context) {
        init(context);
    }
    
    /**
     * 初始化Toast
     */
    private void init(Context context) {
        if (toast != null) {
            toast.cancel();
        }
        
        // The application context is used for both the Toast and the inflater, so an instance
        // holds no Activity reference.
        Context applicationContext = context.getApplicationContext();
        toast = new Toast(applicationContext);
        toast.setDuration(Toast.LENGTH_SHORT);
        
        // 设置位置（底部居中）
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        
        // 创建自定义视图
        LayoutInflater inflater = LayoutInflater.from(applicationContext);
        // The layout is inflated with a null parent, so the layout params of its root are not
        // applied and the toast hosts the view directly.
        view = inflater.inflate(R.layout.custom_toast_layout, null);
        messageView = view.findViewById(R.id.toast_message);
        iconView = view.findViewById(R.id.toast_icon);
        
        toast.setView(view);
    }
    
    /**
     * 显示普通提示
     * @param message 提示信息
     */
    public void show(String message) {
        // The one-argument form shows an INFO toast with the long duration, which overrides the
        // short default set in init.
        show(message, ToastType.INFO, Toast.LENGTH_LONG);
    }
    
    /**
     * 显示指定类型的提示
     * @param message 提示信息
     * @param type 提示类型
     */
    public void show(String message, ToastType type) {
        show(message, type, Toast.LENGTH_LONG);
    }
    
    /**
     * 显示指定类型和时长的提示
     * @param message 提示信息
     * @param type 提示类型
     * @param duration 显示时长
     */
    public void show(String message, ToastType type, int duration) {
        // 时长未变化时保留当前设置，其余非长时长的值按短时长处理
        if (toast.getDuration() != duration) {
            // For example, after init the duration is SHORT, so show(msg, INFO, LENGTH_LONG) finds
            // a difference and sets LONG, while a value such as 5000 also differs and becomes
            // SHORT.
            toast.setDuration(duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }
        
        // The text is set before styling and showing, so reusing one instance replaces the
        // previous message.
        messageView.setText(message);
        
        // 根据类型设置样式
        applyStyle(type);
        
        toast.show();
    }
    
    /**
     * 应用样式
     * @param type 提示类型
     */
    private void applyStyle(ToastType type) {
        int backgroundColor;
        int textColor;
        int iconRes;
        
        // 设置圆角
        int cornerRadius = dpToPx(view.getContext(), 8);
        
        // Every current enum constant has its own case, so no constant reaches the default branch,
        // which repeats the CUSTOM values.
        switch (type) {
            case SUCCESS:
                backgroundColor = Color.parseColor("#4CAF50");
                textColor = Color.WHITE;
                iconRes = R.drawable.ic_success;
                break;
            case ERROR:
                backgroundColor = Color.parseColor("#F44336");
                textColor = Color.WHITE;
                iconRes = R.drawable.ic_error;
                break;
            case WARNING:
                backgroundColor = Color.parseColor("#FF9800");
                textColor = Color.BLACK;
                iconRes = R.drawable.ic_warning;
                break;
            case INFO:
                backgroundColor = Color.parseColor("#2196F3");
                textColor = Color.WHITE;
                iconRes = R.drawable.ic_info;
                break;
            case CUSTOM:
                backgroundColor = Color.parseColor("#333333");
                textColor = Color.WHITE;
                iconRes = R.drawable.ic_info;
                break;
            default:
                // 默认样式
                backgroundColor = Color.parseColor("#333333");
                textColor = Color.WHITE;
                iconRes = R.drawable.ic_info;
                break;
        }
        
        // 设置带圆角的背景
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        // The 8dp corner radius and 1dp stroke are converted with the screen density; at density
        // 2.0 they become 16px and 2px.
        shape.setCornerRadius(cornerRadius);
        shape.setStroke(dpToPx(view.getContext(), 1), Color.parseColor("#40000000"));
        // This drawable replaces any color set earlier by setBackgroundColor, because show applies
        // the style again every time.
        view.setBackground(shape);
        
        // 设置图标
        if (iconRes != 0) {
            // Every type assigns a nonzero drawable, so this path shows the icon; the GONE branch
            // mirrors the one in setIcon.
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        
        // 设置文本颜色
        messageView.setTextColor(textColor);
        
        // 设置内边距
        int padding = dpToPx(view.getContext(), 16);
        // The padding is 16dp on all sides (32px at density 2.0) and is set again on each show.
        view.setPadding(padding, padding, padding, padding);
    }
    
    /**
     * 设置自定义样式
     * @param gravity 位置
     * @param xOffset X轴偏移
     * @param yOffset Y轴偏移
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        // Overrides the bottom-centre position with the 100px offset set in init, and affects only
        // later shows of this instance.
        toast.setGravity(gravity, xOffset, yOffset);
    }
    
    /**
     * 设置自定义背景颜色
     * @param color 背景颜色
     */
    public void setBackgroundColor(int color) {
        view.setBackgroundColor(color);
    }
    
    /**
     * 设置文本样式
     * @param style 文本样式
     * @param size 文本大小
     */
    public void setTextStyle(int style, float size) {
        // style is a Typeface style constant such as Typeface.BOLD, and size is in sp, the unit
        // that setTextSize(float) uses.
        messageView.setTypeface(Typeface.defaultFromStyle(style));
        messageView.setTextSize(size);
    }
    
    /**
     * 设置图标
     * @param iconRes 图标资源ID
     */
    public void setIcon(int iconRes) {
        // Zero hides the icon instead of loading a resource, and a later show sets the type's icon
        // again.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 设置动画
     * @param animation 动画资源ID
     */
    public void setAnimation(int animation) {
        // 不使用动画参数，仅重新设置视图
        toast.setView(view);
    }
    
    // 静态快捷方法
    
    /**
     * 显示成功提示
     * @param context 上下文
     * @param message 提示信息
     */
    public static void success(Context context, String message) {
        // Each shortcut builds a new instance, and so a new Toast and a newly inflated layout, for
        // every message.
        ToastUtil toastUtil = new ToastUtil(context);
        toastUtil.show(message, ToastType.SUCCESS);
    }
    
    /**
     * 显示错误提示
     * @param context 上下文
     * @param message 提示信息
     */
    public static void error(Context context, String message) {
        ToastUtil toastUtil = new ToastUtil(context);
        toastUtil.show(message, ToastType.ERROR);
    }
    
    /**
     * 显示警告提示
     * @param context 上下文
     * @param message 提示信息
     */
    public static void warning(Context context, String message) {
        ToastUtil toastUtil = new ToastUtil(context);
        toastUtil.show(message, ToastType.WARNING);
    }
    
    /**
     * 显示信息提示
     * @param context 上下文
     * @param message 提示信息
     */
    public static void info(Context context, String message) {
        ToastUtil toastUtil = new ToastUtil(context);
        toastUtil.show(message, ToastType.INFO);
    }
    
    /**
     * 显示成功提示（资源文本）
     * @param context 上下文
     * @param resId 资源ID
     */
    public static void success(Context context, int resId) {
        // The resource overloads resolve the string from the caller's context and then delegate to
        // the String form.
        success(context, context.getString(resId));
    }
    
    /**
     * 显示错误提示（资源文本）
     * @param context 上下文
     * @param resId 资源ID
     */
    public static void error(Context context, int resId) {
        error(context, context.getString(resId));
    }
    
    /**
     * 显示警告提示（资源文本）
     * @param context 上下文
     * @param resId 资源ID
     */
    public static void warning(Context context, int resId) {
        warning(context, context.getString(resId));
    }
    
    /**
     * 显示信息提示（资源文本）
     * @param context 上下文
     * @param resId 资源ID
     */
    public static void info(Context context, int resId) {
        info(context, context.getString(resId));
    }
    
    /**
     * dp转px
     * @param context 上下文
     * @param dp dp值
     * @return px值
     */
    private int dpToPx(Context context, float dp) {
        // Multiplies by the display density and rounds, so 8dp at density 2.75 gives 22px.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
