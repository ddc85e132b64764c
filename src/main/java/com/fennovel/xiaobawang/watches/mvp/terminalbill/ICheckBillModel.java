/*
 * Contract for the bill-query network model, implemented by CheckBillModel, where each call
 * reports back through the ICheckBillHandler it is given.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalbill;

public interface ICheckBillModel {

    /**
     * CheckBillModel takes its implementation of this from NetworkModel rather than defining its
     * own.
     */
    void onStop();

    /**
     * 查询话费或者流量
     */
    void sendCheckbillCmd(String userKey, String imei, String mnumber, String checkBillNumber, int type, ICheckBillHandler handler);

    /**
     * 获取全部查询的信息
     */
    void getCheckBillResult(String userKey, String imei, String mnumber, ICheckBillHandler handler);

    /**
     * 获取手表话费流量的号码和查询数据
     */
    void getCheckBillSettings(String userKey, String imei, String mnumber, ICheckBillHandler handler);

    /**
     * 设置话费流量的号码和查询数据
     */
    void setCheckBillSettings(String userKey, String imei, String mnumber, String hfcxhm, String llcxhm, String cxyesms, String cxlllsms, ICheckBillHandler handler);
}
