package com.google.android.gms.ads.a;

/** Stand-in for the ads SDK's ad request builder (not served here); a() builds. */
public final class f {
    public d a() {
        return new d();
    }
}
