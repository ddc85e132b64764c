package com.fennovel.xiaobawang.watches.view.dialog;

import android.content.Context;

import com.fennovel.xiaobawang.watches.R;

/**
 * Prompt telling where the watch's QR code is found. Its button only closes it.
 */
public class QRcodeDescDialog extends MyPromptDialog {

    public QRcodeDescDialog(Context context) {
        super(context, context.getString(R.string.qrcode_desc_title), context.getString(R.string.qrcode_desc_content),
                new CommitDialogCallBack() {
                    @Override
                    public void onCommit() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
