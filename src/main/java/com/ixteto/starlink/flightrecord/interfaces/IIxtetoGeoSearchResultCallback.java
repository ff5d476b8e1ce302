package com.ixteto.starlink.flightrecord.interfaces;

/**
 * 地址搜索结果的回调
 */
public interface IIxtetoGeoSearchResultCallback {
    /**
     * 回显搜索结果
     */
    public void OnGeoSearchResult(String data);
}
