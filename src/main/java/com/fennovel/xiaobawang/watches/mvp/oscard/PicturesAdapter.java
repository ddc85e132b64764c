/*
 * Shows a list of image Uris, one item_oscard2 cell per Uri, each loaded into the cell's
 * SimpleDraweeView. setData keeps the caller's list and redraws every cell, and a null list gives
 * zero cells.
 */
package com.fennovel.xiaobawang.watches.mvp.oscard;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;

import java.util.List;

public class PicturesAdapter extends RecyclerView.Adapter<PicturesAdapter.ViewHolder> {
    private LayoutInflater layoutInflater;
    private List<Uri> uris;

    public PicturesAdapter(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    /**
     * Stores the reference, not a copy, so later changes to the list appear only after another
     * notify call.
     */
    public void setData(List<Uri> uris) {
        this.uris = uris;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_oscard2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount keeps position inside the list.
        holder.simpleDraweeView.setImageURI(uris.get(position));

    }

    @Override
    public int getItemCount() {
        return uris == null ? 0 : uris.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView simpleDraweeView;

        public ViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView);
        }
    }
}
