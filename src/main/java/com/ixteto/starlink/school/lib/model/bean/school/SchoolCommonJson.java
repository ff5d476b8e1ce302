/*
 * Outer layer holding a list of SchoolCommonData, each with its own resource list.
 */
package com.ixteto.starlink.school.lib.model.bean.school;

import java.util.List;

public class SchoolCommonJson {
    public List<SchoolCommonData> data;
}
