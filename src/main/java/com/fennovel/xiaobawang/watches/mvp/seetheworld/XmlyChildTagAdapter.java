/*
 * Backs a list of Ximalaya tags. Each row shows a built-in drawable, picked from resId by row
 * index, and the tag's name, and one row is marked as selected. Clicking a row reports the tag
 * name to the registered listener and then moves the selection to that row. Moving the selection
 * calls notifyDataSetChanged, which rebinds every visible row. setTagData ignores null, and
 * clearData empties the list object the caller passed in.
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

public class XmlyChildTagAdapter extends BaseAdapter {

    private Context context;
    private List<Tag> tagList;
    private OnTagClickListenr tagClickListenr;
    /**
     * Index of the selected row. It starts at 0, so the first row shows as selected before any
     * click.
     */
    private int position;

    public XmlyChildTagAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy. A null argument leaves the
     * current data and view unchanged.
     */
    public void setTagData(List<Tag> categoryList) {
        if (categoryList != null) {
            this.tagList = categoryList;
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (tagList != null) {
            // This clears the same list object that was given to setTagData, so the caller's list
            // is emptied as well.
            this.tagList.clear();
            notifyDataSetChanged();
        }
    }

    public void setTagItemSelect(int position) {
        this.position = position;
        notifyDataSetChanged();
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
            view = LayoutInflater.from(context).inflate(R.layout.child_tags_item, null);
            holder.category_sdv = (SimpleDraweeView) view.findViewById(R.id.category_sdv);
            holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // resId holds nine drawables, so this index is valid only for rows 0 to 8.
        Uri uri = ImageUriFactory.getResUri(resId[i]);
        holder.category_sdv.setImageURI(uri);
        final String tagName = tagList.get(i).getTagName();
        // Only this one tag name is shown in a shortened form. The click still reports the
        // unmodified tagName.
        if (tagName.equals("中小学教材")) {
            holder.name_tv.setText("小学教材");
        } else {
            holder.name_tv.setText(tagName);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tagClickListenr must be set before the first click. The listener runs first, and
                // then setTagItemSelect rebinds the rows with the new highlight.
                tagClickListenr.OnTagClick(tagName);
                setTagItemSelect(i);
            }
        });

        // Both branches set the flag because a recycled view still carries the selected state of
        // the row it showed before.
        if (i == position) {
            holder.category_sdv.setSelected(true);
        } else {
            holder.category_sdv.setSelected(false);
        }

        return view;
    }


    public void setOnTagClickListenr(OnTagClickListenr listenr) {
        this.tagClickListenr = listenr;
    }

    public interface OnTagClickListenr {
        void OnTagClick(String tagName);
    }

    /**
     * Row icons, indexed by position: row 0 gets the first drawable and row 8 the last.
     */
    private int[] resId = new int[]{R.drawable.xmly_one,
            R.drawable.xmly_two,
            R.drawable.xmly_three,
            R.drawable.xmly_four,
            R.drawable.xmly_five,
            R.drawable.xmly_six,
            R.drawable.xmly_seven,
            R.drawable.xmly_eight,
            R.drawable.xmly_nine
    };

    private static class ViewHolder {
        public SimpleDraweeView category_sdv;
        public TextView name_tv;
    }
}
