package com.brideza.netlifeforfb;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.brideza.netlifeforfb.config.AppConfig;

/**
 * The toolbar's site choice: 0 zero, 1 mobile, 2 desktop, as setupWebView orders them.
 */
class SpinnerListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;

    SpinnerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The site already shown, as with the selection setupWebView makes, is not loaded again.
        final int current = AppConfig.useZeroSite ? 0 : AppConfig.useMobileSite ? 1 : 2;
        if (position == current)
            return;
        // Both false means desktop. Both are never true after this.
        AppConfig.useZeroSite = position == 0;
        AppConfig.useMobileSite = position == 1;
        // Committed, so the next start opens on the same site.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("FREE_MODE", AppConfig.useZeroSite)
                .putBoolean("MOBILE_MODE", AppConfig.useMobileSite).commit();
        activity.setupWebView();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
