/*
 * Builds a bottom dialog with a title, an address line that can be hidden, two map choices and a
 * cancel item. onCreate has to run its steps in order: drop the title bar, set the content, size
 * the window, then wire the views. Both map items dismiss before handing their package name to the
 * callback, and cancel only dismisses.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;

/**
 * Bottom sheet for choosing the map app to navigate with. The dialog closes and the callback gets
 * the package name of the chosen app, "com.baidu.BaiduMap" or "com.autonavi.minimap"; whether it
 * is installed is left to the caller.
 */
public class SelectMapNaviDialog extends Dialog {
    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    /**
     * Must not be null: both map items call it without a check.
     */
    private MapSelectedCallBack callBack;
    private String title;
    private String address;

    public interface MapSelectedCallBack {
        void onMapSelected(String pkgName);
    }

    /**
     * @param address destination shown under the title; hidden when empty
     */
    public SelectMapNaviDialog(Context context, MapSelectedCallBack callBack, String title, String address) {
        super(context);
        this.callBack = callBack;
        this.title = title;
        this.address = address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android throws if a window feature is requested after content has been added, so this
        // has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_map_navi_dialog);
        setDialogAttributes();
        initDialogView();
    }

    private void setDialogAttributes() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The metrics give the full display width. The dialog width is that width minus 30dp in
        // pixels, so on a 1080px screen it is 1080 minus the converted margin.
        window.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The dialog is 30dp narrower than the screen.
        layoutParams.width = outMetrics.widthPixels - DensityUtil.dip2px(getContext(), 30);
        window.setAttributes(layoutParams);
        // A transparent window background removes the default dialog frame, so only the layout's
        // own drawables show.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private void initDialogView() {
        ((TextView) findViewById(R.id.navi_title_tv)).setText(title);
        TextView addressTv = (TextView) findViewById(R.id.navi_address_tv);
        // TextUtils.isEmpty is true for both null and "", and GONE also frees the line's space.
        if (TextUtils.isEmpty(address)) {
            addressTv.setVisibility(View.GONE);
        } else {
            addressTv.setText(address);
        }
        findViewById(R.id.navi_baidu_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the callback runs with the sheet already closed.
                dismiss();
                callBack.onMapSelected(BAIDU_MAP_PACKAGE);
            }
        });
        findViewById(R.id.navi_amap_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.onMapSelected(AMAP_PACKAGE);
            }
        });
        findViewById(R.id.navi_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No callback here, so the caller learns nothing when the user cancels.
                dismiss();
            }
        });
    }
}
