package com.brideza.netlifeforfb;

import android.view.WindowManager;

/**
 * Makes MainActivity's window fullscreen while a video is, and puts it back after.
 */
class FullscreenListener implements BooleanCallback {
    final MainActivity activity;

    FullscreenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean enabled) {
        // VideoChromeClient calls this with true on entering fullscreen video and with false on
        // leaving it.
        if (enabled)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
