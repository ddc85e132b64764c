/*
 * Dialog that lists the reasons for the permissions still missing, then hands control to the
 * subclass through onClickNextStep once its button has dismissed it.
 */
package com.calrelix;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fastaccess.permission.base.PermissionHelper;
import com.fennovel.xiaobawang.watches.R;

public abstract class PermissionDialog extends Dialog implements View.OnClickListener {
    private PermissionHelper mPermissionHelper;

    private View nextStep;
    private TextView tvDeviceInfo, tvStorage, tvLocation;

    public PermissionDialog(Context context, PermissionHelper permissionHelper) {
        super(context, R.style.AlertStyle);
        mPermissionHelper = permissionHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_permission_dialog);

        nextStep = findViewById(R.id.tvNextStep);
        tvDeviceInfo = (TextView) findViewById(R.id.tvDeviceInfo);
        tvStorage = (TextView) findViewById(R.id.tvStorage);
        tvLocation = (TextView) findViewById(R.id.tvLocation);

        nextStep.setOnClickListener(this);
        // Each explanation row is hidden when its permission is already granted, so only the
        // outstanding ones show. The three checks match the permissions that PermissionDetector
        // asks for.
        if(mPermissionHelper.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
            tvDeviceInfo.setVisibility(View.GONE);
        }
        if(mPermissionHelper.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            tvStorage.setVisibility(View.GONE);
        }
        if(mPermissionHelper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            tvLocation.setVisibility(View.GONE);
        }
        // Back presses and outside taps cannot close it, so the button is the user's only way out
        // and the only route to onClickNextStep.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        onClickNextStep();
    }

    abstract public void onClickNextStep();
}
