/*
 * Puts the player view that the WebView hands over for fullscreen video into videoLayout, and
 * hides the page layout while it is shown. The view and its callback are held between
 * onShowCustomView and onHideCustomView. The web view's fullScreen flag records which state is
 * current, so a hide with no show before it does nothing. Back is routed through onBackPressed,
 * which uses the same hide path.
 */
package com.brideza.netlifeforfb;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's fullscreen video in videoLayout in place of nonVideoLayout, and reports each
 * switch to the fullscreen listener.
 */
public class VideoChromeClient extends WebChromeClient {
    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private final VideoEnabledWebView webView;
    private BooleanCallback fullscreenListener;
    /**
     * Non-null only between a show and the next hide.
     */
    private View videoView;
    private CustomViewCallback videoCallback;

    public VideoChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setFullscreenListener(BooleanCallback listener) {
        fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoCallback = callback;
        webView.fullScreen = true;
        // INVISIBLE keeps the page's space in the layout while the video covers it.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenListener != null)
            fullscreenListener.onStateChanged(true);
    }

    @Override
    public void onHideCustomView() {
        // A second hide returns here; going on would call videoCallback after it was set to null
        // and throw NullPointerException.
        if (!webView.fullScreen)
            return;
        webView.fullScreen = false;
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        // Tells the WebView that its custom view has been removed.
        videoCallback.onCustomViewHidden();
        videoView = null;
        videoCallback = null;
        if (fullscreenListener != null)
            fullscreenListener.onStateChanged(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        loadingView.setVisibility(View.VISIBLE);
        return loadingView;
    }

    /** Leaves fullscreen if a video is shown; true when Back was used for that. */
    public boolean onBackPressed() {
        if (!webView.isFullScreen())
            return false;
        // Reuses the normal hide path, so the listener is told about the change.
        onHideCustomView();
        return true;
    }
}
