package com.brideza.netlifeforfb.config;

/**
 * Settings read by AppUtils.loadPreferences; the defaults are the ones it uses.
 */
public class AppConfig {
    /**
     * Both true selects the zero site. SpinnerListener maps the two flags to positions 0, 1 and 2.
     */
    public static boolean useZeroSite = true;
    public static boolean useMobileSite = true;
    public static int shareOrRateCounter = 0;
    public static boolean isShare = false;
    public static boolean disableImages = false;
    public static boolean autoClearCache = true;
    public static boolean hardwareAcceleration = true;
    public static boolean notificationsEnabled = true;
}
