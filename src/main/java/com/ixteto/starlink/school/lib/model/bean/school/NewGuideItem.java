package com.ixteto.starlink.school.lib.model.bean.school;

/**
 * One beginner guide of NewGuideJson.guide: a title and the page it opens.
 */
public class NewGuideItem {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
