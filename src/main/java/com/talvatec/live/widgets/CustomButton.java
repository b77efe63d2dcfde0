/*
 * Button whose typeface comes from FontManager. Every constructor applies it through init.
 * updateFont asks FontManager again on each call, so calling it later applies whatever typeface
 * FontManager then returns. The setBackgroundResource override only delegates to the parent.
 */
package com.talvatec.live.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.talvatec.live.utils.FontManager;

public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
        init(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        updateFont(context);
    }

    public void updateFont(Context context) {
        // 手动获取 Typeface 并应用
        Typeface typeface = FontManager.getInstance().getCurrentTypeface(context);
        setTypeface(typeface);

    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
    }
}
