/*
 * Builds the school request tasks and gives each one the same SchDataSource, wrapped around the
 * SchoolState passed in, and a read-only view of the presenter's UI set. Callers get a TaskConfig
 * from createSchTask, may turn on disk caching, then call sendRequest. That call creates the task
 * class by reflection, initialises it with the config, data source and UIs, and executes it.
 */
package com.ixteto.starlink.school.lib.reducer;

import com.ixteto.starlink.school.lib.domain.data.SchDataSource;
import com.ixteto.starlink.school.lib.domain.rxrunnable.RequestConfig;
import com.ixteto.starlink.school.lib.domain.tasks.school.FetchFAQs;
import com.ixteto.starlink.school.lib.domain.tasks.school.SchBaseTask;
import com.ixteto.starlink.school.lib.model.state.SchoolState;
import com.ixteto.starlink.school.lib.presenters.SchoolPresenter;

import java.util.Collections;
import java.util.Set;

public class SchoolReducer {
    private SchDataSource schDataSource;

    private Set<SchoolPresenter.SchoolUi> mUnmodifiableUis;

    public SchoolReducer(SchoolState schoolState, Set<SchoolPresenter.SchoolUi> Uis) {
        // A read-only view, not a copy, so UIs the caller later adds to or removes from its set
        // are still seen by tasks.
        mUnmodifiableUis = Collections.unmodifiableSet(Uis);
        schDataSource = new SchDataSource(schoolState);
    }

    public void destroyManager() {
        // Tasks sent after this receive null as their UI set, since TaskConfig reads the field
        // only when sendRequest runs.
        mUnmodifiableUis = null;
    }

    public FetchFAQs createFetchFAQs() {
        return new FetchFAQs(schDataSource, mUnmodifiableUis);
    }

    public <T extends SchBaseTask> RequestConfig createSchTask(Class<T> task) {
        return new TaskConfig<>(task);
    }

    public class TaskConfig<T extends SchBaseTask> implements RequestConfig {
        Class<T> taskEntity;
        private boolean diskCached;

        public TaskConfig(Class<T> taskEntity) {
            this.taskEntity = taskEntity;
        }

        @Override
        public boolean isDiskCache() {
            return diskCached;
        }

        @Override
        public RequestConfig setDiskCache(boolean diskCache) {
            this.diskCached = diskCache;
            return this;
        }

        @Override
        public void sendRequest() {
            try {
                // The task class needs an accessible no-argument constructor; an abstract class or
                // a missing constructor ends in InstantiationException, which is printed, and no
                // task runs.
                T task = taskEntity.newInstance();
                task.init(this, schDataSource, mUnmodifiableUis);
                task.execute();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
            }
        }

    }

}
