package com.brideza.netlifeforfb;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brideza.netlifeforfb.utils.VideoDetectorScript;

/**
 * MainActivity's WebViewClient: catches the address of a tapped video for Download, and injects
 * the video detector into each page.
 */
class WebClient extends WebViewClient {
    final MainActivity activity;

    WebClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // After a tap on a video, the WebView goes to the video file itself.
        if (MainActivity.videoTapped && url.contains(".mp4")) {
            activity.downloadUri = Uri.parse(url);
            MainActivity.videoTapped = false;
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injected after every finished load, since navigation replaces the page holding the last
        // one.
        VideoDetectorScript.injectVideoDetector();
    }
}
