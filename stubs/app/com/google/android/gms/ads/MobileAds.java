// Stand-in for the Google Mobile Ads SDK's MobileAds (ad services are not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;

/** SDK start-up; nothing to start. */
public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
