/*
 * Animation listener that sets PagerActivity's next button to GONE once its slide-out ends, so it
 * stays drawn while moving; start and repeat events are ignored.
 */
package com.fenneza.krishnawallpaper;

import android.view.View;
import android.view.animation.Animation;

class NextHideListener implements Animation.AnimationListener {

	final PagerActivity activity;

	NextHideListener(PagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.activity.nextButton.setVisibility(View.GONE);
	}
}
