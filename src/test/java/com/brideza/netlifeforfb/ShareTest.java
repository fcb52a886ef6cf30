/*
 * Tests the prompt shown after a counted number of app closes. tenthClose stores 9 as the close
 * count, then starts and destroys MainActivity so that close is the tenth. The test expects
 * ShareActivity to be started for result with code 1002, and its share button to open a chooser.
 * Sharing must stop the count.
 */
package com.brideza.netlifeforfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /** Starts the app after nine counted closes and closes it again. */
    private static MainActivity tenthClose() {
        // commit writes at once, so the count is stored before MainActivity starts and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("C_APP_START_SHARE_OR_RATE", 9).commit();
        final ActivityController<MainActivity> main = Helpers.startMain();
        // Destroying the activity is the close that gets counted.
        main.pause().stop().destroy();
        return main.get();
    }

    @Test
    public void tenthCloseAsksAndSharingEndsTheCount() {
        final ShadowActivity.IntentForResult prompt = shadowOf(tenthClose()).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), prompt.intent.getComponent().getClassName());
        assertEquals(1002, prompt.requestCode);

        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, prompt.intent).setup().get();
        share.findViewById(R.id.share).performClick();
        final Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text holds the app name and the package id.
        final String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(share.getString(R.string.app_name)) && text.endsWith("?id=com.brideza.netlifeforfb"));
        assertTrue(share.isFinishing());

        // tenthClose writes 9 again, so reading 9 after this close shows that, once sharing is
        // done, closes no longer raise the count.
        tenthClose();
        assertEquals(9, PreferenceManager.getDefaultSharedPreferences(share).getInt("C_APP_START_SHARE_OR_RATE", 0));
    }
}
