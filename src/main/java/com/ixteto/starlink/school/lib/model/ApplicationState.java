/*
 * Facade that keeps the school's global state in two models taken from their instance() methods.
 * ApplicationModel holds the selected product type. SchoolModel holds the current section, the
 * file type, the FAQ type and the lists of videos, instructions, FAQs and guides. Most methods
 * forward straight to one model. Changing the product type and resetData both call
 * SchoolModel.resetProductResource.
 */
package com.ixteto.starlink.school.lib.model;

import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;
import com.ixteto.starlink.school.lib.model.bean.school.HotFaqTypeItem;
import com.ixteto.starlink.school.lib.model.bean.school.NewGuideItem;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolVideo;
import com.ixteto.starlink.school.lib.model.enums.ProductType;
import com.ixteto.starlink.school.lib.model.enums.SchoolFQAType;
import com.ixteto.starlink.school.lib.model.enums.SchoolItemType;
import com.ixteto.starlink.school.lib.model.model.ApplicationModel;
import com.ixteto.starlink.school.lib.model.model.SchoolModel;
import com.ixteto.starlink.school.lib.model.state.SchoolState;

import java.util.List;

/**
 * 对外暴露的学院全局状态
 */

public class ApplicationState implements SchoolState {

    private SchoolModel schoolModel;
    private ApplicationModel applicationModel;


    /**
     * The state lives in the models returned by instance(), not in this object.
     */
    public ApplicationState() {
        schoolModel = SchoolModel.instance();
        applicationModel = ApplicationModel.instance();
    }


    @Override
    public ProductType getCurrentProductType() {
        return applicationModel.getCurrentType();
    }


    @Override
    public boolean setProductType(ProductType productType){
        boolean changed;
        // An equal type skips the reset. For example, with current type A, passing A returns false
        // and leaves the lists alone. Passing B stores B, resets the resources and returns true.
        if (getCurrentProductType().equals(productType)) {
           changed = false;
        } else {
            applicationModel.setCurrentType(productType);
            // Clears resources loaded for the previous product.
            schoolModel.resetProductResource();
            changed = true;
        }
        return changed;
    }

    @Override
    public SchoolItemType getSchoolItemType() {
        return schoolModel.getSchoolItemType();
    }

    @Override
    public void setSchoolItemType(SchoolItemType schoolItemType) {
        schoolModel.setSchoolItemType(schoolItemType);
    }


    @Override
    public String getFileType(){
        return schoolModel.getFileType();
    }


    @Override
    public void setFileType(String type) {
        schoolModel.setFileType(type);
    }


    @Override
    public List<SchoolVideo> getSchoolVideos() {
        return schoolModel.getVideos();
    }

    @Override
    public void setSchoolVideos(List<SchoolVideo> beanList) {
        schoolModel.setVideos(beanList);
    }

    @Override
    public List<DownStateSchoolCommon> getSchoolInstructions() {
        return schoolModel.getInstructions();
    }

    @Override
    public void setSchoolInstructions(List<DownStateSchoolCommon> beanList) {
        schoolModel.setInstructions(beanList);
    }

    @Override
    public List<HotFaqTypeItem> getSchoolHotFQAs() {
        // Hot FAQs map to the model's topic list, and new guides below map to its guide list.
        return schoolModel.getTopicFqas();
    }

    @Override
    public void setSchoolHotFQAs(List<HotFaqTypeItem> beanList) {
        schoolModel.setTopicFqas(beanList);
    }

    @Override
    public List<NewGuideItem> getSchoolNewGuides() {
        return schoolModel.getGuideFqas();
    }

    @Override
    public void setSchoolNewGuides(List<NewGuideItem> beanList) {
        schoolModel.setGuideFqas(beanList);
    }

    @Override
    public void setFQAType(SchoolFQAType fqaType) {
        schoolModel.setFQAType(fqaType);
    }

    @Override
    public SchoolFQAType getFQAType() {
        return schoolModel.getFQAType();
    }

    @Override
    public void resetData() {
        // Unlike setProductType, this resets every time and also returns the section to COMMON.
        schoolModel.resetProductResource();
        schoolModel.setSchoolItemType(SchoolItemType.COMMON);
    }
}
