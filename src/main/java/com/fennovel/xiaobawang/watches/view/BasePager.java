/*
 * Base for pages that build their own root View. Each constructor stores the context and at most
 * one extra value, then calls the subclass's initView and keeps its result for getRootView.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.view.View;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;

public abstract class BasePager {

    protected  View view;
    protected Context ct;
    protected String imei;
    protected QueryUserTerminalInfoResult.Data info;

    public BasePager(Context context)
    {
        this.ct = context;
        view = initView();
    }

    public BasePager(Context context, QueryUserTerminalInfoResult.Data info)
    {
        this.ct = context;
        this.info = info;
        view = initView();
    }

    public BasePager(Context context, String imei)
    {
        this.ct = context;
        this.imei = imei;
        view = initView();
    }

    /**
     * Runs inside the base constructor, before the subclass's field initializers and constructor
     * body. It may rely only on ct, info or imei, which are set just before the call.
     */
    public abstract View initView();

    public View getRootView()
    {
        return view;
    }

    public void clear() {

    }

    public String getPageTitle()
    {
        return "";
    }
}
