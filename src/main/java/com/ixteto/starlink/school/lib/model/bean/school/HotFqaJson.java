/*
 * Hot FAQ response: the inherited status and msg plus the list of FAQ categories.
 */
package com.ixteto.starlink.school.lib.model.bean.school;

import java.util.List;

public class HotFqaJson extends JsonInfo {
    private List<HotFaqTypeItem> faqs;

    public List<HotFaqTypeItem> getFaqs() {
        return faqs;
    }

    public void setFaqs(List<HotFaqTypeItem> faqs) {
        this.faqs = faqs;
    }

}
