/*
 * Each listener keeps the index it was built with and starts PagerActivity from the adapter's
 * activity, passing that index as the "INDEX" extra.
 */
package com.fenneza.krishnawallpaper;

import android.content.Intent;
import android.view.View;

/**
 * Opens the wallpaper viewer at the tapped cell's index.
 */
class WallpaperClickListener implements View.OnClickListener {

	final MainActivity.WallpaperAdapter adapter;
	final int index;

	WallpaperClickListener(MainActivity.WallpaperAdapter adapter, int index) {
		this.adapter = adapter;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, PagerActivity.class);
		intent.putExtra("INDEX", index);
		adapter.activity.startActivity(intent);
	}
}
