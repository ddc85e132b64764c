/*
 * Lists electronic fences: result is a list of Data, and each Data describes one fence by id,
 * name, type, a centre point with a radius or a width and height, an address, and silence times.
 * Data implements Parcelable so that one fence can be passed between Android components.
 * writeToParcel and CREATOR move all sixteen fields in one fixed order.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * 电子围栏列表
 */

public class FencingListResult extends BasicResult {

    public List<Data> result;

    public static class Data implements Parcelable {
        public String fencingdesc;
        public String fencingid;
        public String fencingname;
        public int fencingtype;
        public int notice;
        public String relationId;
        public int maptype;
        public String address;
        public int radius;
        public int width;
        public int height;
        public double centerLat;
        public double centerLng;
        /**
         * No boolean Parcel write is used here; the value travels as an int, 1 for true and 0 for
         * false.
         */
        public boolean semiFinished;
        /**
         * May be null; writeStringArray and createStringArray carry a null array through as null.
         */
        public String[] silenceTimes;
        public int fencingcode;

        /**
         * Returning 0 declares that the parcel contents hold no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This field order is the wire contract. createFromParcel reads in exactly this sequence,
         * so adding, removing or reordering a field must change both methods together, or later
         * values land in the wrong fields.
         */
        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeString(fencingdesc);
            dest.writeString(fencingid);
            dest.writeString(fencingname);
            dest.writeInt(fencingtype);
            dest.writeInt(notice);
            dest.writeString(relationId);
            dest.writeInt(maptype);
            dest.writeString(address);
            dest.writeInt(radius);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeDouble(centerLat);
            dest.writeDouble(centerLng);
            // Only 1 or 0 is ever written, so the reader's check for 1 restores the original
            // value.
            dest.writeInt(semiFinished ? 1 : 0);
            dest.writeStringArray(silenceTimes);
            dest.writeInt(fencingcode);
        }

        /**
         * Android looks up this public static CREATOR to rebuild Data objects, and calls newArray
         * when it needs an array of them.
         */
        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {

            @Override
            public Data createFromParcel(Parcel source) {
                Data data = new Data();
                data.fencingdesc = source.readString();
                data.fencingid = source.readString();
                data.fencingname = source.readString();
                data.fencingtype = source.readInt();
                data.notice = source.readInt();
                data.relationId = source.readString();
                data.maptype = source.readInt();
                data.address = source.readString();
                data.radius = source.readInt();
                data.width = source.readInt();
                data.height = source.readInt();
                data.centerLat = source.readDouble();
                data.centerLng = source.readDouble();
                // Only 1 maps back to true, which matches the 1/0 written above.
                data.semiFinished = source.readInt() == 1;
                // Returns null when a null array was written.
                data.silenceTimes = source.createStringArray();
                data.fencingcode = source.readInt();
                return data;
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
