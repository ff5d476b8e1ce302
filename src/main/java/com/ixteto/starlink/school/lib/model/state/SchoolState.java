/*
 * Contract for reading and changing the school module's shared state: product type, item type and
 * file type, the four resource lists, and the FAQ view. Its getters and setters match those on
 * SchoolModel and ApplicationModel.
 */
package com.ixteto.starlink.school.lib.model.state;

import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;
import com.ixteto.starlink.school.lib.model.bean.school.HotFaqTypeItem;
import com.ixteto.starlink.school.lib.model.bean.school.NewGuideItem;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolVideo;
import com.ixteto.starlink.school.lib.model.enums.ProductType;
import com.ixteto.starlink.school.lib.model.enums.SchoolFQAType;
import com.ixteto.starlink.school.lib.model.enums.SchoolItemType;

import java.util.List;

public interface SchoolState {

    void resetData();

    ProductType getCurrentProductType();

    /**
     * Unlike the other setters it returns a boolean, whose meaning each implementation defines.
     */
    boolean setProductType(ProductType type);

    SchoolItemType getSchoolItemType();

    void setSchoolItemType(SchoolItemType type);

    String getFileType();

    void setFileType(String type);

    List<SchoolVideo> getSchoolVideos();

    void setSchoolVideos(List<SchoolVideo> schoolVideos);

    List<DownStateSchoolCommon> getSchoolInstructions();

    void setSchoolInstructions(List<DownStateSchoolCommon> instructions);

    List<NewGuideItem> getSchoolNewGuides();

    void setSchoolNewGuides(List<NewGuideItem> schoolNewGuide);

    List<HotFaqTypeItem> getSchoolHotFQAs();

    void setSchoolHotFQAs(List<HotFaqTypeItem> hotFqas);

    void setFQAType(SchoolFQAType fqaType);

    SchoolFQAType getFQAType();
}
