/*
 * Click listener for pages of PagerActivity.ImagePagerAdapter; each click toggles the controls
 * through the adapter's activity and its animateControls.
 */
package com.fenneza.krishnawallpaper;

import android.view.View;

class ToggleControlsClickListener implements View.OnClickListener {

	final PagerActivity.ImagePagerAdapter pagerScreen;

	ToggleControlsClickListener(PagerActivity.ImagePagerAdapter pagerScreen) {
		this.pagerScreen = pagerScreen;
	}

	@Override
	public void onClick(View v) {
		this.pagerScreen.activity.animateControls();
	}
}
