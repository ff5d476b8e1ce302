/*
 * Loads school videos, instructions, newbie guides and hot FAQs either from the local cache or
 * from the cloud service, chosen on each call by RequestConfig.isDiskCache(). Each fetch returns
 * an Observable, and every non-null list it emits is also written into the SchoolState given to
 * the constructor, so subscribers and the state see the same data. Cloud requests are keyed by the
 * device language and by the state's current product type. Only instructions are saved back to the
 * cache after a cloud fetch.
 */
package com.ixteto.starlink.school.lib.domain.data;

import com.ixteto.sdk.application.IxtetoBaseApplication;
import com.ixteto.starlink.school.lib.domain.data.school.SchCache;
import com.ixteto.starlink.school.lib.domain.data.school.SchCloud;
import com.ixteto.starlink.school.lib.domain.exception.ExceptionType;
import com.ixteto.starlink.school.lib.domain.exception.RxException;
import com.ixteto.starlink.school.lib.domain.rxrunnable.RequestConfig;
import com.ixteto.starlink.school.lib.domain.util.EmptyCheckUtil;
import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;
import com.ixteto.starlink.school.lib.model.bean.school.HotFaqTypeItem;
import com.ixteto.starlink.school.lib.model.bean.school.NewGuideItem;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolVideo;
import com.ixteto.starlink.school.lib.model.state.SchoolState;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * School data source is the data source management class
 *
 */
public class SchDataSource {
    private SchCache schCache = new SchCache();
    private SchCloud schCloud = new SchCloud();
    /**
     * Shared with callers: every fetch writes its results here, and the cloud requests read the
     * product type and the file type from it.
     */
    private SchoolState schoolState;

    public SchDataSource(SchoolState schoolState){
        this.schoolState = schoolState;
    }

    public Observable<List<SchoolVideo>> fetchSchVideos(RequestConfig requestConfig){
        Observable<List<SchoolVideo>> listObservable;
        if(requestConfig.isDiskCache()){
            listObservable = schCache.fetchSchVideos();
        }else{
            listObservable = schCloud.fetchSchVideos(getLocalLanguage(),schoolState.getCurrentProductType());
        }
        // This is a side effect only, so the list still reaches the subscriber unchanged; a null
        // list is passed on but not stored.
        return listObservable.doOnNext(new Action1<List<SchoolVideo>>() {
            @Override
            public void call(List<SchoolVideo> schoolVideos) {
                if(schoolVideos != null){
                    schoolState.setSchoolVideos(schoolVideos);
                }
            }
        });

    }
    public Observable<List<DownStateSchoolCommon>> fetchSchInstructions(RequestConfig requestConfig){
        Observable<List<DownStateSchoolCommon>> listObservable;
        // Computed once so that the cache read and the cache save both use the same language key,
        // such as "en".
        final String language = getLocalLanguage();
        if(requestConfig.isDiskCache()){
            listObservable = schCache.fetchSchInstructions(language)
                    .flatMap(new Func1<List<DownStateSchoolCommon>, Observable<List<DownStateSchoolCommon>>>() {
                        @Override
                        public Observable<List<DownStateSchoolCommon>> call(List<DownStateSchoolCommon> downStateSchoolCommons) {
                            // An empty cache is turned into an RxException with
                            // NO_DISK_INSTRUCTION, so subscribers get onError instead of an empty
                            // list, and the state below is not updated.
                            if(EmptyCheckUtil.checkEmpty(downStateSchoolCommons)){
                              return Observable.error(new RxException(ExceptionType.NO_DISK_INSTRUCTION));
                            }
                            return Observable.just(downStateSchoolCommons);
                        }
                    });
        }else {
            // Unlike the other cloud fetches, which send the product type's toString(),
            // instructions send its getId() together with the state's file type.
            listObservable = schCloud.fetchSchInstructions(schoolState.getFileType(),language,schoolState.getCurrentProductType().getId())
                    .doOnNext(new Action1<List<DownStateSchoolCommon>>() {
                        @Override
                        public void call(List<DownStateSchoolCommon> downStateSchoolCommons) {
                            if(downStateSchoolCommons != null){
                                schCache.saveSchInstructions(downStateSchoolCommons,language);
                            }
                        }
                    });
        }
        return listObservable.doOnNext(new Action1<List<DownStateSchoolCommon>>() {
                    @Override
                    public void call(List<DownStateSchoolCommon> downStateSchoolCommons) {
                        if(downStateSchoolCommons != null){
                            schoolState.setSchoolInstructions(downStateSchoolCommons);
                        }
                    }
                })
                ;
    }
    public Observable<List<NewGuideItem>> fetchSchNewGuides(RequestConfig requestConfig){
        Observable<List<NewGuideItem>> listObservable;
        if(requestConfig.isDiskCache()){
            listObservable = schCache.fetchSchNewGuides();
        }else {
            listObservable = schCloud.fetchSchNewGuides(getLocalLanguage(),schoolState.getCurrentProductType().toString());
        }
        return listObservable.doOnNext(new Action1<List<NewGuideItem>>() {
            @Override
            public void call(List<NewGuideItem> newGuideItems) {
                if(newGuideItems != null){
                    schoolState.setSchoolNewGuides(newGuideItems);
                }
            }
        });

    }
    public Observable<List<HotFaqTypeItem>> fetchSchHotFAqs(RequestConfig requestConfig){
        Observable<List<HotFaqTypeItem>> listObservable;
        if(requestConfig.isDiskCache()){
            listObservable = schCache.fetchSchHotFAqs();
        }else {
            listObservable = schCloud.fetchSchHotFAqs(getLocalLanguage(),schoolState.getCurrentProductType().toString());
        }
        return listObservable.doOnNext(new Action1<List<HotFaqTypeItem>>() {
            @Override
            public void call(List<HotFaqTypeItem> hotFaqTypeItems) {
                if(hotFaqTypeItems != null){
                    schoolState.setSchoolHotFQAs(hotFaqTypeItems);
                }
            }
        });
    }

    /**
     * Takes the language of the app context's current locale, such as "en" or "zh". It is read on
     * each call rather than kept, so a locale change affects later fetches.
     */
    private String getLocalLanguage(){
       return IxtetoBaseApplication.getAppContext().getResources().getConfiguration().locale.getLanguage();
    }
}
