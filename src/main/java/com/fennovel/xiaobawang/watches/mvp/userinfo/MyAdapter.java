/*
 * RecyclerView adapter that shows an array of strings, one row per element, using the
 * item_choose_city layout and hiding the divider under the last row. The array is supplied through
 * changeData, which triggers a full rebind; until then getItemCount reports zero and the list is
 * empty. Each ViewHolder keeps the listener given to the adapter's constructor and passes a row
 * click on with that row's layout position.
 */
package com.fennovel.xiaobawang.watches.mvp.userinfo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private LayoutInflater inflater;
    OnItemClickListener listener;
    private String[] strings;

    public MyAdapter(LayoutInflater inflater, OnItemClickListener listener) {
        this.inflater = inflater;
        this.listener = listener;
    }

    /**
     * Holds the caller's array by reference and redraws every row; passing null empties the list.
     */
    public void changeData(String[] strings) {
        this.strings = strings;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_choose_city, null);
        return new ViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv.setText(strings[position]);
        // Only the last row hides its divider, so the list has no trailing line; the else branch
        // matters because a recycled holder may still be INVISIBLE from an earlier last-row
        // binding.
        if (position == strings.length - 1) holder.divider.setVisibility(View.INVISIBLE);
        else holder.divider.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return strings == null ? 0 : strings.length;
    }


    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv;
        OnItemClickListener listener;
        View divider;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            tv = (TextView) itemView.findViewById(R.id.city_name_tv);
            divider = itemView.findViewById(R.id.divider);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A null listener makes clicks do nothing; the position is the row's current layout
            // position.
            if (listener != null) listener.onClick(v, getLayoutPosition());
        }
    }
}
