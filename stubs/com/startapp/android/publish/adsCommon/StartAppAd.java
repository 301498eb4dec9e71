// Stand-in for the StartApp SDK's StartAppAd: never shows an ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppAd {

    private StartAppAd() {
    }

    /** Shows nothing. */
    public static void showAd(Context context) {
    }

    /**
     * Has no effect in this stub.
     */
    public static void disableAutoInterstitial() {
    }
}
