package com.ixteto.starlink.datamodel.table;

import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;

import java.util.List;

/**
 * Loads and saves lists of DownStateSchoolCommon instructions keyed by a language string, with
 * each save reporting success.
 */
public interface InstructionTable extends BaseTable {

    List<DownStateSchoolCommon> getInstructions(String language);

    boolean saveInstructions(List<DownStateSchoolCommon> instructions, String language);
}
