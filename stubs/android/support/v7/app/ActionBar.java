package android.support.v7.app;

/**
 * Stand-in for the support library's action bar (not served here), handing on to the platform's.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Shows or hides the title. */
    public void a(boolean show) {
        bar.setDisplayShowTitleEnabled(show);
    }
}
