package com.fenneza.krishnawallpaper;

import com.google.android.gms.ads.VideoController;

/**
 * Video callbacks of a native ad; nothing is done on them.
 */
class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {

	/**
	 * The app argument is not kept; the end of a video changes nothing.
	 */
	VideoLifecycleListener(JA app) {
	}

	@Override
	public void onVideoEnd() {
	}
}
