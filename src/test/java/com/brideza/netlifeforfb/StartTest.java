/*
 * Checks what MainActivity does on a first start and on a later one. On a first start it starts
 * FirstActivity for result with code 1001 and loads nothing. Pressing the start button stores
 * START_INIT as true, and once that result is handed back the site loads. Leaving the first-run
 * screen with back returns RESULT_CANCELED, and MainActivity then finishes. A start through
 * Helpers.startMain opens no other screen and loads the site at once.
 */
package com.brideza.netlifeforfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartShowsFirstActivityThenLoadsSite() {
        // Built directly, not through Helpers.startMain, so the first-run path is taken.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ShadowActivity.IntentForResult first = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FirstActivity.class.getName(), first.intent.getComponent().getClassName());
        assertEquals(1001, first.requestCode);
        // The site must not load until the first-run screen is done.
        assertNull(shadowOf(MainActivity.webView).getLastLoadedUrl());

        final FirstActivity welcome = Robolectric.buildActivity(FirstActivity.class, first.intent).setup().get();
        welcome.findViewById(R.id.start).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(welcome).getBoolean("START_INIT", false));
        // The result is handed back by hand, because Robolectric does not return it from
        // FirstActivity on its own.
        shadowOf(main).receiveResult(first.intent, shadowOf(welcome).getResultCode(), null);
        assertEquals("https://0.facebook.com", shadowOf(MainActivity.webView).getLastLoadedUrl());
    }

    @Test
    public void firstStartLeftWithBackClosesApp() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ShadowActivity.IntentForResult first = shadowOf(main).getNextStartedActivityForResult();
        final FirstActivity welcome = Robolectric.buildActivity(FirstActivity.class, first.intent).setup().get();
        welcome.onBackPressed();
        shadowOf(main).receiveResult(first.intent, shadowOf(welcome).getResultCode(), null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(welcome).getResultCode());
        // A cancelled first run ends the app instead of showing the site.
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterStartOpensSiteDirectly() {
        final MainActivity main = Helpers.startMain().get();
        // No first-run screen is started on this path.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("https://0.facebook.com", shadowOf(MainActivity.webView).getLastLoadedUrl());
    }
}
