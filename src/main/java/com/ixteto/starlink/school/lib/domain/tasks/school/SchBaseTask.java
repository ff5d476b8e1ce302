/*
 * Shared base for the school fetch tasks. It holds the data source and the set of registered UIs,
 * and it lets each subclass choose its UI through findUi. It then maps the end of the stream and
 * its errors onto that UI's loading and failure views. Work runs on the IO scheduler and callbacks
 * on the main thread through IOUiRunnable.
 */
package com.ixteto.starlink.school.lib.domain.tasks.school;

import com.ixteto.starlink.school.lib.domain.data.SchDataSource;
import com.ixteto.starlink.school.lib.domain.exception.RxException;
import com.ixteto.starlink.school.lib.domain.rxrunnable.IOUiRunnable;
import com.ixteto.starlink.school.lib.domain.rxrunnable.RequestConfig;
import com.ixteto.starlink.school.lib.presenters.SchoolPresenter;

import java.util.Set;

/**
 * 一些公共方法抽象
 */

public abstract class SchBaseTask<Ui extends SchoolPresenter.SchoolUi, T> extends IOUiRunnable<T> {

    protected SchDataSource dataSource;
    protected Set<SchoolPresenter.SchoolUi> mUnmodifiableUis;

    public SchBaseTask(SchDataSource dataSource, Set<SchoolPresenter.SchoolUi> mUnmodifiableUis){
        this.dataSource = dataSource;
        this.mUnmodifiableUis = mUnmodifiableUis;
    }

    /**
     * Leaves every field null, so init must be called before execute.
     */
    public SchBaseTask() {

    }

    /** optional:针对复用请小心 */
    public void init(RequestConfig requestConfig, SchDataSource dataSource, Set<SchoolPresenter.SchoolUi> mUnmodifiableUis) {
        this.requestConfig = requestConfig;
        this.dataSource = dataSource;
        this.mUnmodifiableUis = mUnmodifiableUis;
    }

    protected abstract Ui findUi();

    @Override
    public void onCompleted() {
        Ui ui = findUi();
        if (ui != null) {
            ui.hideLoadingView();
        }
    }

    @Override
    public void onError(Throwable e) {
        Ui ui = findUi();
        if (ui != null) {
            ui.showFailedView();
            // Only an RxException carries a typed reason. The cast expects the found UI to also
            // implement SchoolItemUi.
            if (e instanceof  RxException) {
                ((SchoolPresenter.SchoolItemUi) ui).showTaskFailed(((RxException) e).getType());
            }
        }
    }
}
