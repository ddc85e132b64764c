/*
 * RecyclerView adapter that binds a list of VoiceSchedule items to item_voice_schedule rows,
 * showing the content and the date-time in two text views. The list passed to the constructor or
 * to changeData is held by reference and fully rebound when it changes. A null list shows no rows.
 * getId maps a row position back to its schedule's id, so a caller can act on the item behind a
 * row.
 */
package com.fennovel.xiaobawang.watches.mvp.voiceschedule;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.VoiceSchedule;

import java.util.List;

public class VoiceScheduleAdapter extends RecyclerView.Adapter<VoiceScheduleAdapter.ViewHolder> {
    List<VoiceSchedule> voiceSchedules;
    LayoutInflater inflater;

    public VoiceScheduleAdapter(List<VoiceSchedule> voiceSchedules, LayoutInflater inflater) {
        this.voiceSchedules = voiceSchedules;
        this.inflater = inflater;
    }

    /**
     * Replaces the list reference and redraws every row; null clears the view.
     */
    public void changeData(List<VoiceSchedule> voiceSchedules) {
        this.voiceSchedules = voiceSchedules;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_voice_schedule, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VoiceSchedule vs = voiceSchedules.get(position);
        holder.contentTv.setText(vs.content);
        holder.datetimeTv.setText(vs.datetime);
    }

    @Override
    public int getItemCount() {
        return voiceSchedules == null ? 0 : voiceSchedules.size();
    }

    /**
     * Reads the list the rows were bound from, so the position must be inside it; a null list or
     * an out-of-range index throws.
     */
    public String getId(int position) {
        return voiceSchedules.get(position).id;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView contentTv;
        public TextView datetimeTv;

        public ViewHolder(View itemView) {
            super(itemView);

            contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            datetimeTv = (TextView) itemView.findViewById(R.id.date_time_tv);

        }
    }
}
