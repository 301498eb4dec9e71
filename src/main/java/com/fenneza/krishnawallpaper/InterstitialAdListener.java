package com.fenneza.krishnawallpaper;

import android.app.Activity;

/**
 * Loads the next AdMob interstitial once the shown one is closed.
 */
class InterstitialAdListener extends com.google.android.gms.ads.AdListener {

	final JA app;
	final Activity activity;

	InterstitialAdListener(JA app, Activity activity) {
		this.app = app;
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		// Preloads the next ad so the following show has one ready.
		app.loadAdmobInterstitial(activity);
	}
}
