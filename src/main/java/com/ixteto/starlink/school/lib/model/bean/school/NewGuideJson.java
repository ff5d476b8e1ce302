/*
 * New-user guide response: the inherited status and msg plus the list of guide items.
 */
package com.ixteto.starlink.school.lib.model.bean.school;

import java.util.List;

public class NewGuideJson extends JsonInfo{
    private List<NewGuideItem> guide;

    public List<NewGuideItem> getGuide() {
        return guide;
    }

    public void setGuide(List<NewGuideItem> guide) {
        this.guide = guide;
    }

}
