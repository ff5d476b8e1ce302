/*
 * Keeps the school module's shared state in static fields: the core config, the application state
 * and a download manager. init must run before getCoreConfig returns anything but null, and it
 * also copies the config's product type into the application state.
 */
package com.ixteto.starlink.school.lib;

import com.ixteto.downloader.HttpDownloadConfig;
import com.ixteto.downloader.HttpDownloadManager;
import com.ixteto.sdk.application.IxtetoBaseApplication;
import com.ixteto.starlink.school.lib.model.ApplicationState;

public class MvpCore {
    private static ApplicationState applicationState;
    private static CoreConfig coreConfig;
    private static HttpDownloadManager mHttpDownloadManager ;
    public static void init(CoreConfig _coreConfig){
        coreConfig = _coreConfig;
        getApplicationState().setProductType(coreConfig.getConfigProductType());
    }

    public static CoreConfig getCoreConfig(){
        return coreConfig;
    }

    public static ApplicationState getApplicationState(){
        if(applicationState == null){
            applicationState = new ApplicationState();
        }
        return applicationState;
    }

    public static HttpDownloadManager getHttpDownloadManager(){
        if(mHttpDownloadManager == null){
            mHttpDownloadManager = new HttpDownloadManager();
        }
        // The manager is initialized on first use, and again whenever it reports itself not
        // initialized, with the app context and at most three download threads.
        if(!mHttpDownloadManager.isInit()){
            mHttpDownloadManager.init(IxtetoBaseApplication.getAppContext(), new HttpDownloadConfig.Builder().setMaxThread(3).build());
        }
        return mHttpDownloadManager;
    }
}
