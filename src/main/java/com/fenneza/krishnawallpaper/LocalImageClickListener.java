package com.fenneza.krishnawallpaper;

import android.app.Activity;
import android.view.View;

/**
 * Opens the store page of the house interstitial's package, the interPackages entry at
 * fileIndex, and closes the interstitial.
 */
class LocalImageClickListener implements View.OnClickListener {

	final JA app;
	final Activity activity;

	LocalImageClickListener(JA app, Activity activity) {
		this.app = app;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// fileIndex must still hold the value the interstitial advanced to, so the package matches
		// the picture shown.
		BannerClickListener.openStorePage(app, activity, app.interPackages.get(app.fileIndex));
		activity.finish();
	}
}
