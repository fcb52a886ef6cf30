/*
 * Exercises the hooks MainActivity puts on its WebView. These cover fullscreen video through the
 * WebChromeClient custom view, the file chooser with its camera option, and hiding the ad
 * container when the layout gets short. They also cover video detection through the DETECT_VIDEO
 * JavaScript interface and downloading a clip from a local HttpServer made by Helpers.serve. Each
 * test starts main through Helpers.startMain and reaches the WebView through the static
 * MainActivity.webView and its Robolectric shadow.
 */
package com.brideza.netlifeforfb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.brideza.netlifeforfb.utils.VideoDetectorScript;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Test
    public void fullscreenVideoAndBackLeavesIt() {
        final MainActivity main = Helpers.startMain().get();
        final WebChromeClient chrome = shadowOf(MainActivity.webView).getWebChromeClient();
        final View video = new View(main);
        // A one-element array lets the lambda record the call, since a lambda can only capture
        // effectively final locals.
        final boolean[] hidden = new boolean[1];
        // Showing the custom view puts the video in videoLayout, hides the normal layout and sets
        // the window's fullscreen flag.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        final ViewGroup videoLayout = (ViewGroup) main.findViewById(R.id.videoLayout);
        assertSame(videoLayout, video.getParent());
        assertEquals(View.VISIBLE, videoLayout.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.nonVideoLayout).getVisibility());
        assertTrue(MainActivity.webView.isFullScreen());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Back during fullscreen video leaves the video instead of finishing. It calls the hide
        // callback, removes the view, shows the normal layout again and clears the flag.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nonVideoLayout).getVisibility());
        assertFalse(MainActivity.webView.isFullScreen());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fileChooserDeliversCameraPhoto() {
        final MainActivity main = Helpers.startMain().get();
        // Android 11+ hands an older app's camera file address to the media provider, which
        // Robolectric lacks; a target of 30 keeps the address as it is.
        main.getApplicationInfo().targetSdkVersion = 30;
        final WebChromeClient chrome = shadowOf(MainActivity.webView).getWebChromeClient();
        // The "nothing" markers tell a callback that got null apart from one that was never
        // called.
        final Object[] delivered = {"nothing", "nothing"};
        chrome.onShowFileChooser(MainActivity.webView, (ValueCallback<Uri[]>) uris -> delivered[0] = uris, null);
        // A second chooser request replaces the first, whose callback gets null, so only one
        // callback waits for a result.
        chrome.onShowFileChooser(MainActivity.webView, (ValueCallback<Uri[]>) uris -> delivered[1] = uris, null);
        assertNull(delivered[0]);
        final ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2004, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The first initial intent is the camera capture, and its output address must equal
        // main.pendingImagePath so the photo can be found later.
        final Intent camera = ((Intent[]) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        final Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(main.pendingImagePath, photo.toString());

        // RESULT_OK with null data makes the camera photo the delivered file.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, (Uri[]) delivered[1]);
        // A result with no chooser waiting, as after the activity was recreated, is ignored.
        main.onActivityResult(2004, Activity.RESULT_OK, null);
    }

    @Test
    public void softKeyboardHidesAds() {
        final MainActivity main = Helpers.startMain().get();
        final View layout = main.findViewById(R.id.nonVideoLayout);
        // The width stays 320, and the height goes from 150 to 410. At the short height the ads
        // are gone, as when a soft keyboard takes the screen. At the tall height they show again.
        final int width = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
        layout.measure(width, View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        assertEquals(View.GONE, MainActivity.adContainer.getVisibility());
        layout.measure(width, View.MeasureSpec.makeMeasureSpec(410, View.MeasureSpec.EXACTLY));
        assertEquals(View.VISIBLE, MainActivity.adContainer.getVisibility());
    }

    @Test
    public void tappedVideoIsDownloaded() throws Exception {
        // The four bytes served here must be exactly what the saved file holds at the end.
        final byte[] movie = {9, 8, 7, 6};
        final HttpServer server = Helpers.serve(movie, new String[1]);
        final MainActivity main = Helpers.startMain().get();
        final WebViewClient client = shadowOf(MainActivity.webView).getWebViewClient();
        // When a page finishes, the detection script is run through loadUrl, so the last loaded
        // address holds the script that reports the video count.
        client.onPageFinished(MainActivity.webView, "https://0.facebook.com");
        assertTrue(shadowOf(MainActivity.webView).getLastLoadedUrl().contains("window.DETECT_VIDEO.countVideos(count)"));

        final VideoDetectorScript page = (VideoDetectorScript) shadowOf(MainActivity.webView).getJavascriptInterface("DETECT_VIDEO");
        // A count above zero shows the download menu item.
        page.countVideos(2);
        assertTrue(main.optionsMenu.findItem(R.id.action_download).isVisible());
        page.detectVideo();
        // The test expects the page start after detectVideo to give the address the download item
        // fetches.
        client.onPageStarted(MainActivity.webView, Helpers.url(server, "/clip.mp4?x=1"), null);
        shadowOf(main).clickMenuItem(R.id.action_download);
        // Waits for the completion toast before the next download starts.
        Helpers.awaitToast("Download complete");
        // A server that gives no length completes as well.
        page.detectVideo();
        client.onPageStarted(MainActivity.webView, Helpers.url(server, "/clip.mp4?length=none"), null);
        shadowOf(main).clickMenuItem(R.id.action_download);
        Helpers.awaitToast("Download complete");
        // The server is stopped only after both downloads have finished.
        server.stop(0);
        // Saved clips are named "video", then seven digits, then ".mp4". Both downloads got the
        // same bytes, so the first match is enough.
        final File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("video\\d{7}\\.mp4"));
        assertArrayEquals(movie, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void pageWithoutVideosHidesDownload() {
        final MainActivity main = Helpers.startMain().get();
        final VideoDetectorScript page = (VideoDetectorScript) shadowOf(MainActivity.webView).getJavascriptInterface("DETECT_VIDEO");
        page.countVideos(1);
        // A count of 0 after a count of 1 must leave the download item hidden.
        page.countVideos(0);
        assertFalse(main.optionsMenu.findItem(R.id.action_download).isVisible());
    }
}
