package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.mvp.fillwatchinfo.SelectPetTypeRecycleViewAdapter;

import common.utils.DensityUtil;

/**
 * Grid of the other pet kinds, three to a row. Tapping one closes the dialog and reports its
 * type. Types 0 and 1 are the dog and the cat picked on the page itself, so the kinds here
 * continue from 2 in the adapter's order: rabbit 2, alpaca 3, panda 4 ... other 10.
 */
public class SelectPetTypeDialog extends Dialog {
    /**
     * Type of the adapter's first kind.
     */
    static final int FIRST_PET_TYPE = 2;

    private SelectPetTypeCallBack callBack;

    public SelectPetTypeDialog(Context context, SelectPetTypeCallBack callBack) {
        super(context);
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_pet_type_dialog);
        setDialogAttributes();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.select_pet_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        SelectPetTypeRecycleViewAdapter adapter = new SelectPetTypeRecycleViewAdapter(getContext());
        adapter.setImageClickListener(new SelectPetTypeRecycleViewAdapter.OnImageViewClickListenr() {
            @Override
            public void clickEvent(int position) {
                dismiss();
                callBack.selected(FIRST_PET_TYPE + position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void setDialogAttributes() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The dialog is 30dp narrower than the screen.
        layoutParams.width = outMetrics.widthPixels - DensityUtil.dip2px(getContext(), 30);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
}
