/*
 * Loads the instruction documents, each with its download state, and shows them on the registered
 * SchoolInstructionUi. SchBaseTask handles threading, the loading view and failure display.
 */
package com.ixteto.starlink.school.lib.domain.tasks.school;

import com.ixteto.starlink.school.lib.domain.data.SchDataSource;
import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;
import com.ixteto.starlink.school.lib.presenters.SchoolPresenter;

import java.util.List;
import java.util.Set;

import rx.Observable;

/**
 * 说明书任务
 */

public class FetchInstructions extends SchBaseTask<SchoolPresenter.SchoolInstructionUi, List<DownStateSchoolCommon>> {

    public FetchInstructions() {
        super();
    }

    public FetchInstructions(SchDataSource dataSource, Set<SchoolPresenter.SchoolUi> mUnmodifiableUis) {
        super(dataSource, mUnmodifiableUis);
    }

    @Override
    protected SchoolPresenter.SchoolInstructionUi findUi() {
        // The first SchoolInstructionUi in iteration order wins. A null result makes onNext and
        // the base callbacks do nothing.
        for (SchoolPresenter.SchoolUi ui:mUnmodifiableUis) {
            if (ui instanceof SchoolPresenter.SchoolInstructionUi) {
                return ((SchoolPresenter.SchoolInstructionUi) ui);
            }
        }
        return null;
    }

    @Override
    public Observable generateObservable() {
        // The request config reaches the data source unchanged. It stays null unless init was
        // called.
        return dataSource.fetchSchInstructions(requestConfig);
    }

    @Override
    public void onNext(List<DownStateSchoolCommon> downStateSchoolCommons) {
        SchoolPresenter.SchoolInstructionUi ui = findUi();
        if (ui != null) {
            ui.showSchoolInstruction(downStateSchoolCommons);
        }
    }
}
