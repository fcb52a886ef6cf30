/*
 * Shows the first-run welcome layout and waits for its start button, the only view given a
 * listener here.
 */
package com.brideza.netlifeforfb;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * First-run welcome. Its button stores START_INIT and returns RESULT_OK; Back returns
 * RESULT_CANCELED.
 */
public class FirstActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first);
        findViewById(R.id.start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // commit writes the flag at once, before finish; the tests' Helpers.startMain sets this
        // same key to start the app as a later run.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("START_INIT", true).commit();
        setResult(RESULT_OK);
        finish();
    }
}
