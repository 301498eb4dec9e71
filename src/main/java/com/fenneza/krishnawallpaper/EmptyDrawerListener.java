/*
 * Implements every DrawerLayout.DrawerListener callback as a no-op, so a drawer given this
 * listener reacts to nothing; the constructor ignores its activity argument.
 */
package com.fenneza.krishnawallpaper;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

class EmptyDrawerListener implements DrawerLayout.DrawerListener {

	EmptyDrawerListener(StartingActivity activity) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
	
}
