/*
 * Turns a press and hold on a zooming image button into start, end and cancel callbacks. Holding
 * for 200 ms fires onStart, and releasing afterwards fires onEnd. Sliding outside the bounds fires
 * onCancel and makes the rest of the gesture be ignored. Every event still goes on to FreshView,
 * so the shrink animation plays throughout.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 长按说话
 */
public class HoldSpeakButton extends FreshView {
    OnHoldSpeakListener mListener;
    /**
     * started becomes true only when the timer fires while a listener is set. canceled marks a
     * gesture that left the bounds. Each DOWN resets both.
     */
    boolean started, canceled;
    Subscription subscription;

    public interface OnHoldSpeakListener {
        void onStart();

        void onCancel();

        void onEnd();
    }

    public HoldSpeakButton(Context context) {
        this(context, null);
    }

    public HoldSpeakButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoldSpeakButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                started = false;
                canceled = false;
                // The timer result is delivered on the main thread, so onStart and the started
                // flag change on the same thread as the touch handling.
                subscription = Observable.timer(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                // If there is no listener when the timer fires, started stays
                                // false and no onEnd or onCancel follows for this gesture.
                                if (mListener != null) {
                                    mListener.onStart();
                                    started = true;
                                }
                            }
                        });
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture already cancelled by a move outside has reported everything it will;
                // the release adds no callback.
                if (canceled) return super.onTouchEvent(ev);
                // Unsubscribing stops a timer that has not fired yet, so a tap shorter than 200 ms
                // produces no callbacks at all.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                if (started) {
                    if (mListener != null) {
                        mListener.onEnd();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (canceled) return super.onTouchEvent(ev);
                float x = ev.getX();
                float y = ev.getY();
                // This is the same bounds test FreshView makes, and FreshView also starts its
                // zoom-out for this move.
                if (x > getMeasuredWidth() || x < 0 || y > getMeasuredHeight() || y < 0) {
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                    if (started) {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                    // Set even when nothing had started, so the remaining MOVE, UP and CANCEL
                    // events of this gesture are skipped.
                    canceled = true;
                }

                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Replaces any earlier listener; null silences the callbacks.
     */
    public void setOnHoldSpeakListener(OnHoldSpeakListener listener) {
        mListener = listener;
    }
}
