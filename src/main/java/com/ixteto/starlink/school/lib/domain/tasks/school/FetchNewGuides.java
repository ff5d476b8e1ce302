/*
 * Loads the new-user guide list and shows it on the registered SchoolKnowledgeUi. That is the same
 * UI that receives the hot FAQs, so both tasks update one screen.
 */
package com.ixteto.starlink.school.lib.domain.tasks.school;

import com.ixteto.starlink.school.lib.domain.data.SchDataSource;
import com.ixteto.starlink.school.lib.model.bean.school.NewGuideItem;
import com.ixteto.starlink.school.lib.presenters.SchoolPresenter;

import java.util.List;
import java.util.Set;

import rx.Observable;

public class FetchNewGuides extends SchBaseTask<SchoolPresenter.SchoolKnowledgeUi, List<NewGuideItem>> {
    public FetchNewGuides() {
        super();
    }

    public FetchNewGuides(SchDataSource dataSource, Set<SchoolPresenter.SchoolUi> mUnmodifiableUis) {
        super(dataSource, mUnmodifiableUis);
    }

    @Override
    protected SchoolPresenter.SchoolKnowledgeUi findUi() {
        // Returns the first knowledge UI in the set's iteration order, or null if none is
        // registered.
        for (SchoolPresenter.SchoolUi ui:mUnmodifiableUis) {
            if (ui instanceof SchoolPresenter.SchoolKnowledgeUi) {
                return ((SchoolPresenter.SchoolKnowledgeUi) ui);
            }
        }
        return null;
    }

    @Override
    public Observable generateObservable() {
        // requestConfig is set only through init. The two-argument constructor leaves it null.
        return dataSource.fetchSchNewGuides(requestConfig);
    }

    @Override
    public void onNext(List<NewGuideItem> newGuideItems) {
        // The UI is looked up again on each delivery, so a UI registered or removed after execute
        // is still honoured.
        SchoolPresenter.SchoolKnowledgeUi ui = findUi();
        if (ui != null) {
            ui.showSchoolNewGuides(newGuideItems);
        }
    }
}
