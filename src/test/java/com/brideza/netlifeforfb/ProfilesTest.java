/*
 * Tests the profile switcher that MainActivity opens from its menu, under Robolectric. The helpers
 * open the Profiles screen from the intent MainActivity started, save the current login under a
 * name through the add dialog, and tap a named row. login leaves exactly one c_user cookie for
 * Profiles.SITE, so each saved profile is told apart by the cookie that comes back after a switch.
 * One test switches between two saved logins; the other taps a profile that has no saved login.
 */
package com.brideza.netlifeforfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    /**
     * Robolectric only records the started activity, so Profiles is built by hand from that same
     * intent after its request code is checked.
     */
    private static Profiles open(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_profiles);
        final ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1003, started.requestCode);
        return Robolectric.buildActivity(Profiles.class, started.intent).setup().get();
    }

    /**
     * Each call opens a fresh Profiles screen and saves whatever c_user cookie is set at that
     * moment.
     */
    private static void save(MainActivity main, String name) {
        open(main).findViewById(R.id.add_profile).performClick();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper, so the save is done before the caller changes the
        // cookie.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the profile's row; returns the screen. */
    private static Profiles tap(MainActivity main, String name) {
        final Profiles profiles = open(main);
        final ListView list = (ListView) profiles.findViewById(R.id.profiles);
        // The loop has no upper bound, so the name must be in the list.
        int row = 0;
        while (!name.equals(list.getAdapter().getItem(row)))
            row++;
        // Position and id are both the row, as a real tap on an adapter row gives.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return profiles;
    }

    private static void login(String user) {
        // Without clearing, the previous user's cookie could stay next to the new one.
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().setCookie(Profiles.SITE, "c_user=" + user);
    }

    @Test
    public void savedLoginsAreSwitched() {
        final MainActivity main = Helpers.startMain().get();
        // Alice is saved with c_user=1001 and Bob with c_user=1002.
        login("1001");
        save(main, "Alice");
        login("1002");
        save(main, "Bob");
        assertEquals(2, ((ListView) open(main).findViewById(R.id.profiles)).getCount());

        for (String user : new String[]{"Alice", "Bob"}) {
            final Profiles profiles = tap(main, user);
            assertTrue(profiles.isFinishing());
            // The result is handed back by hand, matched to the request by the Profiles intent, so
            // MainActivity's onActivityResult runs the switch.
            shadowOf(main).receiveResult(profiles.getIntent(), shadowOf(profiles).getResultCode(), null);
            assertEquals(user.equals("Alice") ? "c_user=1001" : "c_user=1002", CookieManager.getInstance().getCookie(Profiles.SITE));
        }
        // One reload for each of the two switches.
        assertEquals(2, shadowOf(MainActivity.webView).getReloadInvocations());
        assertTrue(shadowOf(MainActivity.webView).wasClearHistoryCalled());
    }

    @Test
    public void profileWithoutSavedLoginShowsError() {
        final MainActivity main = Helpers.startMain().get();
        // An empty directory named Carol makes a listed profile with no login stored in it.
        new File(main.getDir("profiles", Context.MODE_PRIVATE), "Carol").mkdir();
        final Profiles profiles = tap(main, "Carol");
        // A failed switch shows the error text and keeps the screen open.
        assertEquals(main.getString(R.string.error) + " code 6", ShadowToast.getTextOfLatestToast());
        assertFalse(profiles.isFinishing());
    }
}
