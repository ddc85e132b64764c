/*
 * Panel contract: name and silence-time text views as Observable streams, readers for their
 * values, filling from a fencing entry, and setting an address.
 */
package com.fennovel.xiaobawang.watches.view.fencing;

import android.widget.TextView;

import com.fennovel.xiaobawang.watches.network.socket.response.FencingListResult;

import rx.Observable;

/**
 * 安全区域面板的接口
 *
 */
public interface IFencingPanelView {
    Observable<TextView> fencingNameEvents();

    String getFencingName();

    void bindData(FencingListResult.Data data);

    Observable<TextView> silenceTimeEvents();

    String[] getSilenceTime();

    void setAddress(String address);
}
