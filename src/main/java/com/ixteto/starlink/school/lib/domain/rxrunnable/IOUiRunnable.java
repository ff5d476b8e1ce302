/*
 * Fixes both schedulers of RxRunnable for every subclass. The observable is subscribed on RxJava's
 * IO scheduler, and results are delivered on the Android main thread.
 */
package com.ixteto.starlink.school.lib.domain.rxrunnable;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * IO线程分发请求，主线程接收回调 Runnable
 */

public abstract class IOUiRunnable<T> extends RxRunnable<T> {

    @Override
    protected Scheduler provideProducerOn() {
        return Schedulers.io();
    }

    @Override
    protected Scheduler provideCustomerOn() {
        return AndroidSchedulers.mainThread();
    }
}
