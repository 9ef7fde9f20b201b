// Stand-in for the Google Mobile Ads SDK, which is not served here: it never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that is never loaded, so isLoaded() stays false and show() does nothing. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
