/*
 * Robolectric tests that drive MainActivity through its menu, toolbar spinner, Back key,
 * long-press menu and touch listener. They check what reaches the shadow WebView, toasts, the
 * clipboard, started intents and files. Each test starts the app through Helpers.startMain, so the
 * first-run flag is already set, and reads the static MainActivity.webView.
 */
package com.brideza.netlifeforfb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Spinner;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    @Test
    public void siteChoiceLoadsSiteAndIsKeptForNextStart() {
        final MainActivity main = Helpers.startMain().get();
        ((Spinner) main.findViewById(R.id.spinner_toolbar)).setSelection(2);
        // The Spinner delivers onItemSelected through a posted message, so the main looper has to
        // run before the load can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.facebook.com", shadowOf(MainActivity.webView).getLastLoadedUrl());
        // Position 2 is the desktop site, which loads with a desktop browser user agent.
        assertTrue(MainActivity.webView.getSettings().getUserAgentString().contains("Windows NT"));

        // A new start with no new selection must load the desktop address again and put the
        // spinner back at 2, so the choice has to persist between starts.
        Helpers.startMain();
        assertEquals("https://www.facebook.com", shadowOf(MainActivity.webView).getLastLoadedUrl());
        assertEquals(2, ((Spinner) MainActivity.webView.getRootView().findViewById(R.id.spinner_toolbar)).getSelectedItemPosition());
    }

    @Test
    public void menuRefreshBackLogoutAndClose() {
        final MainActivity main = Helpers.startMain().get();
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // Refresh reloads the current page once instead of loading an address.
        assertEquals(1, shadowOf(MainActivity.webView).getReloadInvocations());

        shadowOf(main).clickMenuItem(R.id.action_back);
        // The shadow WebView starts with no history, so Back only shows a toast and does not
        // navigate.
        assertEquals(main.getString(R.string.no_previus), ShadowToast.getTextOfLatestToast());
        shadowOf(MainActivity.webView).setCanGoBack(true);
        shadowOf(main).clickMenuItem(R.id.action_back);
        assertEquals(1, shadowOf(MainActivity.webView).getGoBackInvocations());

        // A login cookie and a page on the zero site set up logout, which must drop the cookie,
        // load the zero site's root and clear the history.
        CookieManager.getInstance().setCookie("https://www.facebook.com", "c_user=1");
        MainActivity.webView.loadUrl("https://0.facebook.com/home.php");
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertNull(CookieManager.getInstance().getCookie("https://www.facebook.com"));
        assertEquals("https://0.facebook.com", shadowOf(MainActivity.webView).getLastLoadedUrl());
        assertTrue(shadowOf(MainActivity.webView).wasClearHistoryCalled());

        shadowOf(main).clickMenuItem(R.id.action_close);
        assertTrue(main.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotSavesJpegAndShowsPath() {
        final MainActivity main = Helpers.startMain().get();
        // NATIVE graphics mode lets the view be drawn into a real bitmap, so the JPEG has content;
        // storage is reported as mounted for this test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(main).clickMenuItem(R.id.action_screenshot);
        final File[] shots = new File(Environment.getExternalStorageDirectory(), "Multi Screenshots").listFiles();
        // One click gives one file in the Multi Screenshots folder, and the toast shows its full
        // path on a second line.
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);
        assertEquals(main.getString(R.string.saved) + "\n" + shots[0], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenshotWithoutStorageWritesNothing() {
        final MainActivity main = Helpers.startMain().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(main).clickMenuItem(R.id.action_screenshot);
        assertEquals(main.getString(R.string.not_found_sdcard), ShadowToast.getTextOfLatestToast());
        // When storage is not mounted the folder is not even created.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Multi Screenshots").exists());
    }

    @Test
    public void backKeyGoesBackThenWarnsThenCloses() {
        final MainActivity main = Helpers.startMain().get();
        final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(MainActivity.webView).setCanGoBack(true);
        // true means Back was used up by going back in the page.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(MainActivity.webView).getGoBackInvocations());

        shadowOf(MainActivity.webView).setCanGoBack(false);
        // With no history, the first Back only warns and the second one finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.no_previus_close), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void imageLongPressSavesSharesAndCopiesLink() throws Exception {
        final byte[] image = {1, 2, 3, 4, 5};
        // The local server returns these five bytes at any path, so the saved file can be compared
        // byte for byte.
        final HttpServer server = Helpers.serve(image, new String[1]);
        final MainActivity main = Helpers.startMain().get();
        final String link = Helpers.url(server, "/photo.jpg");
        // The hit test reports an image at this link; in this test, action 201 saves it, 202
        // shares it and 203 copies it.
        shadowOf(MainActivity.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, link));
        MainActivity.webView.createContextMenu(new ContextMenuBuilder(main));

        main.onContextItemSelected(new RoboMenuItem(201));
        // The download ends on another thread, so the looper is run until the completion toast
        // appears, and only then is the server stopped.
        Helpers.awaitToast("Download complete");
        server.stop(0);
        // The saved name is "image", seven digits and ".jpg".
        final File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("image\\d{7}\\.jpg"));
        assertArrayEquals(image, Files.readAllBytes(saved[0].toPath()));

        main.onContextItemSelected(new RoboMenuItem(202));
        final Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share opens a chooser wrapping a send intent whose text is the link itself.
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        main.onContextItemSelected(new RoboMenuItem(203));
        final ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void linkActionsWithoutLinkShowError() {
        final MainActivity main = Helpers.startMain().get();
        // No long press has set a link, so each of the three actions shows the error toast.
        for (int id = 201; id <= 203; id++) {
            // Cleared on each pass, so each action is checked against its own toast.
            ShadowToast.reset();
            main.onContextItemSelected(new RoboMenuItem(id));
            assertEquals(main.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void touchGivesFocusAndGoesOn() {
        Helpers.startMain();
        final View.OnTouchListener listener = shadowOf(MainActivity.webView).getOnTouchListener();
        // Robolectric's WebView hands requestFocus to a provider that refuses it, so a plain
        // focusable view takes its place.
        final View page = new View(MainActivity.webView.getContext());
        page.setFocusableInTouchMode(true);
        // false lets the touch go on to the view after focus is taken.
        assertFalse(listener.onTouch(page, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertTrue(page.hasFocus());
    }
}
