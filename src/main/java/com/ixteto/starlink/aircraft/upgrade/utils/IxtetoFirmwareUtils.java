/*
 * Fetches aircraft firmware update metadata from the server in a chain of asynchronous requests
 * and caches it in the firmupgrade preferences. checkFirmwareUpdateAddr is the entry point: it
 * reads the service address, getFirmewareFileInfo then fetches and stores the firmware entry, and
 * downHeaderJsonFile fetches the header config entry, which dealResult uses to decide whether to
 * download the header file again. Each step starts only from the previous step's success callback,
 * and the static mDownloadUrl and configVersion carry values between steps and between runs.
 * deleteUpdateFile clears the update directory separately.
 */
package com.ixteto.starlink.aircraft.upgrade.utils;

import android.text.TextUtils;

import com.ixteto.log.IxtetoLog;
import com.ixteto.okhttp.OkHttpManager;
import com.ixteto.okhttp.callback.ResponseCallBack;
import com.ixteto.okhttp.model.FormParams;
import com.ixteto.okhttp.model.Headers;
import com.ixteto.sdk.IxtetoCommunity.utils.IxtetoSystemUtils;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.FileUtils;
import com.ixteto.starlink.common.utils.TransformUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxtetoFirmwareUtils {

    /**
     * Service address taken from the first response; reused by both follow-up requests.
     */
    private static String mDownloadUrl;
    /**
     * Header config version from the latest dealResult call; null until one succeeds in this
     * process, and read by getFirmewareFileInfo before dealResult updates it in the same run.
     */
    private static String configVersion;

    /**
     * 获取升级地址
     */
    public static void checkFirmwareUpdateAddr() {
        // Logs the address, then GETs it with up to 3 retries and a 30 000 ms connect timeout; a
        // failure or a reply without a checkUpdateVer string is only logged, and nothing further
        // runs.
        IxtetoLog.i(IxtetoFirmwareConfig.TAG, "url:" + IxtetoFirmwareConfig.url_checkupdaterver);
        OkHttpManager httpManager = new OkHttpManager.Builder().setRetryCount(3).setConnectTimeout(30 * 1000, TimeUnit.MILLISECONDS).build();
        final Headers headParamts = new Headers();
        headParamts.put("User-Agent", IxtetoSystemUtils.getHttpUserAgent());
        httpManager.get(IxtetoFirmwareConfig.url_checkupdaterver, headParamts, new ResponseCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    IxtetoLog.i(IxtetoFirmwareConfig.TAG, result);
                    mDownloadUrl = json.getString("checkUpdateVer");
                    // Next step in the chain; it runs only after mDownloadUrl has been set here.
                    getFirmewareFileInfo(mDownloadUrl);
                } catch (JSONException e) {
                    IxtetoLog.i(IxtetoFirmwareConfig.TAG, "JSONException:2:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoLog.i(IxtetoFirmwareConfig.TAG, "onFailure:" + t.toString());
            }
        });
    }

    /**
     * Same request setup as getFirmewareFileInfo but with type 1014; a failed request is ignored
     * without logging, so the header check is skipped for this run.
     */
    private static void downHeaderJsonFile(String url) {
        OkHttpManager httpManager = new OkHttpManager.Builder().setRetryCount(3).setConnectTimeout(30 * 1000, TimeUnit.MILLISECONDS).build();
        final Headers headParamts = new Headers();
        headParamts.put("User-Agent", IxtetoSystemUtils.getHttpUserAgent());
        FormParams formParams = new FormParams();
        formParams.addForm("type", IxtetoFirmwareConfig.PLANE_FIRM_CONFIG_TYPE);
        formParams.addForm("language", TransformUtils.getSoftLanguage());
        httpManager.get(url, headParamts, formParams, new ResponseCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dealResult(result);
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Reads the first entry of data[0].data; a missing array, an empty array or a missing version
     * or downurl key throws JSONException, which is logged and ends the chain.
     */
    private static void dealResult(String result) {
        try {
            IxtetoLog.i(IxtetoFirmwareConfig.TAG, "checkFirmwareUpdateAddr ========================>>>json:" + result);
            JSONObject jsonObject = new JSONObject(result);
            JSONObject dataObject = jsonObject.getJSONArray("data").getJSONObject(0);
            JSONArray dataArray = dataObject.getJSONArray("data");
            JSONObject dataObjectIn = dataArray.getJSONObject(0);
            IxtetoLog.i(IxtetoFirmwareConfig.TAG, dataObjectIn.toString());
            configVersion = dataObjectIn.getString("version");
            String downUrl = dataObjectIn.getString("downurl");
            IxtetoLog.i(IxtetoFirmwareConfig.TAG, " ========================>>>json:" + downUrl);
            // Takes the text after the last slash as the local file name, e.g. a downurl ending in
            // /cfg/header.json gives header.json; with no slash lastIndexOf is -1, so the whole
            // string is used.
            int index = downUrl.lastIndexOf("/");
            String configFileName = downUrl.substring(index + 1);
            File file = new File(FileUtils.getUpdatePath() + configFileName);
            // The stored value is the configVersion that getFirmewareFileInfo saved earlier in
            // this run, which came from the previous dealResult call.
            String tmpConfigVersion = SharedPreferencesStore.getString(IxtetoFirmwareConfig.SP_FIRMUPGRADE, IxtetoFirmwareConfig.config_version);
            // Skips the download only when the file is already on disk and the new version is
            // empty or matches the stored one; a missing file forces a download whatever the
            // versions.
            if ((TextUtils.isEmpty(configVersion) || configVersion.equals(tmpConfigVersion)) && file.exists()) {
                //判断为两次get header.json的版本一样不需要重新下载
            } else {
                // Built with defaults: this download has none of the retry count or connect
                // timeout set on the other requests.
                OkHttpManager httpManager = new OkHttpManager.Builder().build();
                httpManager.download(downUrl, FileUtils.getUpdatePath() + configFileName, new ResponseCallBack<File>() {
                    @Override
                    public void onSuccess(File result) {
                        IxtetoLog.i(IxtetoFirmwareConfig.TAG, "get header.json success:");
                        //重新下载覆盖header.json,恢复默认是否显示标志
                        SharedPreferencesStore.saveBoolean(IxtetoFirmwareConfig.SP_FIRMUPGRADE, IxtetoFirmwareConfig.IS_TIP, false);
                        //1-英文 0-中文
                        SharedPreferencesStore.saveBoolean(IxtetoFirmwareConfig.SP_FIRMUPGRADE, IxtetoFirmwareConfig.config_Enlanguage, TransformUtils.isEnglishLanguage());
                    }

                    // A failed download leaves both flags unchanged.
                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            IxtetoLog.i(IxtetoFirmwareConfig.TAG, "JSONException: 1:" + e.getMessage());
        }
    }

    /**
     * 获取飞机固件更新相关信息
     *
     * @param urlStr
     */
    private static void getFirmewareFileInfo(String urlStr) {
        // GETs the service address with type 1013 and the software language as form fields, with
        // the same retries and timeout as the first request.
        IxtetoLog.d(IxtetoFirmwareConfig.TAG, "download url:" + urlStr);
        OkHttpManager httpManager = new OkHttpManager.Builder().setRetryCount(3).setConnectTimeout(30 * 1000, TimeUnit.MILLISECONDS).build();
        final Headers headParamts = new Headers();
        headParamts.put("User-Agent", IxtetoSystemUtils.getHttpUserAgent());
        FormParams formParams = new FormParams();
        formParams.addForm("type", IxtetoFirmwareConfig.PLANE_FIRM_TYPE);
        formParams.addForm("language", TransformUtils.getSoftLanguage());
        httpManager.get(urlStr, headParamts, formParams, new ResponseCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject dataObject = json.getJSONArray("data").getJSONObject(0);
                    JSONArray dataArray = dataObject.getJSONArray("data");
                    JSONObject dataObjectIn = dataArray.getJSONObject(0);
                    IxtetoLog.i(IxtetoFirmwareConfig.TAG, "getFirmewareFileInfo size:=========>>>>>>>>>>>> json:" + result);
                    String version = dataObjectIn.getString("version");
                    String downurl = dataObjectIn.getString("downurl");
                    String md5 = dataObjectIn.getString("md5");
                    String summary = dataObjectIn.getString("summary");
                    // file-size is in bytes; e.g. 5242880 / 1024 / 1024 = 5.0, stored as "5.0MB".
                    // A zero or negative size stores an empty string, and String.format uses the
                    // default locale, so the decimal separator can be a comma.
                    long fileSize = dataObjectIn.getLong("file-size");
                    String fileSizeStr = "";
                    if (fileSize > 0) {
                        fileSizeStr = String.format("%.1fMB", fileSize / 1024f / 1024f);
                    }
                    // Every field is read before any is saved, so a missing key or a bad file-size
                    // throws before the first write and the stored values stay as they were.
                    SharedPreferencesStore.saveString(IxtetoFirmwareConfig.SP_FIRMUPGRADE, IxtetoFirmwareConfig.CONFIG_SUMMARY, summary);
                    SharedPreferencesStore.saveString(IxtetoFirmwareConfig.SP_FIRMUPGRADE, IxtetoFirmwareConfig.KEY_SIZE, fileSizeStr);
                    SharedPreferencesStore.saveString(IxtetoFirmwareConfig.SP_FIRMUPGRADE, IxtetoFirmwareConfig.KEY_DOWNURL, downurl);
                    SharedPreferencesStore.saveString(IxtetoFirmwareConfig.SP_FIRMUPGRADE, IxtetoFirmwareConfig.key_md5, md5);
                    SharedPreferencesStore.saveString(IxtetoFirmwareConfig.SP_FIRMUPGRADE, IxtetoFirmwareConfig.key_version, version);
                    // Saves the version held from the previous dealResult call, not the one the
                    // following request will return.
                    SharedPreferencesStore.saveString(IxtetoFirmwareConfig.SP_FIRMUPGRADE, IxtetoFirmwareConfig.config_version, configVersion);
                    // Continues the chain with the same service address; an exception anywhere
                    // above stops it here.
                    downHeaderJsonFile(mDownloadUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    IxtetoLog.d(IxtetoFirmwareConfig.TAG, "onSuccess parse json:=========>>>>>>>>>>>> Exception:" + e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoLog.d(IxtetoFirmwareConfig.TAG, "getFirmewareFileInfo size:=========>>>>>>>>>>>> onFailure:" + t.toString());
            }

        });
    }

    /**
     * 删除升级文件
     */
    public static void deleteUpdateFile() {
        // Hands the whole update directory to FileUtils.deleteFile; if that removes the downloaded
        // header file, the next dealResult finds it missing and downloads it again.
        File file = new File(FileUtils.getUpdatePath());
        FileUtils.deleteFile(file);
    }
}
