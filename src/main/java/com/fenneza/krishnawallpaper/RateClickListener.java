package com.fenneza.krishnawallpaper;

import android.view.View;

/**
 * Exit dialog: opens this app's store page and closes the dialog.
 */
class RateClickListener implements View.OnClickListener {

	final StartingActivity activity;

	RateClickListener(StartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Uses this app's own package name, so the link opens its own store page.
		BannerClickListener.openStorePage(activity.appConfig, activity, activity.getPackageName());
		activity.dialog.dismiss();
	}
}
