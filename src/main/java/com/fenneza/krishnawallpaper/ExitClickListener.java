package com.fenneza.krishnawallpaper;

import android.view.View;

/**
 * Exit dialog: closes the dialog and the starting screen.
 */
class ExitClickListener implements View.OnClickListener {

	final StartingActivity activity;

	ExitClickListener(StartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the activity finishes, so it does not outlive its window.
		activity.dialog.dismiss();
		activity.finish();
	}
}
