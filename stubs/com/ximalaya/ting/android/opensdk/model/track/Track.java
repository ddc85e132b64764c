// Stand-in for the Ximalaya open SDK's Track: a plain bean for one playable track of an album.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Track extends PlayableModel {
    private String trackTitle;
    private String trackIntro;
    private int playCount;
    private int duration;
    private String coverUrlSmall;

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getDuration() {
        return duration;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }
}
