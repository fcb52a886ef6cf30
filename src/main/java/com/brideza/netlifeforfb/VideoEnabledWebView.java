package com.brideza.netlifeforfb;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The main WebView; VideoChromeClient marks it while a video is shown fullscreen.
 */
public class VideoEnabledWebView extends WebView {
    /**
     * VideoChromeClient keeps this true from onShowCustomView until onHideCustomView.
     */
    boolean fullScreen = false;

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
