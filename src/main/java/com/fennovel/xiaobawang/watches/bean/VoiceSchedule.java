/*
 * Parcelable voice-schedule entry of four strings, id, datetime, content and filePath, that can be
 * passed between Android components; writeToParcel and CREATOR must keep one field order.
 */
package com.fennovel.xiaobawang.watches.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceSchedule implements Parcelable {

    public String id;

    public String datetime;

    public String content;

    public String filePath;

    /**
     * Leaves id and filePath null; the three-argument form sets id.
     */
    public VoiceSchedule(String datetime, String content) {
        this.datetime = datetime;
        this.content = content;
    }

    public VoiceSchedule(String datetime, String content, String id) {
        this.datetime = datetime;
        this.content = content;
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order datetime, content, id, filePath must match the read order in
        // createFromParcel, or fields come back swapped.
        dest.writeString(datetime);
        dest.writeString(content);
        dest.writeString(id);
        dest.writeString(filePath);
    }

    public static final Creator<VoiceSchedule> CREATOR = new Creator<VoiceSchedule>() {

        @Override
        public VoiceSchedule createFromParcel(Parcel source) {
            String datetime = source.readString();
            String content = source.readString();
            // The third string read is id, handed to the three-argument constructor; filePath
            // follows as the fourth.
            VoiceSchedule schedule = new VoiceSchedule(datetime, content, source.readString());
            schedule.filePath = source.readString();
            return schedule;
        }

        @Override
        public VoiceSchedule[] newArray(int size) {
            return new VoiceSchedule[size];
        }
    };
}
