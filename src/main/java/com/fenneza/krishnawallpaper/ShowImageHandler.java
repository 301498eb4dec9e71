/*
 * Handler callback that reveals the activity's adBar on a message with what 123; returning false
 * lets the Handler handle the message too.
 */
package com.fenneza.krishnawallpaper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ShowImageHandler implements Handler.Callback {
	ShowImageHandler(StartingActivity act) {
		activity = act;
	}
	
	final StartingActivity activity;
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 123) {
			activity.adBar.setVisibility(View.VISIBLE);
		}
		return false;
	}
}
