/*
 * Read-only holder of one video tutorial's title, url and snapshot url. No setter or constructor
 * assigns the fields, so only reflective filling sets them.
 */
package com.ixteto.starlink.school.lib.model.bean.school;

/**
 * One video tutorial of SchoolVideoJson.video_tutorial.
 */
public class SchoolVideo {
    private String title;
    private String url;
    private String snapshot_url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSnapshot_url() {
        return snapshot_url;
    }
}
