package com.fenneza.krishnawallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the bottom banner's package, the adPackages entry at bannerIndex.
 */
class BannerClickListener implements View.OnClickListener {

	final JA app;
	final Context context;

	BannerClickListener(JA app, Context context) {
		this.app = app;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		openStorePage(app, context, app.adPackages.get(app.bannerIndex));
	}

	/**
	 * Tries the store app's link first and falls back to the web link when no app takes it. A
	 * context that is not an Activity needs a new task.
	 */
	static void openStorePage(JA app, Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getMarketLinkPrefix() + packageName));
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// Retries the same intent with the web link. If nothing takes that either, this second
			// start throws.
			intent.setData(Uri.parse(app.getWebStoreLinkPrefix() + packageName));
			context.startActivity(intent);
		}
	}
}
