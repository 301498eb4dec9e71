// Stand-in for the AdMob SDK's AdView: an empty view that never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Plain View; AdMob's is a ViewGroup.
 */
public class AdView extends View {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads nothing: no listener callback is made. */
    public void loadAd(AdRequest request) {
    }
}
