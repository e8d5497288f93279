// Stand-in for the ads SDK (no registry here serves it): only what MainActivity calls. No network.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
