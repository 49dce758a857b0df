// Stand-in for the Google Mobile Ads SDK's AdRequest (ad services are not rebuilt here).
package com.google.android.gms.ads;

/** An ad request; it carries nothing, since no ad is ever filled. */
public class AdRequest {
    /** The error code the SDK reports when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
