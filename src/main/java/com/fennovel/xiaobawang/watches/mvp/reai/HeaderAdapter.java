/*
 * Supplies ViewPager pages that show each terminal's image and name from a TerminalIcon list.
 * mViews mirrors the icon list with one slot per position. A slot is filled when its page is
 * created and cleared when the page is destroyed, so getViewAt can return the live page or null.
 * Clicks and long clicks on a page are routed by position through the adapter to an optional
 * ItemClickListener. Only the first page an adapter instance builds is drawn at 1.4 scale.
 */
package com.fennovel.xiaobawang.watches.mvp.reai;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.TerminalIcon;
import com.fennovel.xiaobawang.watches.config.ImageUriFactory;

import java.util.ArrayList;
import java.util.List;

public class HeaderAdapter extends PagerAdapter {

    private List<TerminalIcon> icons;
    private List<View> mViews;


    public HeaderAdapter(List<TerminalIcon> list) {
        icons = list;
        // The null placeholders size mViews to the icon list, so instantiateItem can set any valid
        // position without growing the list.
        mViews = new ArrayList<>();
        if (icons != null) {
            for (int i = 0; i < icons.size(); i++) {
                mViews.add(null);
            }
        }
    }

    public void setData(List<TerminalIcon> list) {
        icons = list;
        // The slots are rebuilt the same way, but pendingFirstScale is not reset, so no page from
        // the new data is enlarged.
        mViews = new ArrayList<>();
        if (icons != null) {
            for (int i = 0; i < icons.size(); i++) {
                mViews.add(null);
            }
        }
        notifyDataSetChanged();
    }

    public View getViewAt(int index) {
        // Returns null for an index past the slots or for a position whose page is not currently
        // instantiated.
        if (index < mViews.size()) {
            return mViews.get(index);
        }
        return null;
    }

    private boolean pendingFirstScale = true;

    @Override
    public int getCount() {
        return icons == null ? 0 : icons.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone after notifyDataSetChanged, so
        // all pages are destroyed and rebuilt from the new list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself serves as the key object that instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.terminal_header, container, false);
        SimpleDraweeView headerIv = (SimpleDraweeView) view.findViewById(R.id.header_iv);
        TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
        // position must be below getCount because icons is indexed directly.
        TerminalIcon terminalIcon = icons.get(position);
        headerIv.setImageURI(ImageUriFactory.getFileUri(terminalIcon.imagePath));
        nameTv.setText(terminalIcon.terminalName);
        if (pendingFirstScale) {
            pendingFirstScale = false;
            view.setScaleX(1.4f);
            view.setScaleY(1.4f);
        }
        Listener listener = new Listener(position);
        view.setOnClickListener(listener);
        view.setOnLongClickListener(listener);
        view.setTag(headerIv);
        mViews.set(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // A page from an earlier data set may lie past mViews or no longer be the stored view.
        if (position >= mViews.size() || mViews.get(position) != object) {
            return;
        }
        mViews.set(position, null);
    }

    public void onItemClick(int position) {
        // Clicks are ignored while no listener is set.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    public void onItemLongClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemLongClick(position);
        }
    }

    class Listener implements View.OnClickListener, View.OnLongClickListener {

        /**
         * The position is fixed when the page is created; every page is rebuilt when the data
         * changes, which keeps it in step with the list.
         */
        int position;

        public Listener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            onItemClick(position);
        }

        @Override
        public boolean onLongClick(View v) {
            onItemLongClick(position);
            // Returning true consumes the long press, so no click is also delivered for it.
            return true;
        }
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

}
