/*
 * Plain holder for an order's title, id and amount, all kept as strings.
 */
package com.fennovel.xiaobawang.watches.network.http.response;

public class OrderResult{
    public String title;
    public String orderid;
    public String money;
}
