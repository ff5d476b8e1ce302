/*
 * Keeps the school screen's shared state in one instance created on first use: selected item type,
 * file type, and the lists of videos, instructions, guide FAQs and topic FAQs. Lists are stored by
 * reference, so resetProductResource empties the caller's lists in place rather than dropping
 * them. Defaults are item type COMMON, file type "7", FAQ view GUIDE and initAttach true.
 */
package com.ixteto.starlink.school.lib.model.model;

import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;
import com.ixteto.starlink.school.lib.model.bean.school.HotFaqTypeItem;
import com.ixteto.starlink.school.lib.model.bean.school.NewGuideItem;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolVideo;
import com.ixteto.starlink.school.lib.model.enums.SchoolFQAType;
import com.ixteto.starlink.school.lib.model.enums.SchoolItemType;

import java.util.List;

public class SchoolModel {
    private static SchoolModel schoolModel;
    private SchoolItemType schoolItemType = SchoolItemType.COMMON;
    private String fileType = "7";
    /**
     * These four lists are null until set, so their getters can return null.
     */
    private List<SchoolVideo> videos;
    private List<DownStateSchoolCommon> instructions;
    private List<NewGuideItem> guideFqas;
    private List<HotFaqTypeItem> topicFqas;
    private SchoolFQAType fqaType;
    private boolean initAttach;

    public static SchoolModel instance() {
        if (null == schoolModel) {
            schoolModel = new SchoolModel();
        }
        return schoolModel;
    }

    private SchoolModel() {
        fqaType = SchoolFQAType.GUIDE;
        initAttach = true;
    }


    public SchoolItemType getSchoolItemType() {
        return schoolItemType;
    }

    public void setSchoolItemType(SchoolItemType type) {
        schoolItemType = type;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String type) {
        fileType = type;
    }

    public List<SchoolVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<SchoolVideo> schoolVideos) {
        this.videos = schoolVideos;
    }

    public List<DownStateSchoolCommon> getInstructions() {
        return instructions;
    }

    public void setInstructions(List<DownStateSchoolCommon> instructions) {
        this.instructions = instructions;
    }

    public List<NewGuideItem> getGuideFqas() {
        return guideFqas;
    }

    public void setGuideFqas(List<NewGuideItem> schoolNewGuide) {
        this.guideFqas = schoolNewGuide;
    }

    public List<HotFaqTypeItem> getTopicFqas() {
        return topicFqas;
    }

    public void setTopicFqas(List<HotFaqTypeItem> hotFaqs) {
        this.topicFqas = hotFaqs;
    }

    /**
     * Sets the FAQ view back to GUIDE and empties each list that has been set, skipping any that
     * are null. Item type, file type and initAttach are left as they are.
     */
    public void resetProductResource() {
        fqaType = SchoolFQAType.GUIDE;
        if (null != guideFqas) {
            // The list is cleared, not replaced, so any other holder of the same list also sees it
            // empty.
            guideFqas.clear();
        }
        if (null != topicFqas) {
            topicFqas.clear();
        }
        if (null != instructions) {
            instructions.clear();
        }
        if (null != videos) {
            videos.clear();
        }
    }

    public void setInitAttach(boolean b) {
        this.initAttach = b;
    }

    public void setFQAType(SchoolFQAType fqaType) {
        this.fqaType = fqaType;
    }

    public SchoolFQAType getFQAType() {
        return this.fqaType;
    }


}
