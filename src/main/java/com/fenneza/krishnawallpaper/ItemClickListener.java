package com.fenneza.krishnawallpaper;

import android.view.View;

/**
 * Hands a tap on a drawer row to the starting screen.
 */
class ItemClickListener implements View.OnClickListener {

	final StartingActivity.WallpaperListAdapter adapter;
	final int position;

	ItemClickListener(StartingActivity.WallpaperListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Uses the position fixed at creation; it is not read back from the view.
		adapter.activity.onListItemClick(position);
	}
}
