package com.brideza.netlifeforfb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric from the manifest's launcher intent, as Android does, and
 * prints what the screen shows (README: mvn -B -q test -Dtest=Start). A fresh install shows the
 * first-run screen first; its button is pressed, then the main screen is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The manifest's launcher is used, so the cast fails if it names an activity other than
        // MainActivity.
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brideza.netlifeforfb");
        final Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        final MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        // Null means the first-run screen was not started, since START_INIT was already set.
        final Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            final Activity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
            final TextView button = (TextView) first.findViewById(R.id.start);
            System.out.println("In front: FirstActivity, button \"" + button.getText() + "\"; pressing it");
            button.performClick();
            // The result goes back to main as the system would deliver it; the site loads only
            // after this.
            shadowOf(main).receiveResult(next, shadowOf(first).getResultCode(), null);
        }
        System.out.println("In front: MainActivity");
        System.out.println("WebView opened: " + shadowOf(MainActivity.webView).getLastLoadedUrl());
        System.out.println("Site: " + ((Spinner) main.findViewById(R.id.spinner_toolbar)).getSelectedItem());
        // Hidden items are listed too, marked, since menu visibility changes at run time.
        final Menu menu = main.optionsMenu;
        for (int i = 0; i < menu.size(); i++)
            System.out.println("Menu: " + menu.getItem(i).getTitle() + (menu.getItem(i).isVisible() ? "" : " (hidden)"));
    }
}
