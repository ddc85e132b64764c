/*
 * Draws one day of sleep as a horizontal strip. Each SleepTimeBean becomes a cell whose width is
 * scaled to its duration and whose color follows its sleep type. updateData replaces the list and
 * moves the highlight back to the first cell. A tap reports the cell's start and end strings to
 * the listener and moves the highlight to that cell.
 */
package com.fennovel.xiaobawang.watches.mvp.sleepmonitor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.SleepTimeBean;

import common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SleepMonitorAdapter extends RecyclerView.Adapter<SleepMonitorAdapter.MyViewHolder> {

    List<SleepTimeBean> timeBeanList;
    private Context context;
    /**
     * Total pixel width the strip is scaled to. The one-argument constructor leaves it at 0, so
     * getItemWidth returns 0 for every cell before the 2dp is subtracted.
     */
    private int viewWidth;

    int[] widthArray = {100, 130, 50};

    /**
     * Divisor in getItemWidth. It starts at 1 so the division works before setTimeLong is called,
     * and it must stay non-zero because integer division by 0 throws ArithmeticException.
     */
    private int minutes = 1;
    //记录更新时，item点击的位置
    int selectPosition = 0;

    public SleepMonitorAdapter(Activity context) {
        this.context = context;
        timeBeanList = new ArrayList<>();

    }

    public SleepMonitorAdapter(Activity context,int viewWidth) {
        this.context = context;
        this.viewWidth = viewWidth;
        timeBeanList = new ArrayList<>();
    }

    /**
     * A null list empties the adapter just as an empty list does.
     */
    public void updateData(List<SleepTimeBean> list) {
        if (list != null) {
            timeBeanList.clear();
            timeBeanList.addAll(list);
            selectPosition = 0;
        } else {
            timeBeanList.clear();
            selectPosition = 0;
        }
        notifyDataSetChanged();
    }

    public void setTimeLong(int minutes){
        this.minutes = minutes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.sleep_item, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final SleepTimeBean bean = timeBeanList.get(position);
        // The cell gets its scaled width minus 2dp, converted to pixels by DensityUtil.
        holder.textView.setWidth(getItemWidth(bean.sleepTimeMinute) - DensityUtil.dip2px(context, 2));//2dp
        // Any sleepType other than "S" or "Q", including null, falls to the third color.
        if ("S".equals(bean.sleepType)){
            holder.textView.setBackgroundColor(Color.parseColor("#538e3f"));//深睡
        }else if ("Q".equals(bean.sleepType)){
            holder.textView.setBackgroundColor(Color.parseColor("#8ac777"));//浅睡
        }else {
            holder.textView.setBackgroundColor(Color.parseColor("#a370ed"));//清醒
        }

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click(bean.startTime, bean.endTime);
                    // The position captured at bind time is stored, and rebinding every row takes
                    // the highlight off the previous cell. The highlight only moves when a
                    // listener is set.
                    selectPosition = position;
                    notifyDataSetChanged();
                }
            }
        });

        if (position == selectPosition){
            holder.item_rl.setSelected(true);
        }else {
            holder.item_rl.setSelected(false);
        }

    }

    @Override
    public int getItemCount() {
        return timeBeanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        RelativeLayout item_rl;

        public MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.item_tv);

            item_rl = (RelativeLayout) view.findViewById(R.id.item_rl);

        }
    }

    /**
     * Scales minutes to pixels by multiplying before dividing, so integer division drops only the
     * final fraction. With viewWidth 600 and minutes 480, a 120-minute segment gets 120 * 600 /
     * 480 = 150.
     */
    private int getItemWidth(int sleepMinute) {
        return sleepMinute * viewWidth / minutes;
    }

    private onItemClickListener listener;

    public void setOnItemClickListener(onItemClickListener listener){
        this.listener = listener;
    }

    public interface onItemClickListener{
        void click(String startTime, String endTime);
    }

}
