/*
 * Dialog button listener that closes the clicked dialog; its constructor ignores the activity
 * given.
 */
package com.fenneza.krishnawallpaper;

import android.content.DialogInterface;

class StartingDialogDismisser implements DialogInterface.OnClickListener {

        StartingDialogDismisser(StartingActivity activity) {

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
