/*
 * Screen contract for the bill query settings: getters supply the entered numbers and messages,
 * and showCheckBillSettings fills the form from a server result.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalbill;

import com.fennovel.xiaobawang.watches.network.socket.response.GetQuerySIMInfoWayResult;

public interface ISetCheckBillView {
    String getHFCXNumber();

    String getLLCXNumber();

    String getCXYEsms();

    String getCXLLsms();

    void showToast();

    void showCheckBillSettings(GetQuerySIMInfoWayResult response);
}
