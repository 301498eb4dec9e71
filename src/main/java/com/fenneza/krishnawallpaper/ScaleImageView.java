package com.fenneza.krishnawallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a two-finger pinch, between its own size and four times it. Taps
 * still reach its click listener.
 */
public class ScaleImageView extends ImageView {

	float scale = 1f;
	final ScaleGestureDetector detector;

	public ScaleImageView(Context context) {
		this(context, null);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector gesture) {
				// Clamped to the range 1 to 4: at 3, a factor of 1.5 gives 4, not 4.5.
				scale = Math.max(1f, Math.min(scale * gesture.getScaleFactor(), 4f));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, including the ones turned into a cancel below.
		detector.onTouchEvent(event);
		if (event.getPointerCount() > 1) {
			// A second finger makes this a pinch, not a tap: the view drops its pressed state.
			event = MotionEvent.obtain(event);
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		// While a pinch is in progress the event is consumed here, so no click fires.
		return detector.isInProgress() || super.onTouchEvent(event);
	}
}
