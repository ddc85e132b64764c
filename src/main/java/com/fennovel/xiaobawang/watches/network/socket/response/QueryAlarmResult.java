/*
 * Lists alarms for a device: each Data holds an id, a time text, an open flag, a ring id, a week
 * value and a name. Data is Parcelable and writes and reads its six fields in the same order, so
 * one alarm can be passed between Android components.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 查询闹铃
 */
public class QueryAlarmResult extends BasicResult {

    public List<Data> result;

    public static class Data implements Parcelable {
        public String alarmid;
        public String time;
        public int isopen;
        public int ringid;
        public int week;
        public String name;


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Strings and ints are interleaved here. The reader must call readString and readInt in
         * exactly this sequence, or the Parcel position drifts and every later field gets a wrong
         * value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(alarmid);
            dest.writeString(time);
            dest.writeInt(isopen);
            dest.writeInt(ringid);
            dest.writeInt(week);
            dest.writeString(name);
        }

        /**
         * Android finds this static CREATOR to rebuild Data objects and arrays of them; the reads
         * below follow the write order above.
         */
        public static final Parcelable.Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                Data data = new Data();
                data.alarmid = source.readString();
                data.time = source.readString();
                data.isopen = source.readInt();
                data.ringid = source.readInt();
                data.week = source.readInt();
                data.name = source.readString();

                return data;
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
