/*
 * Animation listener that sets PagerActivity's previous button to GONE when its slide-out
 * animation ends, keeping it drawn during the motion; start and repeat events do nothing.
 */
package com.fenneza.krishnawallpaper;

import android.view.View;
import android.view.animation.Animation;

class PreviousHideListener implements Animation.AnimationListener {

	final PagerActivity activity;

	PreviousHideListener(PagerActivity activity) {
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
		this.activity.previousButton.setVisibility(View.GONE);
	}
}
