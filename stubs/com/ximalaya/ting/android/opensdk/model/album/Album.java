// Stand-in for the Ximalaya open SDK's Album: a plain bean for one album.
package com.ximalaya.ting.android.opensdk.model.album;

/**
 * This stub has no setters, unlike the SDK's Album, so every field stays 0 or null unless set by
 * reflection.
 */
public class Album {
    private long id;
    private String albumTitle;
    private String albumIntro;
    private long includeTrackCount;
    private long soundLastListenId;
    private String coverUrlSmall;
    private String coverUrlLarge;

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public long getSoundLastListenId() {
        return soundLastListenId;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }
}
