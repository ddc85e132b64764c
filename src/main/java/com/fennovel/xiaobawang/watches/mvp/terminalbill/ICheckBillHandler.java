/*
 * Callbacks through which CheckBillModel reports success. onSendSuccess gets back the value given
 * to sendCheckbillCmd, and setCheckBillSettingsSuccess fires only on code 0.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalbill;

import com.fennovel.xiaobawang.watches.network.socket.response.AllBillResult;
import com.fennovel.xiaobawang.watches.network.socket.response.GetQuerySIMInfoWayResult;

public interface ICheckBillHandler {
    void onSendSuccess(int traffic);

    void onGetSuccess(AllBillResult allBillResult);

    void getCheckBillSettingsSuccess(GetQuerySIMInfoWayResult response);

    void setCheckBillSettingsSuccess();
}
