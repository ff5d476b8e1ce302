/*
 * Keeps one app-wide binding to the live-stream service. bindYoutubeLiveService binds through the
 * application context, and the inner connection stores the service object once its binder arrives.
 * Until then, and after unbinding, getYoutubeLiveService returns null. unBindYoutubeLiveService
 * drops both the connection and the service, and it also runs when the system reports the service
 * disconnected.
 */
package com.ixteto.starlink.aircraft.youtube.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixteto.starlink.aircraft.youtube.service.Youtube_Live_Service;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;

public class YoutubeServiceUtils {
    private static YoutubeServiceUtils instance;
    private Youtube_Live_ServiceConnection mYoutubeLiveServiceConnection;
    private Youtube_Live_Service youtubeLiveService;


    private YoutubeServiceUtils(){

    }

    public static YoutubeServiceUtils getInstance(){
        if(instance == null){
            instance = new YoutubeServiceUtils();
        }
        return instance;
    }

    public void bindYoutubeLiveService(){
        if(youtubeLiveService !=null ){
            // 服务已经存在了
            return;
        }

        // The binding uses the application context, so it is not tied to any activity, and
        // BIND_AUTO_CREATE creates the service if it is not running yet.
        Intent intent = new Intent(IxtetoStarlinkApplication.getAppContext(),Youtube_Live_Service.class);
        mYoutubeLiveServiceConnection = new Youtube_Live_ServiceConnection();
        IxtetoStarlinkApplication.getAppContext().bindService(
                intent,mYoutubeLiveServiceConnection, Context.BIND_AUTO_CREATE);

    }

    public void unBindYoutubeLiveService(){
        if(mYoutubeLiveServiceConnection !=null ){

            IxtetoStarlinkApplication.getAppContext().unbindService(mYoutubeLiveServiceConnection);
            // The field is cleared so that a second unbind call does not pass the same connection
            // to unbindService again.
            mYoutubeLiveServiceConnection = null;


        }
        youtubeLiveService = null;
    }

    public Youtube_Live_Service getYoutubeLiveService(){
        return youtubeLiveService;
    }

class Youtube_Live_ServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // 服务连接上后,获取该服务

        youtubeLiveService = ((Youtube_Live_Service.YoutubeLiveServiceBinder)service).getService();

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // This unbinds and clears the service, so getYoutubeLiveService returns null once the
        // service is gone.
        unBindYoutubeLiveService();
    }

}
}
