package com.fenneza.krishnawallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * The house interstitial: the next preloaded ad picture, which opens its package's store page,
 * and a close button.
 */
public class AdsInterstitial extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_interstitial);

		JA app = JA.getInstance();
		// Advancing before loading makes each opening show the next preloaded picture rather than
		// the previous one again.
		app.advanceFileIndex();
		app.loadLocalImage((ImageView) findViewById(R.id.image), this);

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
