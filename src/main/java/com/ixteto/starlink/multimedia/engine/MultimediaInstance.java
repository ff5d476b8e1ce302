/*
 * Runs one process-wide media sync from the camera through EditSynManager and reports each stage
 * to the app as "sync_multimedia" broadcasts. Starting a sync builds a listener that adds each new
 * page item to the static photo list, skipping items already in the list or in the database. For
 * each finished file, the listener broadcasts a refresh and imports the file into DCIM. Only files
 * dated within the last day count as in range. syncStatus tracks syncing, paused or finished; stop
 * and pause cancel the stored listener, and both success and failure end through stop.
 */
package com.ixteto.starlink.multimedia.engine;

import android.content.Intent;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;

import com.ixteto.sdk.IxtetoNet.IxtetoAblum.IxtetoCamProCamera;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.utils.IxtetoFileUtils;
import com.ixteto.starlink.album.engine.EditSynManager;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.multimedia.enums.DeviceType;
import com.ixteto.starlink.multimedia.enums.HandlerMessage;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultimediaInstance {

    /**
     * These are the values syncStatus holds; startSyncingMedia refuses only when the status is
     * SYNCING, so a paused or finished sync can be started again.
     */
    public static final int SYNCING = 1;
    public static final int SYNC_FINISH = 2;
    public static final int SYNC_PAUSE = 3;
    // Only apps signed like this one hold it, so no other app can send "sync_multimedia".
    public static final String SYNC_PERMISSION = "com.ixteto.permission.SYNC_MULTIMEDIA";

    /**
     * The field is volatile so a thread that reads a non-null reference sees a fully built object.
     */
    private static volatile MultimediaInstance instance;
    public static DeviceType deviceType = DeviceType.DEVICE_CAMPRO;
    public static Map<String, Object> sharedObjects = new HashMap<>();
    /**
     * Receives each new item from every synced page, whatever its media type.
     */
    public static ObservableList<AlbumItemInfoHttp> itemInfoHttpPhotos = new ObservableArrayList<>();
    public static ObservableList<AlbumItemInfoHttp> itemInfoHttpVideos = new ObservableArrayList<>();
    /**
     * Observable, so data-bound views update on each set; it starts at SYNC_FINISH, so the first
     * start call always proceeds.
     */
    public ObservableInt syncStatus = new ObservableInt(SYNC_FINISH);
    /**
     * Holds the listener of the running sync so stop and pause can pass the same object to
     * cancelSync; it is null while no sync runs.
     */
    private EditSynManager.OnMediaSyncListener onMediaSyncListener;

    private MultimediaInstance(){}

    public static MultimediaInstance instance() {
        if (instance == null) {
            synchronized (MultimediaInstance.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new MultimediaInstance();
                }
            }
        }
        return instance;
    }

    public void startSyncingMedia() {
        if (syncStatus.get() != SYNCING) {
            syncStatus.set(SYNCING);
            Intent intent = new Intent("sync_multimedia");
            // msgType carries the HandlerMessage ordinal, so receivers depend on that enum's
            // declaration order and reordering it changes the numbers sent.
            intent.putExtra("msgType", HandlerMessage.SYNC_START.ordinal());
            IxtetoStarlinkApplication.getAppContext().sendBroadcast(intent);
            // A fresh listener is made on each start as an inner-class instance bound to the
            // EditSynManager singleton.
            onMediaSyncListener = EditSynManager.getInstance().new OnMediaSyncListener(){

                @Override
                public void onPageSuccess(List<IxtetoCameraFileInfo> data) {

                    // Page success
                    for (IxtetoCameraFileInfo cameraFileInfo : data) {
                        AlbumItemInfoHttp item = new AlbumItemInfoHttp(cameraFileInfo);

                        // Filter duplicate elements
                        if (!itemInfoHttpPhotos.contains(item)) {

                            // Ensure that there is no in the database
                            if (IxtetoDatabaseManager.instance().getAlbumItemInfoTable()
                                    .findById(item.md5, true) == null) {
                                itemInfoHttpPhotos.add(item);
                            }
                        }
                    }

                    // One REFRESH_LIST broadcast goes out per page, even when no item was added.
                    Intent i = new Intent("sync_multimedia");
                    i.putExtra("msgType", HandlerMessage.REFRESH_LIST.ordinal());
                    IxtetoStarlinkApplication.getAppContext().sendBroadcast(i);
                }

                @Override
                public void onSuccess() {
                    // Ending through stopSyncingMedia cancels and clears the listener and
                    // broadcasts SYNC_FINISH, the same path a failure takes.
                    stopSyncingMedia();
                }

                @Override
                public void onItemFinished(IxtetoCameraFileInfo fileinfo, boolean err) {
                    Intent i = new Intent("sync_multimedia");
                    i.putExtra("msgType", HandlerMessage.REFRESH_ITEM.ordinal());
                    i.putExtra("fileInfo", fileinfo);
                    IxtetoStarlinkApplication.getAppContext().sendBroadcast(i);

                    AlbumItemInfoHttp temp = new AlbumItemInfoHttp(fileinfo);
                    // Every finished file is imported to DCIM after its refresh broadcast has been
                    // sent.
                    EditSynManager.getInstance().importToDCIM(temp, null);
                }

                @Override
                public void onFailure(Throwable error, int errno, String strMsg) {
                    stopSyncingMedia();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public boolean inRange(IxtetoCameraFileInfo fileinfo) {
                    long dateTime = IxtetoFileUtils.date2TimeStamp(fileinfo.date, "yyyy-MM-dd");

                    long currentTime = (new Date()).getTime();

                    // 合法范围内的文件, 才需要同步显示
                    boolean inRange = (currentTime - dateTime) < 24 * 3600 * 1000 ;
                    return inRange;
                }

            };

            // Start Sync
            EditSynManager.getInstance().doSync(onMediaSyncListener, new IxtetoCamProCamera());
        }
    }

    /**
     * Runs whether or not a sync is active, so it always resets to SYNC_FINISH and broadcasts; a
     * second call skips cancelSync because the listener was cleared.
     */
    public void stopSyncingMedia() {
        if (onMediaSyncListener != null) {
            EditSynManager.getInstance().cancelSync(onMediaSyncListener);
            onMediaSyncListener = null;
        }
        syncStatus.set(SYNC_FINISH);
        Intent intent = new Intent("sync_multimedia");
        intent.putExtra("msgType", HandlerMessage.SYNC_FINISH.ordinal());
        IxtetoStarlinkApplication.getAppContext().sendBroadcast(intent);
    }

    public void pauseSyncingMedia() {
        // Only an active sync can pause; from SYNC_FINISH or SYNC_PAUSE this does nothing, unlike
        // stopSyncingMedia.
        if (syncStatus.get() == SYNCING) {
            if (onMediaSyncListener != null) {
                EditSynManager.getInstance().cancelSync(onMediaSyncListener);
                onMediaSyncListener = null;
            }
            Intent intent = new Intent("sync_multimedia");
            intent.putExtra("msgType", HandlerMessage.SYNC_PAUSE.ordinal());
            IxtetoStarlinkApplication.getAppContext().sendBroadcast(intent);
            syncStatus.set(SYNC_PAUSE);
        }
    }

}
