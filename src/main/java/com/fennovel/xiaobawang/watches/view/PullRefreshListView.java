package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;

/**
 * ListView with pull-down refresh and load-more at the bottom. Both are off until setCanRefresh
 * or setCanLoadMore turns them on.
 * <p>
 * The header is always the list's one header view, so item positions from click listeners are
 * one higher than adapter indexes. It is hidden by a negative top padding equal to its height;
 * pulling shrinks that padding at half the finger's travel, and releasing once the header is
 * fully shown starts a refresh. Load-more starts when the list comes to rest with its last row
 * visible, and no new one starts until onLoadMoreComplete.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private final int RELEASE_To_REFRESH = 0;
    private final int PULL_To_REFRESH = 1;
    private final int REFRESHING = 2;
    private final int DONE = 3;
    /**
     * Finger travel is divided by this. At 60dp header height the finger must move 120dp before
     * release triggers a refresh.
     */
    private final int RATIO = 2;
    private final int SCROLL_DURATION = 400;

    private LinearLayout mHeadView;
    private ProgressBar mHeadProgressBar;
    private TextView mHeadTipsTv;
    private TextView mHeadTimeTv;
    private int mHeadContentHeight;

    private View mFootContent;

    private int mFirstItemIndex;
    private boolean mIsRecored;
    private int mStartY;
    private int mState = DONE;
    private boolean mCanRefresh;
    private boolean mCanLoadMore;
    private boolean mIsLoadingMore;

    private Scroller mScroller;
    private PullRefreshListener mListener;

    public PullRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface PullRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private void init(Context context) {
        // No edge glow while the header is being pulled.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mHeadContentHeight = DensityUtil.dip2px(context, 60);

        // Header: progress circle beside the state text and the last refresh time.
        mHeadView = new LinearLayout(context);
        mHeadView.setGravity(Gravity.CENTER);
        mHeadView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeadProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeadView.addView(mHeadProgressBar);
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER);
        mHeadTipsTv = createTextView(context, 14);
        mHeadTimeTv = createTextView(context, 12);
        mHeadTimeTv.setVisibility(View.GONE);
        textLayout.addView(mHeadTipsTv);
        textLayout.addView(mHeadTimeTv);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, mHeadContentHeight);
        textParams.leftMargin = DensityUtil.dip2px(context, 10);
        mHeadView.addView(textLayout, textParams);
        addHeaderView(mHeadView, null, false);

        // Footer: the wrapper stays in the list and its content shows only while loading.
        LinearLayout footView = new LinearLayout(context);
        footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout footContent = new LinearLayout(context);
        footContent.setGravity(Gravity.CENTER);
        footContent.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView footTv = createTextView(context, 14);
        footTv.setText(R.string.pull_refresh_loading);
        footTv.setPadding(DensityUtil.dip2px(context, 10), 0, 0, 0);
        footContent.addView(footTv);
        footContent.setVisibility(View.GONE);
        footView.addView(footContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 50)));
        mFootContent = footContent;
        addFooterView(footView, null, false);

        // mState starts as DONE, so this hides the header at once.
        changeHeaderViewByState(false);
        setOnScrollListener(this);
    }

    private TextView createTextView(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        mListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    /**
     * Text shown under the header state, e.g. the time of the last update.
     */
    public void setRefreshTime(String time) {
        mHeadTimeTv.setText(time);
        mHeadTimeTv.setVisibility(View.VISIBLE);
    }

    /**
     * Ends a running refresh and shows the given time. The time is set even when no refresh is
     * running.
     */
    public void onRefreshComplete(String time) {
        setRefreshTime(time);
        if (mState == REFRESHING) {
            mState = DONE;
            changeHeaderViewByState(true);
        }
    }

    /**
     * Hides the footer and allows the next load-more.
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        mFootContent.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstItemIndex = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a list holding data rows asks for more, so an empty list does not page on.
        if (scrollState == SCROLL_STATE_IDLE && mCanLoadMore && !mIsLoadingMore
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            mIsLoadingMore = true;
            mFootContent.setVisibility(View.VISIBLE);
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            mHeadView.setPadding(0, mScroller.getCurrY(), 0, 0);
        }
        if (!mCanRefresh) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pulling is measured only from a point where the first row is at the top.
                if (mFirstItemIndex == 0 && !mIsRecored) {
                    mIsRecored = true;
                    mStartY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mState != REFRESHING) {
                    if (mState == RELEASE_To_REFRESH) {
                        refresh();
                    } else {
                        mState = DONE;
                        changeHeaderViewByState(true);
                    }
                }
                mIsRecored = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) event.getY();
                if (!mIsRecored && mFirstItemIndex == 0) {
                    mIsRecored = true;
                    mStartY = tempY;
                }
                if (mState != REFRESHING && mIsRecored) {
                    int pulled = (tempY - mStartY) / RATIO;
                    if (tempY - mStartY <= 0) {
                        if (mState != DONE) {
                            mState = DONE;
                            changeHeaderViewByState(false);
                        }
                    } else {
                        // Keeps the list pinned to the top while the header is pulled.
                        setSelection(0);
                        int newState = pulled >= mHeadContentHeight ? RELEASE_To_REFRESH : PULL_To_REFRESH;
                        if (newState != mState) {
                            mState = newState;
                            changeHeaderViewByState(false);
                        }
                        mHeadView.setPadding(0, pulled - mHeadContentHeight, 0, 0);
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
        switch (mState) {
            case RELEASE_To_REFRESH:
                mHeadProgressBar.setVisibility(View.GONE);
                mHeadTipsTv.setText(R.string.pull_refresh_release);
                return;
            case PULL_To_REFRESH:
                mHeadProgressBar.setVisibility(View.GONE);
                mHeadTipsTv.setText(R.string.pull_refresh_pull);
                return;
            case REFRESHING:
                mHeadProgressBar.setVisibility(View.VISIBLE);
                mHeadTipsTv.setText(R.string.pull_refresh_refreshing);
                break;
            case DONE:
            default:
                mHeadProgressBar.setVisibility(View.GONE);
                mHeadTipsTv.setText(R.string.pull_refresh_pull);
                endY = -mHeadContentHeight;
                break;
        }
        // REFRESHING settles with the header fully shown, DONE with it hidden.
        if (isAnimation) {
            int currentY = mHeadView.getPaddingTop();
            mScroller.forceFinished(true);
            mScroller.startScroll(0, currentY, 0, endY - currentY, SCROLL_DURATION);
            invalidate();
        } else {
            mHeadView.setPadding(0, endY, 0, 0);
        }
    }

    /**
     * The state is set to REFRESHING before the listener runs, so a quick onRefreshComplete from
     * it is not ignored.
     */
    private void refresh() {
        mState = REFRESHING;
        changeHeaderViewByState(true);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mHeadView.setPadding(0, mScroller.getCurrY(), 0, 0);
            invalidate();
        }
        super.computeScroll();
    }
}
