/*
 * Wraps one list of downloadable school resources in a data field.
 */
package com.ixteto.starlink.school.lib.model.bean.school;

import java.util.List;

public class SchoolCommonData {
    public List<DownStateSchoolCommon> data;
}
