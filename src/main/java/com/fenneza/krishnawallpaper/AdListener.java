package com.fenneza.krishnawallpaper;

import android.content.Context;
import android.os.Handler;

/**
 * Banner listener: a loaded ad sends message 123, which the screen's handler answers by showing
 * its ad bar.
 */
public class AdListener extends com.google.android.gms.ads.AdListener {

	Handler handler;

	public AdListener() {
	}

	AdListener(Context context, Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onAdLoaded() {
		// The handler must be set by the two-argument constructor, and 123 must match what that
		// handler checks.
		handler.sendEmptyMessage(123);
	}
}
