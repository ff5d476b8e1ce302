/*
 * Loads the school video list and shows it on the registered SchoolCommonUi. Errors and completion
 * go to the same UI through SchBaseTask.
 */
package com.ixteto.starlink.school.lib.domain.tasks.school;

import com.ixteto.starlink.school.lib.domain.data.SchDataSource;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolVideo;
import com.ixteto.starlink.school.lib.presenters.SchoolPresenter;

import java.util.List;
import java.util.Set;

import rx.Observable;

public class FetchVideos extends SchBaseTask<SchoolPresenter.SchoolCommonUi, List<SchoolVideo>> {

    public FetchVideos() {
        super();
    }

    public FetchVideos(SchDataSource dataSource, Set<SchoolPresenter.SchoolUi> mUnmodifiableUis) {
        super(dataSource, mUnmodifiableUis);
    }

    @Override
    protected SchoolPresenter.SchoolCommonUi findUi() {
        // Picks the first SchoolCommonUi in iteration order. It returns null when none is
        // registered, and the videos are then ignored.
        for (SchoolPresenter.SchoolUi ui:mUnmodifiableUis) {
            if (ui instanceof SchoolPresenter.SchoolCommonUi) {
                return ((SchoolPresenter.SchoolCommonUi) ui);
            }
        }
        return null;
    }

    @Override
    public Observable generateObservable() {
        // This passes whatever requestConfig holds, which is null unless init assigned it.
        return dataSource.fetchSchVideos(requestConfig);
    }

    @Override
    public void onNext(List<SchoolVideo> schoolVideos) {
        SchoolPresenter.SchoolCommonUi ui = findUi();
        if (ui != null) {
            ui.showSchoolVideoList(schoolVideos);
        }
    }
}
