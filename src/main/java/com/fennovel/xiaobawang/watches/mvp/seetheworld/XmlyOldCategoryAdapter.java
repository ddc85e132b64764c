/*
 * Shows Ximalaya categories, each with its small cover image loaded from a URL and its name, and
 * highlights one selected row. A row click passes that category's id to the registered listener
 * and then moves the selection, which redraws the list. The data is replaced only when a non-null
 * list is given, and the list is kept by reference.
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
import com.ximalaya.ting.android.opensdk.model.category.Category;

import java.util.List;

public class XmlyOldCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<Category> categoryList;
    private OnMainCategoryClickListenr mainCategoryClickListenr;
    /**
     * Index of the highlighted row. It defaults to 0, so the first category appears selected until
     * something else is chosen.
     */
    private int position;

    public XmlyOldCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setCategoryData(List<Category> categoryList) {
        if (categoryList != null) {
            this.categoryList = categoryList;
            notifyDataSetChanged();
        }
    }

    public void setItemSelected(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryList == null ? 0 : categoryList.size();
    }

    @Override
    public Object getItem(final int i) {
        return categoryList == null ? null : categoryList.get(i);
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
        // The cover URL string is turned into a Uri, and the SimpleDraweeView loads the image from
        // it.
        Uri uri = Uri.parse(categoryList.get(i).getCoverUrlSmall());
        holder.category_sdv.setImageURI(uri);

        // The id is captured when the row is bound. The click therefore reports the category that
        // was shown at bind time, even after the view is recycled and rebound to another row.
        final long categoryID = categoryList.get(i).getId();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mainCategoryClickListenr must be registered before any click. The id is reported
                // before the highlight moves.
                mainCategoryClickListenr.OnMainCategoryClick(categoryID);
                setItemSelected(i);
            }
        });
        holder.name_tv.setText(categoryList.get(i).getCategoryName());

        // Both branches set the flag explicitly, so a recycled view does not keep the highlight
        // from its previous row.
        if (i == position) {
            holder.category_sdv.setSelected(true);
        } else {
            holder.category_sdv.setSelected(false);
        }
        return view;
    }


    public void setOnMainCategoryClickListenr(OnMainCategoryClickListenr listenr) {
        this.mainCategoryClickListenr = listenr;
    }

    public interface OnMainCategoryClickListenr {
        void OnMainCategoryClick(long categoryId);
    }

    private static class ViewHolder {
        public SimpleDraweeView category_sdv;
        public TextView name_tv;
    }

}
