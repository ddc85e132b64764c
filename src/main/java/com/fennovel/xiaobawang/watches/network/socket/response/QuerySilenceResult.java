/*
 * Silence period reply: a terminal id at the top and a list of Data, each holding an open flag, an
 * id, a week value and begin and end times. Data is Parcelable so entries can be passed between
 * components.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 查询静默时间
 */

public class QuerySilenceResult   extends BasicResult{

    public List<Data> result;
    public String terminalid;

    public static class Data implements Parcelable {
        public int isopen;
        public String silenceid;
        public int week;
        public String begintime;
        public String endtime;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes silenceid first, even though isopen is declared first. What matters is that
         * createFromParcel reads the same order: the strings first, then isopen and week.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(silenceid);
            dest.writeString(begintime);
            dest.writeString(endtime);
            dest.writeInt(isopen);
            dest.writeInt(week);
        }

        /**
         * Rebuilds each Data in the write order above, so the two methods must be edited together.
         */
        public static final Parcelable.Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                Data data = new Data();
                data.silenceid = source.readString();
                data.begintime = source.readString();
                data.endtime = source.readString();
                data.isopen = source.readInt();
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
