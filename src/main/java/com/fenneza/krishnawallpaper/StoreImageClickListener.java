package com.fenneza.krishnawallpaper;

import android.content.Context;
import android.view.View;

/**
 * Opens the store page of the placeholder banner's package, the nativeBigPackages entry at
 * imageIndex.
 */
class StoreImageClickListener implements View.OnClickListener {

	final JA app;
	final Context context;

	StoreImageClickListener(JA app, Context context) {
		this.app = app;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// imageIndex must still point at the logo being shown, or another package's page opens.
		BannerClickListener.openStorePage(app, context, app.nativeBigPackages.get(app.imageIndex));
	}
}
