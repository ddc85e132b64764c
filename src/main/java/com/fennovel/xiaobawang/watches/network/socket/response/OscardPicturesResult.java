/*
 * Pictures on one SD card: a list of Pic, each with a pay id, a picture url and a name.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

/**
 * 获取某张sd卡下的图片
 */
public class OscardPicturesResult extends BasicResult {

    public List<Pic> result;

    public static class Pic{
        public String productpicpayid;
        public String picurl;
        public String picname;
    }

}
