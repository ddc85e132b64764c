/*
 * Holds a list response whose entries are Terminal objects, each with ids, counters, an owner flag
 * and an Icon of three int fields. Terminal can travel through an Android Parcel, because
 * writeToParcel and CREATOR handle the same five fields in the same order.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TerminallistResult extends BasicResult {

    public List<Terminal> result;

    public static class Terminal implements Parcelable {
        public int chatCount;
        public Icon icon;
        public int isowner;
        public String terminalid;
        public String userterminalid;
        public int msgCount;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel is read back by position, so this order must match createFromParcel
            // exactly. icon is not written, so a Terminal rebuilt from a parcel has icon null.
            dest.writeInt(isowner);
            dest.writeString(terminalid);
            dest.writeString(userterminalid);
            dest.writeInt(msgCount);
            dest.writeInt(chatCount);
        }

        public static final Creator<Terminal> CREATOR = new Creator<Terminal>() {
            @Override
            public Terminal createFromParcel(Parcel source) {
                Terminal t = new Terminal();
                t.isowner = source.readInt();
                t.terminalid = source.readString();
                t.userterminalid = source.readString();
                t.msgCount = source.readInt();
                t.chatCount = source.readInt();
                return t;
            }

            @Override
            public Terminal[] newArray(int size) {
                return null;
            }
        };
    }

    public static class Icon {
        public int silence;
        public int alarm;
        public int fencing;
    }
}
