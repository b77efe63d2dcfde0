/*
 * An image button that floats over a screen, can be dragged with a finger and, when released,
 * snaps to the nearer left or right edge of its parent. onTouchEvent records the finger-to-view
 * offset on DOWN and moves the view on MOVE. On UP, a gesture shorter than 10 pixels on both axes
 * counts as a tap and calls performClick; anything longer calls stickToSide. The click listener
 * set in init forwards to a custom listener if one is set, otherwise it opens FeedbackActivity.
 * After snapping, the position listener gets the target coordinates.
 */
package com.talvatec.live.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.talvatec.live.FeedbackActivity;

public class FloatingFeedbackButton extends AppCompatImageButton {

    /**
     * dX/dY hold the offset from the finger's raw screen position to the view's x/y; startX/startY
     * hold the raw position at DOWN for the tap test.
     */
    private float dX, dY;
    private float startX, startY;
    private OnFloatingButtonClickListener listener;
    /**
     * When false, touches go to the standard button handling, so plain taps still fire the click
     * listener but the button cannot be moved.
     */
    private boolean enableDragging = true;
    private OnPositionChangedListener positionChangedListener;

    public FloatingFeedbackButton(Context context) {
        super(context);
        init();
    }

    public FloatingFeedbackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingFeedbackButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 设置点击监听器
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 如果设置了自定义监听器，使用它
                    listener.onButtonClick();
                } else {
                    // 否则默认跳转到FeedbackActivity
                    Intent intent = new Intent(getContext(), FeedbackActivity.class);
                    // No new-task flag is added, so this depends on the view having been inflated
                    // with an Activity context.
                    getContext().startActivity(intent);
                }

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableDragging) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example: view at x = 800 and finger at raw x = 850 give dX = -50; moving the
                // finger to 600 places the view at 550, keeping the grabbed point under the
                // finger.
                dX = getX() - event.getRawX();
                dY = getY() - event.getRawY();
                startX = event.getRawX();
                startY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // A zero duration makes each MOVE a jump rather than a visible animation, so the
                // button tracks the finger.
                animate()
                        .x(event.getRawX() + dX)
                        .y(event.getRawY() + dY)
                        .setDuration(0)
                        .start();
                break;

            case MotionEvent.ACTION_UP:
                float distanceX = event.getRawX() - startX;
                float distanceY = event.getRawY() - startY;

                // 如果移动距离很小，则认为是点击
                if (Math.abs(distanceX) < 10 && Math.abs(distanceY) < 10) {
                    // Needed because this method consumes every event itself and never calls
                    // super, so the normal click detection never runs.
                    performClick();
                } else {
                    // 移动后让按钮贴到最近的屏幕边缘
                    // This snaps the view and reports the final edge position to the listener.
                    stickToSide();
                }
                break;

            // Other actions, such as cancel, fall through here; the button stays where it was last
            // moved, with no snap and no listener call.
            default:
                return false;
        }
        return true;
    }

    // 将dp转换为像素
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    // 确保按钮始终贴到屏幕边缘
    private void stickToSide() {
        // Without a View parent there are no bounds to snap against, so the method returns without
        // moving the button or notifying.
        if (getParent() == null || !(getParent() instanceof View)) return;

        View parent = (View) getParent();
        float parentWidth = parent.getWidth();
        float parentHeight = parent.getHeight();
        float x = getX();
        float y = getY();

        // 设置顶部距离
        int topPadding = dpToPx(130); // 避免与状态栏重叠

        // 确保按钮不会移到状态栏区域
        if (y < topPadding) {
            y = topPadding;
        }

        // 确保按钮不会移到底部导航栏区域
        float bottomLimit = parentHeight - dpToPx(200); // 保留底部空间
        if (y > bottomLimit) {
            y = bottomLimit;
        }

        // 判断按钮应该贴到左侧还是右侧
        if (x > parentWidth / 2) {
            x = parentWidth - getWidth();
        } else {
            x = 0;
        }

        animate()
                .x(x)
                .y(y)
                .setDuration(200)
                .start();

        // 通知位置改变
        if (positionChangedListener != null) {
            positionChangedListener.onPositionChanged(x, y);
        }
    }
    /**
     * 设置按钮点击监听器
     * @param listener 点击监听器
     */
    public void setOnFloatingButtonClickListener(OnFloatingButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置位置改变监听器
     * @param listener 位置改变监听器
     */
    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.positionChangedListener = listener;
    }

    /**
     * 设置是否允许拖动
     * @param enableDragging 是否允许拖动
     */
    public void setEnableDragging(boolean enableDragging) {
        this.enableDragging = enableDragging;
    }

    /**
     * 设置按钮位置
     * @param x X坐标
     * @param y Y坐标
     */
    public void setPosition(float x, float y) {
        // Sets the position directly without animation; getX and getY return these values
        // afterwards.
        setX(x);
        setY(y);
    }

    public interface OnFloatingButtonClickListener {
        void onButtonClick();
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(float x, float y);
    }
}
