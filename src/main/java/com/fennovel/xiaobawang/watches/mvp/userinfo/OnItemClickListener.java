/*
 * Callback that receives a clicked row's view and its position.
 */
package com.fennovel.xiaobawang.watches.mvp.userinfo;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View v, int position);
}
