package com.calrelix.database.entity;

/**
 * One advert as the ads endpoint sends it and as it is kept on the device.
 */
public class ModelAd {
    /**
     * 1: the countdown can be tapped to skip the advert
     */
    private int canSkip;
    /**
     * Display time in seconds
     */
    private int duration;
    private String picUrl;
    /**
     * Page opened when the advert is tapped; may be empty
     */
    private String detailLink;

    public int getCanSkip() {
        return canSkip;
    }

    public int getDuration() {
        return duration;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDetailLink() {
        return detailLink;
    }
}
