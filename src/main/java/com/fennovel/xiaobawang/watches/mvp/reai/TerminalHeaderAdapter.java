/*
 * Feeds a RecyclerView with terminal avatars and names for every terminal in images except one.
 * Rows come only from imagesCopy, which only setSelectedItem builds. The list therefore stays
 * empty until setSelectedItem is first called, and changes made through changeImages show only
 * after the next call to it.
 */
package com.fennovel.xiaobawang.watches.mvp.reai;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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

public class TerminalHeaderAdapter extends RecyclerView.Adapter<TerminalHeaderAdapter.ViewHolder> {

    LayoutInflater inflater;
    List<TerminalIcon> images;
    List<TerminalIcon> imagesCopy;

    public TerminalHeaderAdapter(LayoutInflater inflater, List<TerminalIcon> images) {
        this.inflater = inflater;
        this.images = images;
    }

    public void changeImages(List<TerminalIcon> images)
    {
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item's root layout params are not resolved against the
        // RecyclerView.
        View view = inflater.inflate(R.layout.item_reai_terminal,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes imagesCopy, which has one entry fewer than images whenever the skipped
        // index is in range.
        TerminalIcon uri = imagesCopy.get(position);
        Uri imageUri = ImageUriFactory.getFileUri(uri.imagePath);
        holder.simpleDraweeView.setImageURI(imageUri);
        holder.name_tv.setText(uri.terminalName);
    }

    @Override
    public int getItemCount() {
        return imagesCopy == null ? 0 : imagesCopy.size();
    }

    public void setSelectedItem(int position) {
        // Copies images while leaving out the entry at position, then refreshes the list. For
        // example, four terminals with position 1 give rows for 0, 2 and 3; a position out of
        // range leaves out nothing.
        imagesCopy = new ArrayList<>();
        int size = images.size();
        for (int i = 0;i < size ;i++)
        {
            if (i == position)continue;
            TerminalIcon image = images.get(i);
            imagesCopy.add(image);
        }
        notifyDataSetChanged();
    }


    static class ViewHolder extends RecyclerView.ViewHolder
    {
        public SimpleDraweeView simpleDraweeView;
        public TextView name_tv;
        public ViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = (SimpleDraweeView)itemView.findViewById(R.id.header_iv);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }
}
