package com.fennovel.xiaobawang.watches.view.dialog;

import android.content.Context;
import android.os.Bundle;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.network.socket.response.GetNewAppResult;

/**
 * Commit dialog offering a new app version: its number, size, release time and notes, with
 * "update" and "later". An urgent update (primary "yes") has no "later" button and cannot be
 * closed with back.
 */
public class MyUpdateCommitDialog extends MyCommitDialog {
    private boolean isPrimary;

    public interface UpdateCommitDialogCallBack extends CommitDialogCallBack {
    }

    /**
     * appInfo.result must not be null.
     */
    public MyUpdateCommitDialog(Context context, GetNewAppResult appInfo, UpdateCommitDialogCallBack callBack) {
        super(context, context.getString(R.string.update_dialog_title), getMessage(context, appInfo.result),
                context.getString(R.string.update_dialog_update), context.getString(R.string.update_dialog_later),
                callBack);
        isPrimary = "yes".equals(appInfo.result.primary);
    }

    /**
     * One line each for version, size and time, then the notes.
     */
    private static String getMessage(Context context, GetNewAppResult.Data data) {
        return context.getString(R.string.update_dialog_version, data.ver) + "\n"
                + context.getString(R.string.update_dialog_size, data.size) + "\n"
                + context.getString(R.string.update_dialog_time, data.time) + "\n"
                + data.content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isPrimary) {
            hideCancelBtn();
            setCancelable(false);
        }
    }
}
