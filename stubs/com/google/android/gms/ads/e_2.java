package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad size (not served here); g is the banner size the app asks for.
 */
public final class e_2 {
    public static final e_2 g = new e_2();
}
