/*
 * Static helpers built around one shared Context: they show short toasts, copy saved settings from
 * the default SharedPreferences into AppConfig's static fields, count launches toward a
 * share-or-rate prompt, and check the WebView cookie store for a Facebook login. context must be
 * assigned before the toast or preference methods run, since each of them reads it.
 */
package com.brideza.netlifeforfb.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.brideza.netlifeforfb.config.AppConfig;

public class AppUtils {
    public static Context context;

    public static final void showToast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true without touching AppConfig while the START_INIT flag is unset or false.
     * Otherwise it loads every listed setting, using the given default for any missing key, and
     * returns false.
     */
    public static final boolean loadPreferences() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        if (!settings.getBoolean("START_INIT", false)) {
            return true;
        }
        AppConfig.useZeroSite = settings.getBoolean("FREE_MODE", true);
        AppConfig.useMobileSite = settings.getBoolean("MOBILE_MODE", true);
        AppConfig.shareOrRateCounter = settings.getInt("C_APP_START_SHARE_OR_RATE", 0);
        AppConfig.isShare = settings.getBoolean("IS_SHARE", false);
        AppConfig.disableImages = settings.getBoolean("DISABLE_IMAGES", false);
        AppConfig.autoClearCache = settings.getBoolean("AUTO_CLEAR_CACHE", true);
        AppConfig.hardwareAcceleration = settings.getBoolean("HARDWARE_ACCELERATION", true);
        AppConfig.notificationsEnabled = settings.getBoolean("NOTIFICATIONS", true);
        return false;
    }

    /**
     * Counts calls while isShare is false and returns true on every tenth. A counter at 9 becomes
     * 10, is reset to 0 and saved, and the caller gets true. Counts below 10 are saved and give
     * false. When isShare is true, nothing changes.
     */
    public static final boolean checkShareOrRatePrompt() {
        if (!AppConfig.isShare) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            AppConfig.shareOrRateCounter++;
            if (AppConfig.shareOrRateCounter < 10) {
                editor.putInt("C_APP_START_SHARE_OR_RATE", AppConfig.shareOrRateCounter);
                editor.commit();
            } else {
                AppConfig.shareOrRateCounter = 0;
                editor.putInt("C_APP_START_SHARE_OR_RATE", AppConfig.shareOrRateCounter);
                editor.commit();
                return true;
            }
        }
        return false;
    }

    /**
     * Reports a login when any cookie for the facebook.com domain contains c_user, compared in
     * lower case. getCookie returns null when no cookies exist, and the resulting
     * NullPointerException gives false.
     */
    @SuppressLint({"DefaultLocale"})
    public static boolean isFacebookLoggedIn() {
        try {
            CookieManager.getInstance().setAcceptCookie(true);
            for (String cookie : CookieManager.getInstance().getCookie("https://.facebook.com/").split(";")) {
                if (cookie.toLowerCase().contains("c_user")) {
                    return true;
                }
            }
        } catch (NullPointerException e) {
            return false;
        }
        return false;
    }
}
