/*
 * Injects two JavaScript snippets into MainActivity's shared WebView and relays their calls back
 * to a static Marker callback. injectVideoDetector runs both snippets as javascript: URLs. The
 * page then calls detectVideo or countVideos on window.DETECT_VIDEO, so an instance of this class
 * must be exposed to the page under that name. setCallback must run before the page calls in.
 */
package com.brideza.netlifeforfb.utils;

import android.webkit.JavascriptInterface;

import com.brideza.netlifeforfb.MainActivity;
import com.brideza.netlifeforfb.marker.Marker;

public class VideoDetectorScript {
    /**
     * Static, so every instance relays to the one Marker most recently passed to setCallback.
     */
    private static Marker callback;

    public static void injectVideoDetector() {
        if (MainActivity.webView != null) {
            // Reports taps on video elements to the DETECT_VIDEO JavaScript interface
            String detectJs = "javascript:" + "var elem = document.getElementsByClassName('_1o0y');";
            detectJs += "for(var i = 0; i < elem.length; i++){";
            detectJs += "var obj = elem[i];";
            detectJs += "obj.onclick = function(){";
            detectJs += "window.DETECT_VIDEO.detectVideo();}";
            detectJs += "}";
            // Reports the number of video elements on the page
            String countJs = "javascript:" + "var countVideos = document.getElementsByTagName('video');" + "var count = countVideos.length;";
            countJs += "window.DETECT_VIDEO.countVideos(count);";
            // Click hooks attach only to matching elements present when this script runs; elements
            // added later get none.
            MainActivity.webView.loadUrl(detectJs);
            MainActivity.webView.loadUrl(countJs);
        }
    }

    public static void setCallback(Marker callback) {
        VideoDetectorScript.callback = callback;
    }

    @JavascriptInterface
    public void detectVideo() {
        callback.detectVideo();
    }

    @JavascriptInterface
    public void countVideos(int count) {
        callback.countVideos(count);
    }
}
