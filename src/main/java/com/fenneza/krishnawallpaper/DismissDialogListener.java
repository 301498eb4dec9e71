/*
 * Dialog button listener that just dismisses the dialog. The Activity passed to its constructor is
 * ignored.
 */
package com.fenneza.krishnawallpaper;

import android.app.Activity;
import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	DismissDialogListener(Activity activity) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
