/*
 * Base for reactive jobs. A subclass supplies the observable and both schedulers, and execute
 * wires them together with this object receiving the results. Only one subscription is kept, so
 * execute or cancel stops the previous run first.
 */
package com.ixteto.starlink.school.lib.domain.rxrunnable;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.observers.Subscribers;

/**
 * 抽象 Runnable
 */

public abstract class RxRunnable<T> extends Subscriber<T> {

    private Subscription subscription;

    /**
     * Set by subclasses, for example through SchBaseTask.init, and read when the observable is
     * generated.
     */
    protected RequestConfig requestConfig;

    abstract protected Observable<T> generateObservable();

    abstract protected Scheduler provideProducerOn();

    abstract protected Scheduler provideCustomerOn();

    /**
     * Drops any earlier live subscription before subscribing a fresh subscriber that forwards to this one.
     */
    public void execute() {
        cancel();
        subscription =  generateObservable().subscribeOn(provideProducerOn())
                .observeOn(provideCustomerOn())
                .subscribe(Subscribers.from(this));
    }

    public void cancel() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * The completion and error callbacks are empty by default, so a subclass has to implement only
     * onNext.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public abstract void onNext(T t);
}
