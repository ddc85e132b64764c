/*
 * Feeds a grid of albums from a list set after construction. Each cell shows the album's poster,
 * loaded by the drawee view from its URL, and the album's name. Cells are reused through a
 * ViewHolder kept in the view's tag.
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

import java.util.List;

/**
 * 爱奇艺专辑网格适配器：海报和专辑名
 */
public class AQYListViewAdapter extends BaseAdapter {

    private Context context;
    private List<AQYAlbum.Album> albumList;

    public AQYListViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so grid positions index the same list the caller holds.
     */
    public void setData(List<AQYAlbum.Album> albumList) {
        // No refresh starts here; the grid redraws from the new list on notifyDataSetChanged.
        this.albumList = albumList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells and getView never reads a
        // null list.
        return albumList == null ? 0 : albumList.size();
    }

    @Override
    public Object getItem(int i) {
        return albumList == null ? null : albumList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled cell already carries its holder in the tag, so the view lookups run only when
        // a new cell is inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.xmly_category_gl_item_, null);
            holder.category_sdv = (SimpleDraweeView) view.findViewById(R.id.category_sdv);
            holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AQYAlbum.Album album = albumList.get(i);
        holder.category_sdv.setImageURI(Uri.parse(album.posterPicUrl));
        holder.name_tv.setText(album.getalbumName());
        return view;
    }

    private static class ViewHolder {
        public SimpleDraweeView category_sdv;
        public TextView name_tv;
    }

}
