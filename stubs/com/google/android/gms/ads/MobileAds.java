// Stand-in for the AdMob SDK's MobileAds: initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /** Type of the third argument of initialize; the app passes null. */
    public static final class Settings {
    }

    public static void initialize(Context context, String applicationId, Settings settings) {
    }
}
