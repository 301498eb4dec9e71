package com.fenneza.krishnawallpaper;

/**
 * Reads back the item count and ad ids that JA.saveConfig stored at an earlier start.
 */
class AppInitializer {

	AppInitializer() {
		JA app = JA.getInstance();
		// Only a saved "total" marks an earlier save. Without it, or without prefs, the current
		// values stay.
		if (JA.prefs != null && JA.prefs.contains("total")) {
			app.itemCount = JA.prefs.getInt("total", app.itemCount);
			app.bannerAdUnitId = JA.prefs.getString("banner", app.bannerAdUnitId);
			app.interstitialAdUnitId = JA.prefs.getString("interstitial", app.interstitialAdUnitId);
			app.nativeAdUnitId = JA.prefs.getString("native", app.nativeAdUnitId);
			app.facebookPlacementId = JA.prefs.getString("fb_inter", app.facebookPlacementId);
		}
	}
}
