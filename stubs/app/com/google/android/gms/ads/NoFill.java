// Part of the stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Holds the listener of one ad and tells it, on the main looper, that no ad was filled. */
class NoFill {
    private AdListener listener;

    void setListener(AdListener listener) {
        this.listener = listener;
    }

    /** Posted, so a listener set right after loadAd still hears of the failure. */
    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
