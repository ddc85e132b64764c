/*
 * Adapter over Ximalaya SDK Album objects. Each row shows the small cover loaded from its URL, the
 * title, the intro and the track count. A click hands the album id as text, the large cover URL
 * and the last-listened sound id to the listener given to setOnItemClickListener. setData appends
 * pages to one list and clearData empties it, which lets a caller switch to a new listing.
 */
package com.fennovel.xiaobawang.watches.mvp.seetheworld;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

/**
 * 喜马拉雅适配器
 *
 */
public class XMLYAdapter extends BaseAdapter{
	Context context;
	List<Album> albumList;
	private OnItemClickListener onItemClickListener;

	private int[] resId={R.drawable.xmly_one,R.drawable.xmly_two,R.drawable.xmly_three,R.drawable.xmly_four,R.drawable.xmly_five,
			R.drawable.xmly_six,R.drawable.xmly_seven,R.drawable.xmly_eight,R.drawable.xmly_nine,
	};

	public XMLYAdapter(Context context) {
		this.context=context;
	}

	public void clearDate(){
		albumList.clear();
	}

	/**
	 * The first list passed is kept, not copied, so later pages are appended into that caller's
	 * list, and any change the caller makes to it shows here too.
	 */
	public void setData(List<Album> data){


		if(albumList!=null){
			albumList.addAll(data);
		}else {
			albumList=data;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return albumList!=null? albumList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return albumList !=null ? albumList.get(position) : null;
	}

	/**
	 * Does nothing before any data is set; otherwise empties the list and redraws with no rows.
	 */
	public void clearData() {
		if(albumList!=null){
			albumList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View view;
		ViewHolder viewHolder;
		if(null==convertView){
			viewHolder =new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.xmly_list_item, null);
			viewHolder.album_iv = view.findViewById(R.id.image_view);
			viewHolder.title_tv=view.findViewById(R.id.title_name);
			viewHolder.describe_tv=view.findViewById(R.id.describe_tv);
			viewHolder.all_set_num_tv=view.findViewById(R.id.all_set_tv);
			view.setTag(viewHolder);
		}else{
			view=convertView;
			viewHolder= (ViewHolder) view.getTag();
		}

		if(albumList!=null) {
			Uri uri = Uri.parse(albumList.get(position).getCoverUrlSmall());
			viewHolder.album_iv.setImageURI(uri);

			String title = albumList.get(position).getAlbumTitle();
			// A null title or intro is shown as empty text.
			viewHolder.title_tv.setText(title == null ? "" : title);

			String desribe = albumList.get(position).getAlbumIntro();
			viewHolder.describe_tv.setText(desribe == null ? "" : desribe);
			long allset = albumList.get(position).getIncludeTrackCount();
			// A count of 12 shows as 共12 集.
			viewHolder.all_set_num_tv.setText("共" + allset + " 集");
		}
		// Values are read at bind time, and a new listener replaces the old one on each bind, so a
		// recycled row reports the album it now shows.
		final long lastListenId = albumList.get(position).getSoundLastListenId();
		final long albumId=albumList.get(position).getId();
		final String albumLargePicUrl = albumList.get(position).getCoverUrlLarge();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// albumId is sent as its decimal text, so 123 becomes "123".
				onItemClickListener.onItemClick(""+albumId,albumLargePicUrl,lastListenId);
			}
		});
		return view;
	}


	static class ViewHolder{
     SimpleDraweeView album_iv;
     TextView title_tv;
     TextView describe_tv;
     TextView all_set_num_tv;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(String albumID, String albumPicUrl, long lastListenID);
	}
}
