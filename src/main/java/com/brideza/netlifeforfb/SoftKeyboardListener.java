package com.brideza.netlifeforfb;

import android.view.View;

/**
 * Hides the ads while the soft keyboard is open.
 */
class SoftKeyboardListener implements BooleanCallback {
    final MainActivity activity;

    SoftKeyboardListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean enabled) {
        // GONE rather than INVISIBLE, so the page gets the ads' space while typing.
        MainActivity.adContainer.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }
}
