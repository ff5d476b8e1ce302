/*
 * Clears pending one-time request callbacks for a given caller from every aircraft request
 * manager, without blocking the calling thread. A lazily created singleton owns a fixed pool of
 * three worker threads. Each call to removeAll1TimeCallbacksFromClass queues one
 * RemoveAllRunnable, which then walks the managers in a fixed order.
 */
package com.ixteto.starlink.common.main.utils;

import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.requestmanager.ProductAircraftRequestManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基础操作 工具类
 */

public final class IxtetoBaseRequestUtils {

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * pool.
     */
    private static IxtetoBaseRequestUtils instance;
    /**
     * With three threads, up to three removal tasks run at once and any further tasks wait in the
     * pool's queue.
     */
    private ExecutorService threadPool;

    /**
     * 单例模式
     */
    private IxtetoBaseRequestUtils() {
        //创建3线程池
        threadPool = Executors.newFixedThreadPool(3);
    }

    public static IxtetoBaseRequestUtils getInstance() {
        if (null == instance) {
            instance = new IxtetoBaseRequestUtils();
        }
        return instance;
    }

    /**
     * 删除所有1次性request
     */
    public void removeAll1TimeCallbacksFromClass(Object callbackClass) {
        // Returns at once; the callbacks are removed later on a pool thread, so one may still fire
        // after this call returns.
        threadPool.execute(new RemoveAllRunnable(callbackClass));
    }

    /**
     * 在子线程删除未返回的1次性request
     */
    private class RemoveAllRunnable implements Runnable {

        /**
         * The key each manager matches its one-time callbacks against, passed through unchanged.
         */
        private Object callbackClass;

        public RemoveAllRunnable(Object callbackClass) {
            this.callbackClass = callbackClass;
        }

        /**
         * Runs the managers one after another on a pool thread; if one call throws, the managers
         * after it are skipped for this task.
         */
        @Override
        public void run() {
            //cameraManager
            IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(callbackClass);

            //Battery
            IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().remove1TimeCallbacksFromClass(callbackClass);

            //FlyController
            IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().remove1TimeCallbacksFromClass(callbackClass);

            //Gimbal
            IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().remove1TimeCallbacksFromClass(callbackClass);

            //MissionCommon
            IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().remove1TimeCallbacksFromClass(callbackClass);


            //WayPoint
            IxtetoAircraftRequsetManager.getIxtetoWaypointMissionRequestManager().remove1TimeCallbacksFromClass(callbackClass);
            //Follow
            IxtetoAircraftRequsetManager.getIxtetoFollowMissionRequestManager().remove1TimeCallbacksFromClass(callbackClass);
            //Orbit
            IxtetoAircraftRequsetManager.getIxtetoOrbitMissionRequestManager().remove1TimeCallbacksFromClass(callbackClass);

            //ProductAircraftRequestManager
            ProductAircraftRequestManager.getInstance().remove1TimeCallbacksFromClass(callbackClass);

            IxtetoAircraftRequsetManager.getIxtetoFirmVersionRequestManager().remove1TimeCallbacksFromClass(callbackClass);


            //remove rc
            IxtetoAircraftRequsetManager.getRCRequestManager().remove1TimeCallbacksFromClass(callbackClass);
        }
    }
}
