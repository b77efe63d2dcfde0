/*
 * Draws a one-shot burst of twenty white five-point stars that grow, shrink, spin and fade over
 * 800 ms, and then hides itself. startEffect cancels any running effect, scatters new stars across
 * the view and drives a 0-to-1 ValueAnimator. Its update listener rewrites each star's scale,
 * alpha and rotation and then invalidates the view, and onDraw paints the current star list. The
 * list is shared between the animator callback and onDraw, which both run on the UI thread, and
 * stopEffect cancels the animation, which also hides the view.
 */
package com.talvatec.live.Living;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 星星特效视图
 */
public class StarEffectView extends View {
    
    private Paint mPaint;
    /**
     * Cleared and refilled by each startEffect. After an effect ends it keeps the last stars, with
     * alpha 0 and scale 0, until the next start.
     */
    private List<Star> mStars;
    private AnimatorSet mAnimatorSet;
    private Random mRandom;
    
    public StarEffectView(Context context) {
        super(context);
        init();
    }
    
    public StarEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mStars = new ArrayList<>();
        mRandom = new Random();
    }
    
    /**
     * 开始星星特效动画
     */
    public void startEffect() {
        // 如果已经在播放动画，先停止
        stopEffect();
        // Both the end and the cancel listener hide the view, so each new effect shows it again.
        setVisibility(View.VISIBLE);
        
        // 清空之前的星星
        mStars.clear();
        
        // Cancelling the old animation fires its cancel listener and hides the view, which is why
        // visibility is set only after stopEffect.
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        
        // 确保视图尺寸有效
        if (viewWidth == 0 || viewHeight == 0) {
            // 使用默认尺寸
            viewWidth = 1080;
            // Before layout both sizes are 0, so the stars are placed as if the view were 1080 by
            // 1920.
            viewHeight = 1920;
        }
        
        // 创建多个星星
        int starCount = 20;
        for (int i = 0; i < starCount; i++) {
            Star star = new Star();
            // 星星位置在视图中心附近，但有一定随机偏移
            star.x = viewWidth / 2f + (mRandom.nextFloat() - 0.5f) * viewWidth * 0.8f;
            star.y = viewHeight / 2f + (mRandom.nextFloat() - 0.5f) * viewHeight * 0.8f;
            // The outer radius ranges from 10 to 30 px before scaling.
            star.size = 10 + mRandom.nextFloat() * 20; // 星星大小随机
            star.alpha = 255;

            star.angle = mRandom.nextFloat() * 360; // 随机角度
            star.distance = 50 + mRandom.nextFloat() * 100; // 随机距离
            mStars.add(star);
        }
        
        // 创建动画：星星缩放、旋转并淡出
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        // Progress moves fast at first and then slows, so the stars grow quickly and fade out
        // gently.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            
            // 更新星星状态
            for (Star star : mStars) {
                // 先放大，再缩小到0
                if (progress < 0.5f) {
                    // 前半段从0放大到1.5倍
                    star.scaleX = star.scaleY = 1.5f * (progress * 2);
                } else {
                    // 后半段缩小到0
                    star.scaleX = star.scaleY = 1.5f * (1 - (progress - 0.5f) * 2);
                }
                
                // 透明度变化
                star.alpha = (int) (255 * (1 - progress));
                
                // 旋转效果
                star.rotation = progress * 360;
            }
            
            invalidate();
        });
        
        animator.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // 动画结束后隐藏自身
                setVisibility(View.GONE);
            }
            
            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                setVisibility(View.GONE);
            }
            
            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {}
        });
        
        // Wrapping the animator in a set lets stopEffect cancel it through one field.
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(animator);
        mAnimatorSet.start();
        
        // Before the first update the new stars draw at their defaults: scale 1, alpha 255 and no
        // rotation.
        invalidate();
    }
    
    /**
     * 停止星星特效动画
     */
    public void stopEffect() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Nothing is drawn before the first startEffect.
        if (mStars.isEmpty()) {
            return;
        }
        
        for (Star star : mStars) {
            // 设置颜色（白色星星），须在设置透明度之前，否则会覆盖透明度
            mPaint.setColor(0xFFFFFFFF);
            
            // 设置透明度
            mPaint.setAlpha(star.alpha);
            
            // 绘制星星
            canvas.save();
            // Translating first makes each star rotate and scale about its own center rather than
            // about the view's origin.
            canvas.translate(star.x, star.y);
            canvas.rotate(star.rotation);
            canvas.scale(star.scaleX, star.scaleY);
            
            drawStar(canvas, 0, 0, star.size, mPaint);
            
            canvas.restore();
        }
    }
    
    /**
     * 以给定半径绘制五个顶点相连的星形
     */
    private void drawStar(Canvas canvas, float centerX, float centerY, float size, Paint paint) {
        Path path = new Path();
        
        // Because y grows downward on screen, the first point lies directly below the center. For
        // size 20 it is (0, 20).
        float angle = (float) (Math.PI / 2);
        
        for (int i = 0; i < 5; i++) {
            float outerX = centerX + (float) (size * Math.cos(angle));
            float outerY = centerY + (float) (size * Math.sin(angle));
            
            if (i == 0) {
                path.moveTo(outerX, outerY);
            } else {
                path.lineTo(outerX, outerY);
            }
            
            // Each step adds 144 degrees, so the path joins every second of five points evenly
            // spaced on a circle whose radius is size.
            angle += (float) (4 * Math.PI / 5);
        }
        
        // With Path's default winding fill, the inner pentagon of the crossing outline is filled
        // too, so the star is solid.
        path.close();
        canvas.drawPath(path, paint);
        
        // 添加内部小圆点，增强发光效果
        int originalAlpha = paint.getAlpha();
        // The circle is drawn at half the star's alpha, for example 191 becomes 95, over a radius
        // of 0.3 × size.
        paint.setAlpha(originalAlpha / 2);
        canvas.drawCircle(centerX, centerY, size * 0.3f, paint);
        paint.setAlpha(originalAlpha); // 恢复原始alpha
    }
    
    /**
     * 星星对象
     */
    private static class Star {
        float x;        // X坐标
        float y;        // Y坐标
        float size;     // 大小
        int alpha = 255; // 透明度
        /**
         * These defaults matter only for the draw before the first animation frame.
         */
        float scaleX = 1.0f; // X轴缩放比例
        float scaleY = 1.0f; // Y轴缩放比例
        float rotation = 0f; // 旋转角度
        float angle;    // 随机角度
        float distance; // 随机距离
    }
}
