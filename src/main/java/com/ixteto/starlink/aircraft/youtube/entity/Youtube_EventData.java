package com.ixteto.starlink.aircraft.youtube.entity;

/**
 * One live event on YouTube: the broadcast (id, title, description, start time, watch address),
 * the RTMP address its stream is pushed to, and how many seconds it has been live.
 */
public class Youtube_EventData {
    private final String id;
    private final String title;
    private final String description;
    private final String startTime;
    private final String watchUri;
    private final String rtmpUrl;
    private int liveDuration;

    public Youtube_EventData(String id, String title, String description, String startTime,
                             String watchUri, String rtmpUrl) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.startTime = startTime;
        this.watchUri = watchUri;
        this.rtmpUrl = rtmpUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getWatchUri() {
        return watchUri;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public int getLiveDuration() {
        return liveDuration;
    }

    public void setLiveDuration(int liveDuration) {
        this.liveDuration = liveDuration;
    }
}
