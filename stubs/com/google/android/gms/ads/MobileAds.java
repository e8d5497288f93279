// Stand-in for the ads SDK (no registry here serves it): only what MainActivity calls. No network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** The real SDK starts its services here; the stand-in has none to start. */
    public static void initialize(Context context, String applicationId) {
    }
}
