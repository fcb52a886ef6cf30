package com.brideza.netlifeforfb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Asks the user to share or rate the app. Either one stores IS_SHARE, so the prompt never comes
 * again; Back closes it and the count goes on.
 */
public class ShareActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                    + " https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        } else
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        // Stored on either button, even if the user then backs out of the chooser or the store, so
        // one click ends the prompt.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("IS_SHARE", true).commit();
        finish();
    }
}
