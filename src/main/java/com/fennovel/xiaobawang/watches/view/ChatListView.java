/*
 * Adds pull-to-refresh to a ListView by hiding a header above the first row with negative top
 * padding and revealing it as the finger drags down from the top. onTouchEvent moves mState
 * between DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING and sets the header padding.
 * changeHeaderViewByState shows the matching progress state and starts a Scroller animation, which
 * computeScroll applies to the padding frame by frame. Pulling stays off until
 * setCanRefresh(true). Once a refresh starts, the owner must call onRefreshComplete to return to
 * DONE.
 */
package com.fennovel.xiaobawang.watches.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;

public class ChatListView extends ListView implements AbsListView.OnScrollListener {

    private int mFirstItemIndex;

    private LinearLayout mHeadView;
    private ProgressBar mHeadprogressBar;
    private int mHeadContentHeight;
    private boolean mIsRecored;
    private int mStartY;


    private final int RELEASE_To_REFRESH = 0;
    private final int PULL_To_REFRESH = 1;
    private final int REFRESHING = 2;
    private final int DONE = 3;
    /**
     * Finger travel is halved before it moves the header, so the header reveals at half the drag
     * speed.
     */
    private final int RATIO = 2;

    private int mState = DONE;
    private boolean mIsRefreshable;

    private final int SCROLL_DURATION = 400;// scroll back duration

    private Scroller mScroller;
    private PullRefreshListener mListener;


    public ChatListView(Context context) {
        super(context);
        init(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        if (Build.VERSION.SDK_INT >= 9){
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        LayoutInflater inflater = LayoutInflater.from(context);

        mScroller = new Scroller(context, new DecelerateInterpolator());
        mHeadView = (LinearLayout) inflater.inflate(R.layout.chat_pull_refresh_head, this, false);
        mHeadprogressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);

        // Header height is fixed at 60 dp rather than measured. It sets both how far the header
        // hides and how far the user must pull before releasing starts a refresh.
        mHeadContentHeight = DensityUtil.dip2px(context,60);
        addHeaderView(mHeadView, null, true);
        changeHeaderViewByState(false);
        setOnScrollListener(this);
        mState = DONE;
        mIsRefreshable = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Index 0 is the header row, so a pull is tracked only while it is the first visible item.
        mFirstItemIndex = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch stops a running header animation, leaving the padding wherever the animation
        // had reached.
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
        if (!mIsRefreshable) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mFirstItemIndex == 0 && !mIsRecored) {
                    mIsRecored = true;
                    mStartY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release, a pull that reached the threshold starts a refresh, while a shorter
                // pull or none animates the header back to hidden. A release during REFRESHING
                // changes nothing.
                if (mState != REFRESHING) {
                    if (mState == DONE) {
                        changeHeaderViewByState(true);
                    } else if (mState == PULL_To_REFRESH) {
                        mState = DONE;
                        changeHeaderViewByState(true);
                    } else if (mState == RELEASE_To_REFRESH) {
                        refresh();
                    }
                }
                mIsRecored = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) event.getY();
                // If the press began below the top, the start point is taken on the first move
                // after row 0 becomes visible, so the pull distance counts from there.
                if (!mIsRecored && mFirstItemIndex == 0) {
                    mIsRecored = true;
                    mStartY = tempY;
                }
                if (mState != REFRESHING && mIsRecored) {
                    if (mState == RELEASE_To_REFRESH) {
                        // Pinning the selection to row 0 keeps the list from scrolling while the
                        // header is pulled.
                        setSelection(0);
                        if (((tempY - mStartY) / RATIO < mHeadContentHeight)
                                && (tempY - mStartY) > 0) {
                            mState = PULL_To_REFRESH;
                            changeHeaderViewByState(false);
                        } else if (tempY - mStartY <= 0) {
                            mState = DONE;
                            changeHeaderViewByState(false);
                        }
                    } else if (mState == PULL_To_REFRESH) {
                        setSelection(0);
                        // For example, where 60 dp is 120 px, a 240 px drag gives 240 / 2 = 120,
                        // which reaches the threshold. Dragging back to or above the start point
                        // returns to DONE.
                        if ((tempY - mStartY) / RATIO >= mHeadContentHeight) {
                            mState = RELEASE_To_REFRESH;
                            changeHeaderViewByState(false);
                        } else if (tempY - mStartY <= 0) {
                            mState = DONE;
                            changeHeaderViewByState(false);
                        }
                    } else if (mState == DONE) {
                        if (tempY - mStartY > 0) {
                            mState = PULL_To_REFRESH;
                            changeHeaderViewByState(false);
                        }
                    }
                    if (mState == PULL_To_REFRESH) {
                        // For example, a 100 px drag with a 120 px header gives -120 + 50 = -70,
                        // so 50 px of header shows. At the threshold the padding reaches 0.
                        int y = -mHeadContentHeight + (tempY - mStartY) / RATIO;
                        mHeadView.setPadding(0, y, 0, 0);

                    } else if (mState == RELEASE_To_REFRESH) {
                        int y = (tempY - mStartY) / RATIO - mHeadContentHeight;
                        mHeadView.setPadding(0, y, 0, 0);
                    }
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    private void changeHeaderViewByState(boolean isAnimation) {
        int endY = 0;
        boolean isNeedScroll = false;
        switch (mState) {
            case RELEASE_To_REFRESH:
                mHeadprogressBar.setVisibility(View.VISIBLE);
                break;
            case PULL_To_REFRESH:
                mHeadprogressBar.setVisibility(View.VISIBLE);
                break;
            case REFRESHING:
                isNeedScroll = isAnimation;
                if (!isAnimation) {
                    mHeadView.setPadding(0, 0, 0, 0);
                }
                mHeadprogressBar.setVisibility(View.VISIBLE);
                break;
            case DONE:
            default:
                isNeedScroll = isAnimation;
                if (isAnimation) {
                    // Animated hiding scrolls the padding to minus the header height. REFRESHING
                    // keeps endY at 0, which shows the whole header.
                    endY = mHeadContentHeight*-1;
                } else {
                    mHeadView.setPadding(0, mHeadContentHeight*-1, 0, 0);
                }
                mHeadprogressBar.setVisibility(View.GONE);
                break;
        }

        if (isAnimation && isNeedScroll) {
            int currentY = mHeadView.getPaddingTop();
            mScroller.forceFinished(true);
            // The Scroller only computes values; computeScroll copies its current y into the
            // header's top padding on each frame.
            mScroller.startScroll(0, currentY, 0, endY - currentY,
                    SCROLL_DURATION);
        }
        mHeadView.invalidate();
    }

    public void setPullRefreshListener(PullRefreshListener l) {
        mListener = l;
    }

    /**
     * Ends only a refresh in progress; in any other state it does nothing.
     */
    public void onRefreshComplete() {
        if (mState == REFRESHING) {
            mState = DONE;
            changeHeaderViewByState(true);
        }
    }

    private void onRefresh() {
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    public void setCanRefresh(boolean isRefreshable) {
        this.mIsRefreshable = isRefreshable;
    }

    private void refresh() {
        mState = REFRESHING;
        changeHeaderViewByState(true);
        // State is set before the listener runs, so the listener may call onRefreshComplete
        // straight away.
        onRefresh();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mHeadView.setPadding(0, mScroller.getCurrY(), 0, 0);
        }
        super.computeScroll();
    }

    public interface PullRefreshListener {
        public void onRefresh();
    }
}
