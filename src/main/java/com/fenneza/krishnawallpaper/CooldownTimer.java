package com.fenneza.krishnawallpaper;

import android.os.CountDownTimer;

/**
 * Ends the pause between interstitials: at its end ads are allowed again; ticks do nothing.
 */
class CooldownTimer extends CountDownTimer {

	final JA app;

	CooldownTimer(JA app, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.app = app;
	}

	@Override
	public void onFinish() {
		// Only the natural finish turns ads back on; a cancelled CountDownTimer never reaches
		// onFinish.
		app.adsEnabled = true;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
}
