package com.ixteto.starlink.school.lib.domain.rxrunnable;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;

/**
 * 抽象 Runnable
 */

public abstract class RxRunnable<T> extends Subscriber<T> {

    private Subscription subscription;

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
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onStart() {
                        RxRunnable.this.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        RxRunnable.this.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxRunnable.this.onError(e);
                    }

                    @Override
                    public void onNext(T t) {
                        RxRunnable.this.onNext(t);
                    }
                });
    }

    /**
     * Does nothing when execute has not run or the subscription is already unsubscribed.
     */
    public void cancel() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * No-op by default; SchBaseTask overrides this to update the UI.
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
