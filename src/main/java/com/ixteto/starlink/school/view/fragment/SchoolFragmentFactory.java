/*
 * Maps a SchoolItemType to a new fragment for that section by checking the four handled values in
 * order. Any other type yields null, and itemType must be non-null because equals is called on it.
 */
package com.ixteto.starlink.school.view.fragment;

import android.support.v4.app.Fragment;

import com.ixteto.starlink.school.lib.model.enums.SchoolItemType;

public class SchoolFragmentFactory {

    public static Fragment createFragment(SchoolItemType itemType) {
        return itemType.equals(SchoolItemType.COMMON) ? SchoolCommonFragment.createFragment() :
                itemType.equals(SchoolItemType.FLYKNOWLEDGE) ? FlyKnowledgeFragment.createFragment() :
                itemType.equals(SchoolItemType.INSTRUCTION) ? FlyInstructionFragment.createFragment() :
                itemType.equals(SchoolItemType.ON_BOARDING) ? OnboardingFragment.createFragment() :
                        null;
    }
}
