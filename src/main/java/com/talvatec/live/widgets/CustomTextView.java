/*
 * Text view whose typeface comes from FontManager. It is applied in every constructor, and
 * updateFont can be called again later to apply whatever typeface FontManager currently returns.
 */
package com.talvatec.live.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvatec.live.utils.FontManager;

public class CustomTextView extends AppCompatTextView {
    
    public CustomTextView(Context context) {
        super(context);
        init(context);
    }
    
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
}
