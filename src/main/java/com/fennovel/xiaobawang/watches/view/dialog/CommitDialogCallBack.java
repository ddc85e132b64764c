/*
 * Listener with one hook for committing and one for cancelling.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

public  interface CommitDialogCallBack {
        void onCommit();
        void onCancel();
    }
