package com.ixteto.starlink.school.lib.model.bean.school;

import java.util.List;

/**
 * Video tutorial payload: the inherited status and msg plus the video list.
 */
public class SchoolVideoJson extends JsonInfo {
    private List<SchoolVideo> video_tutorial;

    public List<SchoolVideo> getVideo_tutorial() {
        return video_tutorial;
    }
}
