/*
 * Shows a product list in a RecyclerView. setData swaps in the server result and redraws every
 * row. Each row built from item_oscard shows the product's image, name, description, picture count
 * and a status label. getItemCount returns 0 while the result or its productpay list is null, so
 * onBindViewHolder reads productpay only when it has entries.
 */
package com.fennovel.xiaobawang.watches.mvp.oscard;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.network.socket.response.OscardProductsResult;

public class OscardAdapter extends RecyclerView.Adapter<OscardAdapter.ViewHolder> {
    private LayoutInflater layoutInflater;
    private OscardProductsResult.Data data;

    public OscardAdapter(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    public void setData(OscardProductsResult.Data data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public OscardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_oscard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OscardAdapter.ViewHolder holder, int position) {
        OscardProductsResult.Product product = data.productpay.get(position);
        holder.simpleDraweeView.setImageURI(Uri.parse(product.producturl));
        // The free flag wins over the bought flag, and only a product that is neither shows its
        // money value followed by ￥. Both flags compare against the string "1", so any other
        // value, null included, counts as not set.
        if ("1".equals(product.iffree))
            holder.state_tv.setText("免费");
        else if ("1".equals(product.ifbuy)) {
            holder.state_tv.setText("已购");
        } else {
            holder.state_tv.setText(product.money + "￥");
        }
        // The label reads 共N张 with productpicnum as N; because %s is used, a null count prints as
        // "null".
        holder.num_tv.setText(String.format("共%s张", product.productpicnum));
        holder.desc_tv.setText(product.productdec);
        holder.title_tv.setText(product.productname);
    }

    @Override
    public int getItemCount() {
        if(data!=null&&data.productpay!=null) {
            return data.productpay.size();
        }
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView simpleDraweeView;
        public TextView state_tv;
        public TextView num_tv;
        public TextView desc_tv;
        public TextView title_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView);
            state_tv = (TextView) itemView.findViewById(R.id.state_tv);
            num_tv = (TextView) itemView.findViewById(R.id.num_tv);
            desc_tv = (TextView) itemView.findViewById(R.id.desc_tv);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
        }
    }
}
