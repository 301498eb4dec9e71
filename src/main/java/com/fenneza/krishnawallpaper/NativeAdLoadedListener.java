package com.fenneza.krishnawallpaper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Keeps the native ad that has loaded, for the next populateNativeAd.
 */
class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

	final JA app;

	NativeAdLoadedListener(JA app) {
		this.app = app;
	}

	@Override
	public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
		// Replaces any earlier ad, so only the latest is shown next.
		app.nativeAd = ad;
	}
}
