package com.fenneza.krishnawallpaper;

import android.widget.AbsListView;

/**
 * Shows one more page of 45 cells as the grid nears its last cell, never more cells than the
 * wallpaper order holds.
 */
class GridScrollListener implements AbsListView.OnScrollListener {

	final MainActivity activity;

	GridScrollListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int count = activity.itemCount;
		// A new page loads within three cells of the end. With 45 cells, 37 first plus 5 visible
		// reaches 42 and loads it.
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
			count += 45;
		}
		// Capped at the order's size: with 100 ids, a step from 90 gives 100, not 135.
		count = Math.min(count, activity.app.wallpaperIds.size());
		// Only a real change refreshes the grid. At the cap, scrolling does nothing.
		if (count != activity.itemCount) {
			activity.itemCount = count;
			activity.gridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
