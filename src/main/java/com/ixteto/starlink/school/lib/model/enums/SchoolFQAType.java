package com.ixteto.starlink.school.lib.model.enums;

/**
 * @Description 指明FQA加载的数据已经显示那种
 */
public enum SchoolFQAType {
    /**
     * SchoolModel starts on GUIDE, and resetProductResource returns it to GUIDE.
     */
    TOPICS,
    GUIDE;
}
