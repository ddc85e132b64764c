/*
 * Location reply: a list of Data, each a terminal's position record with mode, integer
 * coordinates, address, position and move types, battery values and city.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 定位响应结果
 */
public class LocationResult extends BasicResult {

    public List<Data> result;

    public static class Data {
        public String terminalid;
        public String datetime;
        public String mode;
        public int origilng;
        public int origilat;
        public String address;
        public int positiontype;
        public int movetype;
        public int battery;
        public int googleLat;
        public int googleLng;
        public String city;
        public int batteryBar;
        public String curdatetime;

        public int status;
        /**
         * An AMap LatLng object kept alongside the int coordinates; it stays null unless something
         * assigns it.
         */
        public LatLng latlng;

    }
}
