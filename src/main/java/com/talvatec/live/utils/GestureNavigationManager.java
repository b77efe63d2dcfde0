/*
 * Turns fling gestures on a view into left, right, up or down callbacks on a listener. A
 * GestureDetector built in the constructor receives touch events in one of two ways: through the
 * touch listener that attachToView installs, or through onTouchEvent. Its onFling picks the
 * dominant axis and checks distance, speed and drift before calling the listener. Taps and double
 * taps are left unhandled.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureNavigationManager {
    
    private static final String TAG = "GestureNavigationManager";
    
    // 滑动阈值
    private static final int MIN_DISTANCE = 120;
    /**
     * Distances are in pixels and velocity in pixels per second, as GestureDetector reports them;
     * MIN_DISTANCE applies along the main axis and MAX_OFF_PATH limits drift on the other one.
     */
    private static final int THRESHOLD_VELOCITY = 200;
    private static final int MAX_OFF_PATH = 200;
    
    private Context context;
    private GestureDetector gestureDetector;
    /**
     * May be null, in which case a qualifying fling is still consumed but no callback runs.
     */
    private OnSwipeListener swipeListener;
    
    public interface OnSwipeListener {
        void onSwipeLeft();
        void onSwipeRight();
        void onSwipeUp();
        void onSwipeDown();
    }
    
    public GestureNavigationManager(Context context) {
        this.context = context;
        initGestureDetector();
    }
    
    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }
    
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    
                    // The larger of the two displacements decides the axis, so a diagonal fling
                    // counts as one direction only; a tie goes to the vertical branch.
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        // 水平滑动
                        if (Math.abs(diffX) > MIN_DISTANCE && Math.abs(velocityX) > THRESHOLD_VELOCITY && Math.abs(diffY) < MAX_OFF_PATH) {
                            // For example, dx = -150, dy = 30 and velocityX = -900 pass all three
                            // checks and report a left swipe, while dx = -100 fails the distance
                            // check and falls through to false.
                            if (diffX > 0) {
                                // 向右滑动
                                if (swipeListener != null) {
                                    swipeListener.onSwipeRight();
                                }
                            } else {
                                // 向左滑动
                                if (swipeListener != null) {
                                    swipeListener.onSwipeLeft();
                                }
                            }
                            // Returning true marks the fling as consumed.
                            return true;
                        }
                    } else {
                        // 垂直滑动
                        if (Math.abs(diffY) > MIN_DISTANCE && Math.abs(velocityY) > THRESHOLD_VELOCITY && Math.abs(diffX) < MAX_OFF_PATH) {
                            if (diffY > 0) {
                                // 向下滑动
                                if (swipeListener != null) {
                                    swipeListener.onSwipeDown();
                                }
                            } else {
                                // 向上滑动
                                if (swipeListener != null) {
                                    swipeListener.onSwipeUp();
                                }
                            }
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // 忽略异常
                }
                // Reached when the checks fail or an exception was caught while reading the
                // events, so the fling is left unhandled.
                return false;
            }
            
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // 单击事件，可以忽略
                return false;
            }
            
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 双击事件，可以忽略
                return false;
            }
        });
    }
    
    /**
     * Replaces any touch listener already on the view; the view's own touch handling still runs
     * for each event the detector returns false for.
     */
    public void attachToView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }
    
    /**
     * 处理触摸事件
     * @param event 触摸事件
     * @return 是否处理了该事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        // For callers that forward touch events themselves instead of using attachToView.
        return gestureDetector.onTouchEvent(event);
    }
}
