package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's activity (not served here): a(Toolbar) makes the toolbar
 * the window's action bar, f() gives that action bar.
 */
public class q extends Activity {
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar f() {
        return new ActionBar(getActionBar());
    }
}
