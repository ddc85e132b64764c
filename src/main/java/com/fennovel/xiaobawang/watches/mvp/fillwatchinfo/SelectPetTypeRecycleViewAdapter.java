/*
 * Shows a fixed set of pet types, each row an icon with its localized name, and reports which
 * row's icon was tapped through one optional listener. The icon array and the name array are
 * parallel, so each index must hold the matching icon and name in both.
 */
package com.fennovel.xiaobawang.watches.mvp.fillwatchinfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

public class SelectPetTypeRecycleViewAdapter extends RecyclerView.Adapter<SelectPetTypeRecycleViewAdapter.MyViewHolder> {


    /**
     * Nine icons. An item's index in this array is the position passed to the click listener, so
     * reordering the array changes which pet a reported position refers to.
     */
    private int[] petImageID = {R.drawable.pet_icon_rabbit,//兔子
            R.drawable.pet_icon_alpaca,//羊驼
            R.drawable.pet_cion_panda,//熊猫
            R.drawable.pet_icon_bird,
            R.drawable.pet_icon_pony,//小马
            R.drawable.pet_icon_pig,//猪仔
            R.drawable.pet_icon_tiger,//老虎
            R.drawable.pet_icon_lion,//狮子
            R.drawable.pet_icon_normal};//其他
    private String[] nameString;
    private Context context;

    public SelectPetTypeRecycleViewAdapter(Context context) {
        this.context = context;
        // Names are resolved once from the constructor's Context, in the same order as the icons.
        nameString = new String[]{
                this.context.getString(R.string.pet_name_rabbit),
                this.context.getString(R.string.pet_name_alpaca),
                this.context.getString(R.string.pet_name_panda),
                this.context.getString(R.string.pet_name_bird),
                this.context.getString(R.string.pet_name_pony),
                this.context.getString(R.string.pet_name_pig),
                this.context.getString(R.string.pet_name_tiger),
                this.context.getString(R.string.pet_name_lion),
                this.context.getString(R.string.pet_name_normal)
        };
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.select_pet_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // position indexes both arrays directly, so it must stay below the icon count, which
        // getItemCount sets for RecyclerView.
        holder.imageView.setImageResource(petImageID[position]);
        holder.textView.setText(nameString[position]);
        // A new click listener is set on every bind; it captures this bind's position and does
        // nothing while no listener is registered.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenr != null) {
                    listenr.clickEvent(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the icon array, so nameString needs at least as many entries.
        return petImageID.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            textView = (TextView) itemView.findViewById(R.id.text_tv);
        }
    }

    public interface OnImageViewClickListenr {
        public void clickEvent(int position);
    }

    /**
     * Replaces any earlier listener; passing null turns the click callback off.
     */
    public void setImageClickListener(OnImageViewClickListenr listenr) {
        this.listenr = listenr;
    }

    private OnImageViewClickListenr listenr;

}
