/*
 * Drop-down panel listing terminals, with an add button and arrows above and below the list that
 * hint at more rows. show copies the name from a given TextView, hides that view and slides the
 * content down from above. hide, which a tap on the panel's own background also runs, makes the
 * panel invisible again and restores the TextView. setItemCount sizes the list to at most three
 * rows, the scroll listener keeps the arrows in step with the scroll position, and old, pet and
 * child swap the whole background set.
 */
package com.fennovel.xiaobawang.watches.mvp.reai;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.RecyclerItemClickListener;

import common.utils.DensityUtil;

public class TerminalListView extends LinearLayout {
    private View contentView;
    private int itemHeight;
    private int padding;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private View addTerminalBtn;
    private int itemCount;
    private TextView tv;
    private int dp280;
    private View topIndicator;
    private View bottomIndicator;
    private TextView selected_terminal_name_tv;
    private View middle_rl;

    public TerminalListView(Context context) {
        this(context,null);
    }

    public TerminalListView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TerminalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Starts hidden until show is called; the 75 dp top padding leaves space above the
        // content.
        setVisibility(INVISIBLE);
        setPadding(0, DensityUtil.dip2px(context, 75),0,0);
        itemHeight = DensityUtil.dip2px(context,66);
        padding = DensityUtil.dip2px(context,16);
        dp280 = DensityUtil.dip2px(context, 300);
        contentView = View.inflate(context, R.layout.reai_terminallist,null);
        // The content column is exactly one row height (66 dp) wide.
        LayoutParams params = new LayoutParams(itemHeight, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dip2px(context,24.5f);
        addView(contentView,params);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Does nothing while the list has no child. The top arrow shows once the first row
                // is scrolled partly above the top.
                if (recyclerView.getChildCount() == 0)
                {
                    return;
                }
                View childAt = recyclerView.getChildAt(0);
                // A first row with a negative y is partly hidden above the list, so the up arrow
                // is shown.
                if (childAt.getY() < 0)
                {
                    topIndicator.setVisibility(VISIBLE);
                }
                else {
                    topIndicator.setVisibility(INVISIBLE);
                }
                View lastChildAt = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                // If the last row's top plus one row height reaches past the list's height, that
                // row is cut off below, so the down arrow is shown.
                if (lastChildAt.getY() + itemHeight > recyclerView.getHeight())
                {
                    bottomIndicator.setVisibility(VISIBLE);
                }
                else {
                    bottomIndicator.setVisibility(INVISIBLE);
                }
            }
        });

        addTerminalBtn = contentView.findViewById(R.id.add_terminal_btn);
        topIndicator = contentView.findViewById(R.id.top_indicator);
        bottomIndicator = contentView.findViewById(R.id.bottom_indicator);
        selected_terminal_name_tv = (TextView) contentView.findViewById(R.id.selected_terminal_name_tv);
        middle_rl = contentView.findViewById(R.id.middle_rl);

        // Taps that this layout receives, such as those outside the content, close the panel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void show(TextView textView) {
        tv = textView;
        selected_terminal_name_tv.setText(tv.getText());
        // The source TextView stays hidden while the panel shows its text in the header; hide
        // makes it visible again.
        textView.setVisibility(INVISIBLE);
        float contentViewHeight = contentView.getHeight();
        // Slides in from one content height above, with a duration that scales with that height:
        // content as tall as dp280 takes 1200 ms, and content half as tall takes 600 ms. Before
        // the first layout the height is 0, so there is no slide.
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView,"translationY",-contentViewHeight,0).setDuration((long) (contentViewHeight / dp280 * 1200));
        animator.start();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
        // Restores the TextView passed to the latest show call.
        tv.setVisibility(VISIBLE);
    }

    public void setOnAddTerminalListener(OnClickListener listener)
    {
        addTerminalBtn.setOnClickListener(listener);
    }

    public void setAdapter(TerminalHeaderAdapter adapter)
    {
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(RecyclerItemClickListener.OnItemClickListener listener)
    {
        // Each call adds another touch listener, and earlier listeners stay attached.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),recyclerView,listener));
    }

    public void setItemCount(int itemCount) {
        // Stores one less than the count given.
        this.itemCount = itemCount - 1;
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        int count = this.itemCount;
        // The list height is capped at three rows, and the down arrow shows only when more rows
        // exist. Example: a count of 6 gives 5 rows, a height of 3 × 66 dp + 16 dp, and a visible
        // arrow.
        if (count > 3)
        {
            count = 3;
            bottomIndicator.setVisibility(VISIBLE);
        }
        else {
            bottomIndicator.setVisibility(INVISIBLE);
        }
        topIndicator.setVisibility(INVISIBLE);
        layoutParams.height = count * itemHeight + padding;
        recyclerView.setLayoutParams(layoutParams);
        // With no rows, as when the count given is 1, the middle section is removed from the
        // layout.
        middle_rl.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Each theme method sets the header, list and add-button backgrounds together.
     */
    public void old()
    {
        selected_terminal_name_tv.setBackgroundResource(R.drawable.reai_terminallist_top_old);
        recyclerView.setBackgroundResource(R.drawable.bg_reai_terminallist_old);
        addTerminalBtn.setBackgroundResource(R.drawable.bg_reai_add_terminal_btn_old);
    }
    public void pet()
    {
        selected_terminal_name_tv.setBackgroundResource(R.drawable.reai_terminallist_top_pet);
        recyclerView.setBackgroundResource(R.drawable.reai_terminallist_pet);
        addTerminalBtn.setBackgroundResource(R.drawable.bg_reai_add_terminal_btn_pet);
    }
    public void child()
    {
        selected_terminal_name_tv.setBackgroundResource(R.drawable.reai_terminallist_top);
        recyclerView.setBackgroundResource(R.drawable.bg_reai_terminallist);
        addTerminalBtn.setBackgroundResource(R.drawable.bg_reai_add_terminal_btn);
    }
}
