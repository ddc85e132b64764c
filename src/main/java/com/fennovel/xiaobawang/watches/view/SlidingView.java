/*
 * Implements a slide-to-confirm bar: a thumb image dragged across a text track by setting its
 * translationX. Touches are handled only after setSlideViewEnable(true), and only when the
 * ACTION_DOWN lands inside the thumb's visible rectangle. On release or cancel the thumb snaps
 * back to the start, or, past two thirds of maxMove, snaps to the end. At the end it restyles the
 * track, disables itself, sets isAtEnd and calls scrollEndSuccess. resetSlidView restores the
 * start state and calls resetView. The listener must be set before either path runs.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;

public class SlidingView extends RelativeLayout {

	private ImageView silde_img_btn;
	private TextView slide_bg_tv;
	
	/**
	 * Computed only in moveEventAction. Until a move has happened it stays 0, and upEvevtAction
	 * compares against whatever value it last had.
	 */
	private int maxMove=0;
	
	private boolean touchInButton;
	private boolean isSlideViewEnable=false;
	private boolean isAtEnd=false;
	private OnScrollEndListener listener;

	public SlidingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlidingView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.slide_view, this);
		slide_bg_tv = (TextView) findViewById(R.id.slide_bg_tv);
		silde_img_btn=(ImageView)findViewById(R.id.silde_img_btn);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(!isSlideViewEnable){
			return super.dispatchTouchEvent(ev);
		}
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Rect rect=new Rect();
			silde_img_btn.getGlobalVisibleRect(rect);
			int x=(int)ev.getRawX();
			int y=(int)ev.getRawY();
			// Records whether this gesture grabbed the thumb; the move, up and cancel handling all
			// depend on this flag.
			touchInButton=rect.contains(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if(!touchInButton){
				return super.dispatchTouchEvent(ev);
			}
			moveEventAction(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
			if(touchInButton){
				upEvevtAction(ev);
				touchInButton=false;
			}
			break;	
		case MotionEvent.ACTION_UP:
			if(touchInButton){
				upEvevtAction(ev);
				touchInButton=false;
			}
			break;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	private void moveEventAction(MotionEvent ev){
		// The thumb is centered under the finger. Example: with a thumb 80 wide and the finger at
		// x=200, the offset is 160.
		float offset=ev.getX()-silde_img_btn.getWidth()/2;
		if(offset<0){
			offset=0;
		}
		// Example: with a width of 400, a thumb of 80 and dip2px returning 4, maxMove is 316.
		maxMove=getWidth()-silde_img_btn.getWidth()-DensityUtil.dip2px(getContext(), 2);
		
		if(offset>maxMove){
			
			offset=maxMove;
		}
		silde_img_btn.setTranslationX(offset);
		
	}
	
	private void upEvevtAction(MotionEvent ev){
		double offset=ev.getX()-silde_img_btn.getWidth()/2;
		// snap to the end only once two thirds of the track are passed
		if(offset<maxMove*0.6666666666666666){
			// getX() minus getLeft() equals this view's own translationX, so the thumb returns to
			// that value plus the 2dp inset.
			silde_img_btn.setTranslationX(getX()+0-getLeft()+DensityUtil.dip2px(getContext(), 2));
			isAtEnd=false;
		}else{
			silde_img_btn.setTranslationX(maxMove);
			slide_bg_tv.setText(getResources().getString(R.string.slide_after));
			slide_bg_tv.setBackgroundColor(Color.rgb(114,198,38));
			slide_bg_tv.setTextColor(Color.rgb(255,255,255));
			// Disabling stops further drags until setSlideViewEnable(true) is called again.
			isSlideViewEnable=false;
			isAtEnd=true;
			// This call has no null check, so setOnScrollEndListener must have been called
			// beforehand.
			listener.scrollEndSuccess();
		}
	}
	
	public interface OnScrollEndListener{
		void scrollEndSuccess();
		void resetView();
	}

	/**
	 * Consuming every event keeps this view the touch target, so the MOVE and UP events of the
	 * gesture keep reaching dispatchTouchEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void setOnScrollEndListener(OnScrollEndListener listener) {
		this.listener = listener;
	}

	public void setSlideViewEnable(boolean enable) {
		isSlideViewEnable=enable;
	}
	
	/**
	 * Restores the thumb position and the start text and colors, but leaves isSlideViewEnable
	 * unchanged; dragging stays off until setSlideViewEnable(true). It calls listener.resetView,
	 * so the listener must be set.
	 */
	public void resetSlidView(){
		isAtEnd=false;
		silde_img_btn.setTranslationX(getX()+0-getLeft()+
				DensityUtil.dip2px(getContext(), 2));
		slide_bg_tv.setBackgroundColor(Color.rgb(191, 145, 88));
		slide_bg_tv.setText(getResources().getString(R.string.slide_before));
		slide_bg_tv.setTextColor(Color.rgb(229, 255, 206));
		listener.resetView();
	}

	public boolean isAtEnd() {
		return isAtEnd;
	}
}
