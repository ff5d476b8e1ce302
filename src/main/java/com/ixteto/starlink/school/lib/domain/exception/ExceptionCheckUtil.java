package com.ixteto.starlink.school.lib.domain.exception;

import com.ixteto.starlink.common.utils.NetworkUtils;

import rx.Observable;
import rx.functions.Func0;

/** 请求前的网络检查 */
public class ExceptionCheckUtil {

    /**
     * Emits true once when the network can be used at subscription time, else fails with an
     * RxException of type NO_WIFI.
     */
    public static Observable<Boolean> fetchAbleWithError() {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                if (NetworkUtils.isNetworkValid()) {
                    return Observable.just(Boolean.TRUE);
                }
                return Observable.error(new RxException(ExceptionType.NO_WIFI));
            }
        });
    }
}
