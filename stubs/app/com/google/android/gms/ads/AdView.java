// Stand-in for the Google Mobile Ads SDK's banner AdView (ad services are not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner that never gets an ad: it stays empty and takes no space. */
public class AdView extends FrameLayout {
    private final NoFill noFill = new NoFill();

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        noFill.load();
    }

    public void setAdListener(AdListener listener) {
        noFill.setListener(listener);
    }
}
