package com.brideza.netlifeforfb.utils;

import android.webkit.JavascriptInterface;

import com.brideza.netlifeforfb.MainActivity;
import com.brideza.netlifeforfb.marker.Marker;

public class VideoDetectorScript {
    private static Marker settings;

    public static void injectVideoDetector() {
        // Scripts are injected only once the shared web view exists; otherwise nothing happens.
        if (MainActivity.webView != null) {
            // Reports taps on video elements to the DETECT_VIDEO JavaScript interface
            String detectJs = new StringBuilder(String.valueOf("javascript:")).append("var elem = document.getElementsByClassName('_1o0y');").toString();
            detectJs = new StringBuilder(String.valueOf(detectJs)).append("for(var i = 0; i < elem.length; i++){").toString();
            detectJs = new StringBuilder(String.valueOf(detectJs)).append("var obj = elem[i];").toString();
            detectJs = new StringBuilder(String.valueOf(detectJs)).append("obj.onclick = function(){").toString();
            detectJs = new StringBuilder(String.valueOf(detectJs)).append("window.DETECT_VIDEO.detectVideo();}").toString();
            detectJs = new StringBuilder(String.valueOf(detectJs)).append("}").toString();
            // Reports the number of video elements on the page
            String countJs = new StringBuilder(String.valueOf(new StringBuilder(String.valueOf("javascript:")).append("var countVideos = document.getElementsByTagName('video');").toString())).append("var count = countVideos.length;").toString();
            countJs = new StringBuilder(String.valueOf(countJs)).append("window.DETECT_VIDEO.countVideos(count);").toString();
            // Both scripts need the page to expose a DETECT_VIDEO JavaScript interface, or their
            // calls fail inside the page.
            MainActivity.webView.loadUrl(detectJs);
            MainActivity.webView.loadUrl(countJs);
        }
    }

    public static void setCallback(Marker settings2) {
        settings = settings2;
    }

    @JavascriptInterface
    public void detectVideo() {
        settings.detectVideo();
    }

    @JavascriptInterface
    public void countVideos(int count) {
        settings.countVideos(count);
    }
}
