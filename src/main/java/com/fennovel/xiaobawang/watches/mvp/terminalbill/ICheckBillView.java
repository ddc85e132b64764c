/*
 * Screen contract for the bill message list: show a message, toggle the empty-list background, and
 * refresh the adapter data.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalbill;

import com.fennovel.xiaobawang.watches.bean.TerminalBillMessage;

import java.util.List;

public interface ICheckBillView {

    void showMessage();

    void showNoMessageBackground(boolean show);

    void notifyAdapterDataChange(List<TerminalBillMessage> messages);
}
