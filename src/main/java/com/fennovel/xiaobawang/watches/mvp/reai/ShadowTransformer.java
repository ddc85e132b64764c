/*
 * Drives a row of header cards in a ViewPager and a large card panel below it. While the pager
 * scrolls, onPageScrolled scales the card being left and the card being reached between 1.0 and
 * 1.4 times. onPageSelected then fixes both scales and slides the panel out left or right while a
 * bitmap copy of its content, on the next background from cardBg, slides in behind it. Taps and
 * long taps from the adapter either report on the selected card or move the pager to the tapped
 * one. currentPosition, bgId and lastAnimationTime are shared by these paths.
 */
package com.fennovel.xiaobawang.watches.mvp.reai;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.PlatformUtil;

public class ShadowTransformer implements ViewPager.OnPageChangeListener,
        ViewPager.PageTransformer,
        HeaderAdapter.ItemClickListener{
    private HeaderAdapter adapter;
    private ViewPager viewPager;
    private View card_view;
    private View card_view_content;
    private ImageView card_view_shadow;
    private float mLastOffset;
    /**
     * Backgrounds the panel cycles through. old() and child() swap the pair while bgId keeps its
     * index, which stays valid because each pair has two entries.
     */
    int[] cardBg = new int[]{R.drawable.card_green,R.drawable.card_blue};
    int bgId = 0;
    int currentPosition; //当前放大位置
    private SelectedTerminalChangeListener listener;

    /**
     * card_view must be a ViewGroup whose first child is the content to snapshot, and its context
     * must be an Activity for the window-width lookup; the instance registers itself with both the
     * pager and the adapter.
     */
    public ShadowTransformer(ViewPager viewPager, HeaderAdapter adapter, View card_view, ImageView card_view_shadow) {
        this.adapter = adapter;
        this.viewPager = viewPager;
        this.card_view = card_view;
        this.card_view_content = ((ViewGroup)card_view).getChildAt(0);
        this.card_view_shadow = card_view_shadow;
        viewPager.addOnPageChangeListener(this);
        adapter.setItemClickListener(this);
    }

    @Override public void transformPage(View page, float position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float realCurrentPositionOffset;
        int realCurrentPosition;
        int nextPosition;
        // A falling offset means the drag is moving back toward the lower page.
        boolean goingLeft = mLastOffset > positionOffset;
//        If we're going backwards, onPageScrolled receives the last position
//		instead of the current one
        if (goingLeft) {
            realCurrentPosition = position + 1;
            nextPosition = position;
            // Example: moving from page 3 to page 2 gives position 2 and offset 0.75, so page 3 is
            // treated as current with offset 0.25.
            realCurrentPositionOffset = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            realCurrentPosition = position;
            realCurrentPositionOffset = positionOffset;
        }

        // Skips the frame when either index passes the last page, as when dragging right from the
        // last one.
        if (nextPosition > adapter.getCount() - 1
                || realCurrentPosition > adapter.getCount() - 1) {
            return;
        }
        View currentCard = adapter.getViewAt(realCurrentPosition);
        if (currentCard != null) {
            // The current card shrinks from 1.4 to 1 as its offset goes from 0 to 1, and the next
            // card grows from 1 to 1.4; at offset 0.25 the scales are 1.3 and 1.1.
            float scale = (float)((1 - realCurrentPositionOffset) * 0.4 + 1);
            currentCard.setScaleX(scale);
            currentCard.setScaleY(scale);
        }

        View nextCard = adapter.getViewAt(nextPosition);
        if (nextCard != null)
        {
            float scale = (float)(realCurrentPositionOffset * 0.4 + 1);
            nextCard.setScaleX(scale);
            nextCard.setScaleY(scale);
        }
        mLastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
        View currentCard = adapter.getViewAt(currentPosition);//上一页角标
        if (currentCard != null)
        {
            currentCard.setScaleX(1);
            currentCard.setScaleY(1);
        }

        View nextCard = adapter.getViewAt(position);
        if (nextCard != null)
        {
            nextCard.setScaleX(1.4f);
            nextCard.setScaleY(1.4f);
        }

        // Read by onItemClick, which ignores taps on other cards for a second after a page change.
        lastAnimationTime = System.currentTimeMillis();
        // Moving to a lower page slides the panel right and moving to a higher page slides it
        // left; selecting the same page plays no animation, and currentPosition is updated only
        // after this comparison.
        if (currentPosition > position) {
            animationRight();
        }
        else if (currentPosition < position)
        {
            animationLeft();
        }
        currentPosition = position;
        if (listener != null) listener.onChange(position);

    }

    /**
     * Slides card_view from 0 to minus the window width over 600 ms while the shadow tracks value
     * plus width, so the shadow enters from the right edge and reaches 0 as the panel leaves. At
     * the end the panel jumps back to 0 with the new background and the shadow is hidden.
     */
    private void animationLeft() {
        setupShadowView();


        final int width = PlatformUtil.windowWidth((Activity) card_view.getContext());
        ObjectAnimator animator = ObjectAnimator.ofFloat(card_view, "translationX", 0, -width).setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                card_view_shadow.setTranslationX(value+width);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                card_view_shadow.setVisibility(View.VISIBLE);
                card_view_shadow.setBackgroundResource(cardBg[bgId]);
            }
            @Override public void onAnimationEnd(Animator animation) {
                card_view.setTranslationX(0);
                card_view.setBackgroundResource(cardBg[bgId]);
                card_view_shadow.setVisibility(View.INVISIBLE);
            }
            @Override public void onAnimationCancel(Animator animation) {
            }
            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private void setupShadowView() {

        // Advances to the next background before the snapshot is taken; with two entries, bgId
        // alternates 0, 1, 0.
        bgId = ++bgId % cardBg.length;

        // Drops any older cache so the bitmap shows the content as it is now.
        card_view_content.destroyDrawingCache();
        card_view_content.setDrawingCacheEnabled(true);
        card_view_content.buildDrawingCache();
        Bitmap bitmap = card_view_content.getDrawingCache();
        card_view_shadow.setImageBitmap(bitmap);
    }

    private long lastAnimationTime;
    /**
     * Mirror of animationLeft: the panel moves to plus the window width and the shadow tracks
     * value minus width, so the shadow enters from the left.
     */
    private void animationRight() {
        setupShadowView();


        final int width = PlatformUtil.windowWidth((Activity) card_view.getContext());
        ObjectAnimator animator = ObjectAnimator.ofFloat(card_view, "translationX", 0, width).setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                card_view_shadow.setTranslationX(value - width);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                card_view_shadow.setVisibility(View.VISIBLE);
                card_view_shadow.setBackgroundResource(cardBg[bgId]);
            }
            @Override public void onAnimationEnd(Animator animation) {
                card_view.setTranslationX(0);
                card_view.setBackgroundResource(cardBg[bgId]);
                card_view_shadow.setVisibility(View.INVISIBLE);
            }
            @Override public void onAnimationCancel(Animator animation) {
            }
            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(int position) {
        if (currentPosition == position)
        {
            if (listener != null) listener.onClick(position);
        }
        else
        {
            // A tap on another card moves the pager with smooth scrolling only once 1000 ms have
            // passed since the last page selection. Before any page change this check passes,
            // because lastAnimationTime starts at 0.
            if (System.currentTimeMillis() - lastAnimationTime > 1000) {
                viewPager.setCurrentItem(position, true);
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // Long taps count only on the selected card; long taps on other cards are ignored.
        if (currentPosition == position)
        {
            if (listener != null) listener.onLongClick(position);
        }
    }

    public void setListener(SelectedTerminalChangeListener listener) {
        this.listener = listener;
    }

    public void old()
    {
        cardBg = new int[]{R.drawable.card_green_old,R.drawable.card_blue_old};
    }

    public void resetHeaderView(int position)
    {

    }

    public void child()
    {
        cardBg = new int[]{R.drawable.card_green,R.drawable.card_blue};
    }

    public interface SelectedTerminalChangeListener
    {
        void onChange(int position);
        void onClick(int position);
        void onLongClick(int position);
    }
}
