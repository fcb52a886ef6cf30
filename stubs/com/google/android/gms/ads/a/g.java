package com.google.android.gms.ads.a;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.e_2;

/**
 * Stand-in for the ads SDK's banner view (not served here): an empty view that shows no ads.
 * a(d) loads, a() destroys, b() pauses, c() resumes; all do nothing.
 */
public class g extends FrameLayout {
    public g(Context context) {
        super(context);
    }

    public void setAdSizes(e_2... sizes) {
    }

    public void setAdUnitId(String id) {
    }

    public void a(d request) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
