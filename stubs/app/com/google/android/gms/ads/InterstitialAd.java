// Stand-in for the Google Mobile Ads SDK's InterstitialAd (ad services are not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads: isLoaded() stays false and show() does nothing. */
public class InterstitialAd {
    private final NoFill noFill = new NoFill();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        noFill.setListener(listener);
    }

    public void loadAd(AdRequest request) {
        noFill.load();
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
