/*
 * Plain pair of a phone number and a name as text, nested in watcher and whitelist entries.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 电话号码
 */

public class Phone {
    public String phonenumber;
    public String phonename;
}
