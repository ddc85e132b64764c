/*
 * A Fresco SimpleDraweeView that shrinks to 75% while pressed and scales back when the touch ends
 * or leaves its bounds, passing every event on to the base class. canceled records that a move
 * outside already started the scale-back. The following UP or CANCEL then skips a second one and
 * clears the flag.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;

import com.facebook.drawee.view.SimpleDraweeView;

public class FreshSimpleDraweeView extends SimpleDraweeView {
	
	private static final float MIN_SCALE = 0.75f;
	private static final int DURATION = 300;
	
	private ViewPropertyAnimator touchDownAnimator;
	
	private boolean canceled;

	public FreshSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FreshSimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FreshSimpleDraweeView(Context context) {
		super(context);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (canceled) {
				canceled = false;
			}else {
				startZoomOutAnimation();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			startZoomInAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			if (canceled) {
				break;
			}else {
				float x = event.getX();
				float y = event.getY();
				// Touch coordinates are relative to the view, so a value below 0 or past the
				// measured size means the finger has left it.
				if (x>getMeasuredWidth() || x<0 || y>getMeasuredHeight() || y<0) {
					canceled = true;
					startZoomOutAnimation();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	private void startZoomInAnimation() {
		if (touchDownAnimator != null) {
			touchDownAnimator.cancel();
		}
		// Duration scales with the distance left, e.g. from scale 0.875: (0.875 - 0.75) / 0.25 ×
		// 300 = 150 ms; from full size it is 300 ms.
		touchDownAnimator = animate().scaleX(MIN_SCALE).scaleY(MIN_SCALE).setDuration((long) ((getScaleX()-MIN_SCALE)/(1 - MIN_SCALE)*DURATION));
		touchDownAnimator.start();
	}
	
	private void startZoomOutAnimation() {
		if (touchDownAnimator != null) {
			touchDownAnimator.cancel();
		}
		touchDownAnimator = animate().scaleX(1f).scaleY(1f).setDuration((long) ((1-getScaleX())/(1 - MIN_SCALE)*DURATION));
		touchDownAnimator.start();
	}
}
