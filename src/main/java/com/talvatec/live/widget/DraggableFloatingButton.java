/*
 * Subclass of FloatingFeedbackButton that adds no behaviour of its own: each constructor passes
 * straight to the parent, whose init and onTouchEvent supply the click and drag handling.
 */
package com.talvatec.live.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DraggableFloatingButton extends FloatingFeedbackButton {

    private float dX, dY;
    private float startX, startY;
    private OnFloatingButtonClickListener listener;

    public interface OnFloatingButtonClickListener {
        void onButtonClick();
    }

    /**
     * Each constructor relies on the matching parent constructor to run init, so instances get the
     * same click fallback and drag-and-snap behaviour as the parent.
     */
    public DraggableFloatingButton(Context context) {
        super(context);
    }

    public DraggableFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
