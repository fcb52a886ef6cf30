/*
 * Checks that a change made on the Settings screen takes effect when MainActivity comes back to
 * the front. toggleSetting runs the lifecycle in Android's order: main is paused and stopped while
 * Settings is shown, one row is tapped, then main is restarted and resumed. Each test checks the
 * result after that resume.
 */
package com.brideza.netlifeforfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Opens Settings from the menu, taps the setting at that row and comes back. */
    private static MainActivity toggleSetting(int row) {
        final ActivityController<MainActivity> main = Helpers.startMain();
        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        final Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Stopping main first makes the restart and resume below follow the real return path,
        // where the new setting is read.
        main.pause().stop();
        final Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        // A null view is enough here; only the position and id pick the setting.
        settings.getListView().performItemClick(null, row, row);
        return main.restart().start().resume().get();
    }

    @Test
    public void imagesTurnedOffStopImageLoadingAndReload() {
        // Row 1 is the row these assertions tie to automatic image loading, and turning it off
        // reloads once.
        toggleSetting(1);
        assertFalse(MainActivity.webView.getSettings().getLoadsImagesAutomatically());
        assertEquals(1, shadowOf(MainActivity.webView).getReloadInvocations());
    }

    @Test
    public void notificationsTurnedOffStopService() {
        toggleSetting(3);
        final List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // The last started service intent is the stop request, marked by its STOP extra.
        final Intent stop = started.get(started.size() - 1);
        assertEquals(NotificationService.class.getName(), stop.getComponent().getClassName());
        assertTrue(stop.getBooleanExtra("STOP", false));
    }
}
