/*
 * ListView adapter for audio Track items. Each row shows the title, the play count with a "次"
 * suffix, the duration formatted by MyTimerUtil, the intro and a small cover image. The row at
 * playPosition is highlighted, and the first row hides its divider. setData does not notify the
 * list, so the caller must call notifyDataSetChanged, while setViewSelect notifies on its own.
 */
package com.fennovel.xiaobawang.watches.mvp.seetheworld;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class TrackListViewAdapter extends BaseAdapter {
	private List<Track> trackList;
	private Context context;
	/**
	 * Starts at 0, so the first row is highlighted until setViewSelect is called.
	 */
	private int playPosition = 0;

	public TrackListViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The first call keeps the caller's list object; later calls append into that same object, so
	 * pages accumulate rather than replace.
	 */
	public void setData(List<Track> trackList) {
		if (this.trackList != null) {
			this.trackList.addAll(trackList);
		} else {
			this.trackList = trackList;
		}

	}

	@Override
	public int getCount() {
		return trackList != null ? trackList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return trackList != null ? trackList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.track_list_item, null);
			holder.trackTitle = (TextView) view.findViewById(R.id.track_title_tv);
			holder.alltime_tv = (TextView) view.findViewById(R.id.alltime_tv);
			holder.track_info_tv = (TextView) view.findViewById(R.id.track_info_tv);
			holder.play_times_tv = (TextView) view.findViewById(R.id.play_times_tv);
			holder.image_view = (ImageView) view.findViewById(R.id.image_view);
			holder.devide_line = view.findViewById(R.id.devide_line);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// The first row has no divider above it; the else branch restores it on recycled views.
		if (position == 0) {
			holder.devide_line.setVisibility(View.GONE);
		} else {
			holder.devide_line.setVisibility(View.VISIBLE);
		}
		String title = trackList.get(position).getTrackTitle();
		holder.trackTitle.setText(title);

		int playingTimes = trackList.get(position).getPlayCount();
		holder.play_times_tv.setText(playingTimes + "次");


		// getDuration is passed straight to formatTime, which treats the value as milliseconds.
		String alltime = MyTimerUtil.formatTime(trackList.get(position).getDuration());
		holder.alltime_tv.setText(alltime);

		String intro_txt = trackList.get(position).getTrackIntro();
		holder.track_info_tv.setText(intro_txt);

		Uri uri = Uri.parse(trackList.get(position).getCoverUrlSmall());
		holder.image_view.setImageURI(uri);

		// Because rows are recycled, the else branch clears a highlight left from an earlier
		// position.
		if (playPosition == position) {
			view.setBackgroundResource(R.drawable.kan_select_bg);
		} else {
			view.setBackgroundColor(Color.argb(0, 0, 0, 0));
		}

		return view;
	}

	/**
	 * Moves the highlight and redraws all visible rows.
	 */
	public void setViewSelect(int position) {
		this.playPosition = position;
		notifyDataSetChanged();
	}


	static class ViewHolder

	{
		public TextView trackTitle;
		public TextView alltime_tv;
		public TextView track_info_tv;
		public TextView play_times_tv;
		public ImageView image_view;
		public View devide_line;
	}

}
