/*
 * Lists detach reminders: each Data has an id, begin and end times as text, an open flag and a
 * week int. Data is Parcelable, with matching write and read order.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 查询分离提醒
 */

public class QueryDetachNoticeResult extends BasicResult {

    public List<Data> result;

    public static class Data implements Parcelable {
        public String detachId;
        public String beginTime;
        public String endTime;
        public int isOpen;
        public int week;


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes three strings, then two ints. createFromParcel reads the same sequence, so both
         * methods must change together when a field is added.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(detachId);
            dest.writeString(beginTime);
            dest.writeString(endTime);
            dest.writeInt(isOpen);
            dest.writeInt(week);
        }

        /**
         * Static CREATOR that Android uses to recreate Data entries and arrays of them.
         */
        public static final Parcelable.Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                Data data = new Data();
                data.detachId = source.readString();
                data.beginTime = source.readString();
                data.endTime = source.readString();
                data.isOpen = source.readInt();
                data.week = source.readInt();

                return data;
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
