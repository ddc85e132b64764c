/*
 * Track query reply: a list of Data points. Besides the reply fields, each point carries display
 * state such as links to its neighbours and a drawn line.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

import java.util.List;

/**
 * 轨迹查询响应结果
 */
public class LocusResult extends BasicResult {

    public List<Data> result;

    public static class Data {
        public String dateTime;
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

        //用于界面呈现
        public boolean isDummy;//是否是假点
        /**
         * Starts at 361, one above a full 360-degree turn, so the initial value differs from any
         * angle in 0..360.
         */
        public float rotate = 361;//点的方向
        public LatLng latlng;
        /**
         * pre and next link the points into a chain in both directions; keep both in step when
         * inserting or removing a point.
         */
        public Data pre;
        public Data next;
        public List<LatLng> polylinePoints;//两个点之间的、经过计算的途中点
        /**
         * Holds an AMap Polyline object for this segment; it is null until assigned.
         */
        public Polyline polyline;
    }
}
