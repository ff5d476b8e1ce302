/*
 * Declares the Retrofit requests for the school help content, each returning an RxJava Observable
 * that emits the parsed JSON body. One GET sends its three values as query parameters. Three
 * form-encoded POSTs share one path and the same field names and differ only in the type they
 * parse, so the value sent in field "a" is the only difference between their requests.
 */
package com.ixteto.starlink.school.lib.network.service;

import com.ixteto.starlink.school.lib.model.bean.school.HotFqaJson;
import com.ixteto.starlink.school.lib.model.bean.school.NewGuideJson;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolCommonJson;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolVideoJson;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SchoolService {

    /**
     * The path starts with a slash, so Retrofit resolves it against the host root of the base URL
     * and drops any path the base URL has.
     */
    @GET("/ixteto-maxfly.php")
    Observable<SchoolCommonJson> fetchInstruction(@Query("type") String fragmentType,
                                                        @Query("language") String language,
                                                        @Query("productgroup") String productGroup);

    @POST("/help/")
    @FormUrlEncoded
    Observable<SchoolVideoJson> fetchSchoolVideos(@Field("a") String fragmentType,
                                                        @Field("language") String language,
                                                        @Field("suitprotype") String suitprotype);

    // 常用操作文档列表、热点问题、常用操作指南请求方法
    @FormUrlEncoded
    @POST("/help/")
    Observable<NewGuideJson> fetchNewbieGuide(@Field("a") String fragmentType,
                                                    @Field("language") String language,
                                                    @Field("suitprotype") String suitprotype);

    // 常用操作文档列表、热点问题、常用操作指南请求方法
    @FormUrlEncoded
    @POST("/help/")
    Observable<HotFqaJson> fetchSchoolFQAs(@Field("a") String fragmentType,
                                                    @Field("language") String language,
                                                    @Field("suitprotype") String suitprotype);
}
