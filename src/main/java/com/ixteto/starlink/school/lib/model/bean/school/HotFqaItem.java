package com.ixteto.starlink.school.lib.model.bean.school;

/**
 * One question of a HotFaqTypeItem: its title and the answer page it opens.
 */
public class HotFqaItem {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
