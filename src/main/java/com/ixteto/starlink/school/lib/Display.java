package com.ixteto.starlink.school.lib;

import com.ixteto.starlink.school.lib.model.enums.SchoolItemType;

/**
 * Contains the necessary display related interfaces
 *
 */
public interface Display {
    /**
     * Display operations the school module calls on its view.
     */
    void resetSchoolFragments();
    /**
     * Shows the school section for the given item type.
     */
    void showSchoolItem(SchoolItemType itemType);
}
