/*
 * Handler callback that shows MainActivity's ad bar when it receives message code 123. It returns
 * false, so it never marks the message as handled.
 */
package com.fenneza.krishnawallpaper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AdBarMessageHandler implements Handler.Callback {

	final MainActivity activity;

	AdBarMessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 123) {
			this.activity.adBar.setVisibility(View.VISIBLE);
		}
		return false;
	}
}
