/*
 * Shows tags, each row with the same placeholder image and the tag's name, with no selection
 * state. Only the image view responds to clicks. A click passes the tag name and null to the
 * listener. The data is replaced only with a non-null list, and clearData empties that same list
 * in place.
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
import com.fennovel.xiaobawang.watches.config.ImageUriFactory;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;

import java.util.List;

public class XmlyOldTagAdapter extends BaseAdapter {

    private Context context;
    private List<Tag> tagList;
    private OnTagClickListenr tagClickListenr;

    public XmlyOldTagAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list by reference; null is ignored.
     */
    public void setTagData(List<Tag> categoryList) {
        if (categoryList != null) {
            this.tagList = categoryList;
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list object that was passed to setTagData, so the caller sees it cleared as
     * well.
     */
    public void clearData() {
        if (tagList != null) {
            this.tagList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return tagList == null ? 0 : tagList.size();
    }

    @Override
    public Object getItem(final int i) {
        return tagList == null ? null : tagList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.xmly_category_gl_item_, null);
            holder.category_sdv = (SimpleDraweeView) view.findViewById(R.id.category_sdv);
            holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every row shows the same drawable, whatever the tag.
        Uri uri = ImageUriFactory.getResUri(R.drawable.album_cover_bg);
        holder.category_sdv.setImageURI(uri);
        final String tagName = tagList.get(i).getTagName();
        // The listener is attached to the image only, so taps on the name text do nothing. It is
        // set again on each bind, so a recycled view reports the tag of its current row.
        holder.category_sdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This adapter always passes null as the second argument.
                tagClickListenr.OnTagClick(tagName,null);
            }
        });
            holder.name_tv.setText(tagList.get(i).getTagName());

        return view;
    }


    public void setOnTagClickListenr(OnTagClickListenr listenr) {
        this.tagClickListenr = listenr;
    }

    public interface OnTagClickListenr {
        /**
         * The second parameter is part of the contract, but the calls shown here always pass null
         * for it.
         */
        void OnTagClick(String tag, String calculate);
    }


    private static class ViewHolder {
        public SimpleDraweeView category_sdv;
        public TextView name_tv;
    }
}
