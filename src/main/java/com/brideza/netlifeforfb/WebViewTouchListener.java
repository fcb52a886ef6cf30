package com.brideza.netlifeforfb;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the WebView focus on a touch, so that page fields take typing; the touch goes on.
 */
class WebViewTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    WebViewTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!v.hasFocus())
            v.requestFocus();
        // False leaves the event to the WebView, so taps and scrolls still reach the page.
        return false;
    }
}
