package com.google.android.gms.ads.a;

/** Stand-in for the ads SDK's ad request (not served here). */
public final class d {
}
