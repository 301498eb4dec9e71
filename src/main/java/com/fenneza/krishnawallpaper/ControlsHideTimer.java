/*
 * Countdown timer that calls DownloadImageActivity.animateControls when it runs out. Its ticks do
 * nothing, so only the total duration matters.
 */
package com.fenneza.krishnawallpaper;

import android.os.CountDownTimer;

class ControlsHideTimer extends CountDownTimer {

	final DownloadImageActivity activity;

	ControlsHideTimer(DownloadImageActivity activity, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.animateControls();
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
}
