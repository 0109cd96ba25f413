// Stand-in for Google Mobile Ads' AdView (banner): an empty view that loads and shows no real ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /** Used when the view is inflated from an XML layout. */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepts the request; no network call is made and nothing is drawn. */
    public void loadAd(AdRequest request) {
    }
}
