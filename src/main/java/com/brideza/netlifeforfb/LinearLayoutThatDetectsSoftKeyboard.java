package com.brideza.netlifeforfb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Tells its listener when the soft keyboard opens (true) or closes (false), from the height it is
 * measured at.
 */
public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {
    private BooleanCallback listener;
    private boolean keyboardShown = false;

    public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(BooleanCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The keyboard is taken as open when this layout gets less than two thirds of the screen.
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // For example, a 1920 px screen measured at 1200 px leaves 720 > 640, so the keyboard
        // counts as shown.
        final boolean shown = screenHeight - MeasureSpec.getSize(heightMeasureSpec) > screenHeight / 3;
        // The listener hears only changes, not every measure pass.
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null)
                listener.onStateChanged(shown);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
