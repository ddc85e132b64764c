/*
 * Lets the user drag an ImageButton sideways inside a LinearLayout by rewriting its leftMargin.
 * The margin is clamped between mOriginMarginleft and the parent width minus the button width. On
 * release, a button whose right edge is within half its width of the parent's right edge fires
 * ISlidingListener.slidingSuccess. In both the success and the fall-short case, a translate
 * animation slides the button back, and when it ends the margin is reset to the origin.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class SlidingButton extends ImageButton {

	private ISlidingListener mSlidingListener;
	/**
	 * The x of the ACTION_DOWN, in the button's own coordinates; each move measures its drag
	 * distance from this value.
	 */
	private int eventX;

	private int marginLeft;

	/**
	 * The margin the button returns to after each release. It is also the lower clamp while
	 * dragging, and it stays 0 because nothing assigns it.
	 */
	private int mOriginMarginleft = 0;

	private int mParentWidth = 0;

	private Bitmap slide_ku;

	public SlidingButton(Context context) {
		super(context);
	}

	public SlidingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public void setSlidingListener(ISlidingListener listener){
		mSlidingListener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			eventX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			handlerMoveEvent(event);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			handlerUpEvent(event);
			break;
		default:
			break;
		}
		// Returning the superclass result keeps the ImageButton's normal press and click handling
		// running alongside the drag.
		return super.onTouchEvent(event);
	}

	private void handlerMoveEvent(MotionEvent event) {

		// The parent is re-read on every move, so the clamp follows the parent's current width.
		mParentWidth = ((ViewGroup) getParent()).getWidth();
		int curEventX = (int) event.getX();

		// Example: with getLeft() 10, a down at x=20 and a move to x=50, the new margin is
		// 10+30=40.
		this.marginLeft = this.getLeft() + (curEventX - eventX);

		Log.v("Aaron", "margin left = " + this.marginLeft);

		// Example: in a parent 300 wide with a button 60 wide, the margin is held within 0..240.
		if (marginLeft < mOriginMarginleft) {
			this.marginLeft = mOriginMarginleft;
		} else if (this.marginLeft > (mParentWidth - getWidth())) {
			this.marginLeft = mParentWidth - getWidth();
		}

		// The cast requires the parent to be a LinearLayout, or any layout whose params are
		// LinearLayout.LayoutParams.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		layoutParams.leftMargin = marginLeft;

		this.setLayoutParams(layoutParams);
	}

	private void handlerUpEvent(MotionEvent event) {

		mParentWidth = ((ViewGroup) getParent()).getWidth();

		// Example: with parent width 300 and button width 60, the threshold is 270, so success
		// needs getLeft() above 210.
		if ((getLeft() + getWidth()) > (mParentWidth - getWidth()/2)) {
			
			fireSlidingSuccessListener();
			
			// On success the listener fires before the animation starts, and the button still
			// slides back instead of staying at the end; success only shortens the animation from
			// 200 ms to 50 ms.
			startAnimation(50);
		} else {
			startAnimation(200);
		}
	}
	
	private void fireSlidingSuccessListener(){
		if(mSlidingListener != null)
			mSlidingListener.slidingSuccess();
	}

	private void startAnimation(int mills) {
		// The x delta runs from 0 to -getLeft() in absolute pixels, so the button visibly slides
		// from where it sits to the parent's left edge, with y unchanged.
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, -getLeft(),
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 
				0);
		ta.setDuration(mills);
		ta.setInterpolator(new AccelerateInterpolator());
		ta.setAnimationListener(new SlidingAnimationListener(SlidingButton.this));
		startAnimation(ta);
	}

	private class SlidingAnimationListener implements Animation.AnimationListener {

		private SlidingButton but;

		public SlidingAnimationListener(SlidingButton but) {
			this.but = but;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The margin is reset before clearAnimation, so when the translation is dropped the
			// layout already puts the button at the origin.
			rePosition();
			but.clearAnimation();
		}

		private void rePosition() {

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) but.getLayoutParams();
			layoutParams.leftMargin = mOriginMarginleft;
			but.setLayoutParams(layoutParams);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

	public static interface ISlidingListener {
		void slidingSuccess();
	}

}
