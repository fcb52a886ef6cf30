/*
 * Holder that keeps a reference to one VideoEnabledWebView.
 */
package com.brideza.netlifeforfb;

public class VideoWebViewHolder {
    final VideoEnabledWebView webView;

    public VideoWebViewHolder(VideoEnabledWebView webView) {
        this.webView = webView;
    }
}
