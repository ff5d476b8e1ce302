/*
 * Builds one Retrofit client for the school service and hands out its SchoolService proxy. The
 * OkHttp client's interceptor adds a user-agent header to each request. Retrofit parses bodies
 * with Gson and uses RxJava call adapters so service methods can return observables. The base URL
 * is read from MvpCore's core config only once, when the instance is first created, so later
 * config changes do not reach it.
 */
package com.ixteto.starlink.school.lib.network;

import com.ixteto.sdk.IxtetoCommunity.utils.IxtetoSystemUtils;
import com.ixteto.starlink.school.lib.MvpCore;
import com.ixteto.starlink.school.lib.network.service.SchoolService;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @Description Retrofit访问网络的初始化设定，包括url设定等
 */
public class RetrofitApi {
    private static RetrofitApi retrofitApi;
    private SchoolService schoolService;
    private static final String USER_AGENT = "user-agent";
    private static final String TAG = "RetrofitApi";
    /**
     * Every request passes through this interceptor, which adds the user-agent header from
     * IxtetoSystemUtils. addHeader appends, so an existing user-agent value is kept alongside it.
     */
    private OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request()
                            .newBuilder()
                            .addHeader(USER_AGENT, IxtetoSystemUtils.getHttpUserAgent())
                            .build();
                    return chain.proceed(request);
                }
            })
            .build();

    public static RetrofitApi instance() {
        if (null == retrofitApi) {
            retrofitApi = new RetrofitApi();
        }
        return retrofitApi;
    }

    private RetrofitApi() {
        // MvpCore's core config must be ready before the first instance() call. Retrofit throws
        // IllegalArgumentException if the base URL cannot be parsed or its path does not end in a
        // slash.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(MvpCore.getCoreConfig().getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // The proxy is created once and reused, and all its calls share this client.
        schoolService = retrofit.create(SchoolService.class);
    }

    public SchoolService getSchoolService() {
        return schoolService;
    }

}
