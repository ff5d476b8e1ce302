/*
 * Holds a request's disk-cache flag and sends the request.
 */
package com.ixteto.starlink.school.lib.domain.rxrunnable;

/**
 * 封装一些请求缓存规则
 */

public interface RequestConfig {
    boolean isDiskCache();

    RequestConfig setDiskCache(boolean isDisk);

    void sendRequest();
}
