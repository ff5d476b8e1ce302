/*
 * One FAQ category name with the questions listed under it.
 */
package com.ixteto.starlink.school.lib.model.bean.school;

import java.util.List;

public class HotFaqTypeItem {
    public String faqCategory;

    public List<HotFqaItem> questions;
}
