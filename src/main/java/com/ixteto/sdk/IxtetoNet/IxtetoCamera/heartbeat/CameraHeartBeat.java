/*
 * Sends a heartbeat command every period seconds through the manager's socket while the controller
 * token is non-negative, reconnecting the socket first if it is down. The socket's reader calls
 * reportReceivedMessage for each framed reply, which resets a tick counter and stamps the time.
 * When replies stay missing past the timeout and at least four ticks have run, the task closes and
 * reopens the camera connection. Ticks only run between setActive(true) and setActive(false).
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.heartbeat;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.CameraCommandMessage;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CameraHeartBeat {

    private ScheduledExecutorService heartbeatExecutor;
    private static volatile CameraHeartBeat mInstance;

    /*单位：秒*/
    private int period = 2;
    /*单位：毫秒*/
    private long heartBeatTimeOut=10000;
    private long lastHeartBeatTime=0;
    private CameraHeartBeat(){
    }

    public void reportReceivedMessage(){
        index=0;
        lastHeartBeatTime=System.currentTimeMillis();
    }
    /**
     * Lazily loaded singleton instance
     *
     * @return returns single instance of this class to caller
     */
    public static CameraHeartBeat getInstance() {
        if (mInstance == null) {
            synchronized (CameraHeartBeat.class)
            {
                if (mInstance == null) {
                    mInstance = new CameraHeartBeat();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置心跳发送间隔（秒）
     */
    public CameraHeartBeat setPeriod(int period) {
        // This value is read only when setActive(true) schedules the task, so a change applies at
        // the next activation.
        this.period = period;
        return CameraHeartBeat.getInstance();
    }

    private boolean isActive;

    public void setActive(boolean active) {
        // Passing the current value again does nothing, so a second activation never starts a
        // second executor. Both paths clear the counter and timestamp.
        if (active != isActive){
            isActive = active;
            try{
                if (active){
                    heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
                    heartbeatExecutor.scheduleWithFixedDelay(heartbeatRunnable, 0L, period, TimeUnit.SECONDS);
                    IxtetoLog.e("CAMERA_HEART","******** CameraHeartbeat start ********");
                }else{
                    if(null != heartbeatExecutor){
                        heartbeatExecutor.shutdownNow();
                        heartbeatExecutor = null;
                        IxtetoLog.e("CAMERA_HEART","******** CameraHeartbeat stop ********");
                    }
                }
            }catch(Exception e){}
            index=0;
            lastHeartBeatTime=0;
        }
    }



    /*心跳计数，收到包就把计数重新设置为零*/
    private volatile int index=0;
    private final Runnable heartbeatRunnable = new Runnable(){
        @Override
        public void run() {
            if (CameraControllerManager.getInstance().getmCameraControllerToken()>=0){

                if (!CameraHeartBeatManager.getInstance().getCameraHeartBeatSocket().isConnected()){
                    CameraHeartBeatManager.getInstance().getCameraHeartBeatSocket().connect();

                    try {
                        // connect() only starts the receive thread, so this pause gives that
                        // thread time to open the socket before the send below.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    index=0;
                }

                //手机心跳包
                boolean isSendOk =CameraHeartBeatManager.getInstance().getCameraHeartBeatSocket().sendMessage(new CameraCommandMessage(
                        0, Integer.parseInt("01111", 16),null,null));

                // Once the token is -1, later ticks skip the whole body until the token is set
                // non-negative again.
                if (!isSendOk){
                    CameraControllerManager.getInstance().setmCameraControllerToken(-1);
                    CameraControllerManager.getInstance().setHasCameraXB004Connect(false);
                }
                // After activation or a timeout restart the timestamp is zero, so the timeout
                // counts from this tick.
                if (lastHeartBeatTime==0){
                    IxtetoLog.e("CAMERA_HEART","heartbeatRunnable 0 ");
                    lastHeartBeatTime=System.currentTimeMillis();
                }
                // With a 2 s period and 10000 ms timeout, a reply at T resets index to 0. Ticks
                // near T+2 to T+10 raise it to 5 without exceeding 10000 ms, and the tick near
                // T+12 sees 12000 ms and index 5, so the connection restarts.
                if (lastHeartBeatTime!=0 && (System.currentTimeMillis()-lastHeartBeatTime)>heartBeatTimeOut && index>=4) {//超时，重新建立相机连接
                    index=0;
                    lastHeartBeatTime=0;
                    IxtetoLog.e("CAMERA_HEART","heartbeatRunnable timeout ");
                    CameraControllerManager.getInstance().closeCameraConnect();
                    CameraControllerManager.getInstance().openCameraConnect();
                }
                index++;
            }
        }
    };


}
