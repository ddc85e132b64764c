/*
 * Binds heart-rate readings to list rows. Each row shows the reading's type as a colored label,
 * its time, and its value colored by range. The list is supplied from outside with setData, which
 * redraws every row.
 */
package com.fennovel.xiaobawang.watches.mvp.heartrate;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateQueryResult;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    Context context;
    List<HeartRateQueryResult.Result> resultList;

    public MyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.heart_rate_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Type codes "0", "1", "2" and "SOS" get a label and a color. Any other type leaves the
        // label empty and keeps whatever color the recycled row had before.
        HeartRateQueryResult.Result result = resultList.get(position);
        String type = "";
        if ("0".equals(result.type)) {
            type = "周期";
            holder.type_tv.setTextColor(Color.parseColor("#777777"));
        } else if ("1".equals(result.type)) {
            type = "主动";
            holder.type_tv.setTextColor(Color.parseColor("#4fd9be"));
        } else if ("2".equals(result.type)) {
            type = "远程";
            holder.type_tv.setTextColor(Color.parseColor("#4fd9be"));
        } else if ("SOS".equals(result.type)) {
            type = "SOS";
            holder.type_tv.setTextColor(Color.parseColor("#ff0000"));
        }

        // heartrate must be a numeric string; parseFloat throws otherwise.
        float heart_rate = Float.parseFloat(result.heartrate);

        // Both bounds are exclusive: 59.5 is low, 60 and 90 are normal, and 90.5 is high.
        if (heart_rate < 60) {//偏低
            holder.heart_rate_tv.setTextColor(Color.parseColor("#30ff00"));
        } else if (heart_rate > 90) {//偏高
            holder.heart_rate_tv.setTextColor(Color.parseColor("#ff0000"));
        } else {//正常
            holder.heart_rate_tv.setTextColor(Color.parseColor("#777777"));
        }
        holder.type_tv.setText(type);
        holder.time_tv.setText(result.time);
        holder.heart_rate_tv.setText(result.heartrate);
    }

    @Override
    public int getItemCount() {
        // Before setData is called, the list is null and the adapter reports zero rows.
        return resultList == null ? 0 : resultList.size();
    }

    public void setData(List<HeartRateQueryResult.Result> resultList) {
        // The list is kept by reference, so later changes to it appear only after another notify.
        this.resultList = resultList;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView type_tv, time_tv, heart_rate_tv;

        public MyViewHolder(View view) {
            super(view);
            heart_rate_tv = (TextView) view.findViewById(R.id.heart_rate_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            type_tv = (TextView) view.findViewById(R.id.type_tv);
        }
    }
}
