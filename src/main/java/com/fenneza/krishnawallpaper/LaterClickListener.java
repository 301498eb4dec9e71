/*
 * Dismisses the dialog held by StartingActivity and leaves that screen running.
 */
package com.fenneza.krishnawallpaper;

import android.view.View;

/**
 * Exit dialog: only closes the dialog.
 */
class LaterClickListener implements View.OnClickListener {

	final StartingActivity activity;

	LaterClickListener(StartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
