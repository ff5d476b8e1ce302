/*
 * Loads the hot FAQ list from the school data source and hands it to the registered UI that is a
 * SchoolKnowledgeUi. SchBaseTask runs the work off the main thread and routes completion and
 * errors to the same UI.
 */
package com.ixteto.starlink.school.lib.domain.tasks.school;

import com.ixteto.starlink.school.lib.domain.data.SchDataSource;
import com.ixteto.starlink.school.lib.model.bean.school.HotFaqTypeItem;
import com.ixteto.starlink.school.lib.presenters.SchoolPresenter;

import java.util.List;
import java.util.Set;

import rx.Observable;

public class FetchFAQs extends SchBaseTask<SchoolPresenter.SchoolKnowledgeUi, List<HotFaqTypeItem>> {

    public FetchFAQs() {
        super();
    }

    public FetchFAQs(SchDataSource dataSource, Set<SchoolPresenter.SchoolUi> mUnmodifiableUis) {
        super(dataSource, mUnmodifiableUis);
    }

    @Override
    protected SchoolPresenter.SchoolKnowledgeUi findUi() {
        // Returns the first match in the set's iteration order. With no knowledge UI registered it
        // returns null, and the list is dropped.
        for (SchoolPresenter.SchoolUi ui:mUnmodifiableUis) {
            if (ui instanceof SchoolPresenter.SchoolKnowledgeUi) {
                return ((SchoolPresenter.SchoolKnowledgeUi) ui);
            }
        }
        return null;
    }

    @Override
    public Observable generateObservable() {
        // requestConfig is assigned only by init, so with the two-argument constructor it is still
        // null here.
        return dataSource.fetchSchHotFAqs(requestConfig);
    }

    @Override
    public void onNext(List<HotFaqTypeItem> hotFaqTypeItems) {
        SchoolPresenter.SchoolKnowledgeUi ui = findUi();
        if (ui != null) {
            ui.showSchoolHotFQAs(hotFaqTypeItems);
        }
    }
}
