/*
 * Fetches school content from the remote SchoolService through Retrofit and unwraps each JSON
 * response into the list that the data source stores. Every request is gated the same way:
 * ExceptionCheckUtil.fetchAbleWithError() is subscribed first, and only a value it emits triggers
 * the service call through flatMap, so an error from that check ends the stream before any request
 * is sent. Videos, guides and FAQs pass a fixed action name as the first argument, while
 * instructions pass a file type instead.
 */
package com.ixteto.starlink.school.lib.domain.data.school;

import com.ixteto.starlink.school.lib.domain.exception.ExceptionCheckUtil;
import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;
import com.ixteto.starlink.school.lib.model.bean.school.HotFaqTypeItem;
import com.ixteto.starlink.school.lib.model.bean.school.HotFqaJson;
import com.ixteto.starlink.school.lib.model.bean.school.NewGuideItem;
import com.ixteto.starlink.school.lib.model.bean.school.NewGuideJson;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolCommonJson;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolVideo;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolVideoJson;
import com.ixteto.starlink.school.lib.model.enums.ProductType;
import com.ixteto.starlink.school.lib.network.RetrofitApi;
import com.ixteto.starlink.school.lib.network.service.SchoolService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SchCloud {
    /**
     * Action names sent as the first argument of the matching service call; they are passed to the
     * server as they stand.
     */
    private final String FETCH_SCH_VIDEO = "FetchVideoTutorial";
    private final String FETCH_SCH_GUIDE = "fetchNewbieGuide";
    private final String FETCH_SCH_FAQ = "FetchFAQs";
    private SchoolService schoolService;
    public SchCloud() {
        schoolService = RetrofitApi.instance().getSchoolService();
    }

    public Observable<List<SchoolVideo>> fetchSchVideos(final String language,final ProductType productType){
                // The Boolean from the check is ignored, and the video request runs once for each
                // value the check emits.
                return ExceptionCheckUtil.fetchAbleWithError()
                        .flatMap(new Func1<Boolean, Observable<List<SchoolVideo>>>() {
                            @Override
                            public Observable<List<SchoolVideo>> call(Boolean aBoolean) {
                                // The product type is sent as its toString() value, and the
                                // response's video_tutorial list is returned as it is, null
                                // included.
                                return schoolService.fetchSchoolVideos(FETCH_SCH_VIDEO,language,productType.toString())
                                        .map(new Func1<SchoolVideoJson, List<SchoolVideo>>() {
                                            @Override
                                            public List<SchoolVideo> call(SchoolVideoJson schoolVideoJson) {
                                                return schoolVideoJson.getVideo_tutorial();
                                            }
                                        });
                            }
                        });

    }
    public Observable<List<DownStateSchoolCommon>> fetchSchInstructions(final String fileType, final String language, final String productgroup){
        return ExceptionCheckUtil.fetchAbleWithError()
                .flatMap(new Func1<Boolean, Observable<List<DownStateSchoolCommon>>>() {
                    @Override
                    public Observable<List<DownStateSchoolCommon>> call(Boolean aBoolean) {
                        return schoolService.fetchInstruction(fileType,language,productgroup)
                                .map(new Func1<SchoolCommonJson, List<DownStateSchoolCommon>>() {

                                    @Override
                                    public List<DownStateSchoolCommon> call(SchoolCommonJson schoolCommonJson) {
                                        // Only the first group of the response's data is used. For
                                        // example, data holding two groups returns the items of
                                        // group 0, while null or empty data yields a new empty
                                        // list.
                                        int size = schoolCommonJson.data == null ?0 :schoolCommonJson.data.size();
                                        List<DownStateSchoolCommon> dataList;
                                        if(size == 0){
                                            dataList = new ArrayList<>();
                                        }else {
                                            dataList = schoolCommonJson.data.get(0).data;
                                        }
                                        // initLocalPath is called on every item before emission,
                                        // so each bean's local path is set before the data source
                                        // caches or stores the list.
                                        for(DownStateSchoolCommon bean :dataList){
                                            bean.initLocalPath();
                                        }
                                        return dataList;
                                    }
                                });
                    }
                });
    }
    public Observable<List<NewGuideItem>> fetchSchNewGuides(final String language,final String productgroup){
        return ExceptionCheckUtil.fetchAbleWithError()
                .flatMap(new Func1<Boolean, Observable<List<NewGuideItem>>>() {
                    @Override
                    public Observable<List<NewGuideItem>> call(Boolean aBoolean) {
                        // The guide and FAQ requests share this shape: an action name, the device
                        // language and the product group string, with the result taken from one
                        // field of the response.
                        return schoolService.fetchNewbieGuide(FETCH_SCH_GUIDE,language,productgroup)
                                .map(new Func1<NewGuideJson, List<NewGuideItem>>() {
                                    @Override
                                    public List<NewGuideItem> call(NewGuideJson newGuideJson) {
                                        return newGuideJson.getGuide();
                                    }
                                });
                    }
                });
    }

    public Observable<List<HotFaqTypeItem>> fetchSchHotFAqs(final String language,final String productgroup){
        return ExceptionCheckUtil.fetchAbleWithError()
                .flatMap(new Func1<Boolean, Observable<List<HotFaqTypeItem>>>() {
                    @Override
                    public Observable<List<HotFaqTypeItem>> call(Boolean aBoolean) {
                        return  schoolService.fetchSchoolFQAs(FETCH_SCH_FAQ,language,productgroup)
                                .map(new Func1<HotFqaJson, List<HotFaqTypeItem>>() {

                                    @Override
                                    public List<HotFaqTypeItem> call(HotFqaJson hotFqaJson) {
                                        // Returns the response's FAQ list directly; a null list
                                        // passes through to the data source, which then skips
                                        // storing it.
                                        return hotFqaJson.getFaqs();
                                    }
                                });
                    }
                });
    }



}
