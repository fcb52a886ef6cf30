package com.brideza.netlifeforfb;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The four on/off settings, kept in the default SharedPreferences; MainActivity.onResume applies
 * them.
 */
public class Settings extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework saves each change as it is made. Nothing here applies them.
        addPreferencesFromResource(R.xml.settings);
    }
}
