// Stand-in for the Facebook Audience Network SDK's InterstitialAd: never loads or shows an ad.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    /**
     * Both arguments are ignored.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    /** Loads nothing. */
    public void loadAd() {
    }

    /** Always false: nothing is ever loaded. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Shows nothing. */
    public void show() {
    }
}
