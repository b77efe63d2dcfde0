/*
 * A spinning-arc loading indicator. startLoading makes the view visible and starts a background
 * thread that advances startAngle by 5 degrees about every 16 ms and requests a redraw. onDraw
 * draws a fixed 60-degree arc of a circle centred in the view at that angle. stopLoading clears
 * the flag, hides the view and interrupts the thread. Detaching from the window stops the thread
 * but keeps isLoading, and reattaching starts a fresh thread, so a spinner that was loading
 * resumes.
 */
package com.talvatec.live.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {
    private Paint paint;
    private RectF rectF;
    private float startAngle = 0;
    private float sweepAngle = 60;
    private int color = Color.parseColor("#D32F2F");
    private boolean isLoading = false;
    private Thread animationThread;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // The 10 px inset keeps the 8 px stroke, which extends 4 px on each side of the path,
        // inside the view; a 100 x 80 view gives radius 40 - 10 = 30.
        int radius = Math.min(width, height) / 2 - 10;

        // Views 20 px or smaller on their short side draw nothing.
        if (radius <= 0) return;

        rectF.set(
            width / 2 - radius,
            height / 2 - radius,
            width / 2 + radius,
            height / 2 + radius
        );

        // useCenter is false, so only the curved stroke is drawn, not a pie wedge.
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
    }

    public void startLoading() {
        // Prevents a second animation thread while one is already running.
        if (isLoading) return;

        isLoading = true;
        setVisibility(VISIBLE);

        animationThread = new Thread(() -> {
            while (isLoading) {
                // 72 steps of 5 degrees at roughly 16 ms each make one turn take about 1.15 s,
                // plus scheduling delay.
                startAngle += 5;
                if (startAngle >= 360) {
                    startAngle = 0;
                }
                // postInvalidate is required because this runs off the UI thread, where invalidate
                // may not be called.
                postInvalidate();

                try {
                    Thread.sleep(16); // 约 60FPS
                } catch (InterruptedException e) {
                    // An interrupt from stopLoading or onDetachedFromWindow wakes the sleep early;
                    // the flag is restored and the loop exits.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        });
        animationThread.start();
    }

    public void stopLoading() {
        // Clearing the flag also ends the loop on its next check, even if the interrupt lands
        // outside the sleep.
        isLoading = false;
        setVisibility(GONE);
        if (animationThread != null) {
            animationThread.interrupt();
            animationThread = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the animation that was halted when the view was detached while loading.
        if (isLoading && animationThread == null) {
            // The flag is reset first because startLoading returns early while isLoading is true.
            isLoading = false;
            startLoading();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Halts the thread but keeps isLoading so a later reattach resumes the animation.
        if (animationThread != null) {
            animationThread.interrupt();
            animationThread = null;
        }
        super.onDetachedFromWindow();
    }

    public void setColor(int color) {
        this.color = color;
        // The paint is updated together with the field, so the next frame uses the new colour;
        // postInvalidate allows calls from any thread.
        paint.setColor(color);
        postInvalidate();
    }
}
