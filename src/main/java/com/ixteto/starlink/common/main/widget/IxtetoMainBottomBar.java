/*
 * A bottom navigation bar that rebuilds its tabs on every attach, shows which page is selected and
 * reports each new selection to one registered listener through updateUI. Taps on home, shop and
 * me go through a listener that ignores rapid repeat clicks; the media tab is dimmed, disabled and
 * given no click listener here. Media syncing runs through the EditSynManager singleton and is
 * driven by startSyncingMedia, stopSyncingMedia, pauseSyncingMedia and resumeSyncingMedia, which
 * share isSyncingMedia and onMediaListListener. Progress goes out as app-wide "sync_multimedia"
 * broadcasts, and each state change is written to MultimediaInstance.syncStatus.
 */
package com.ixteto.starlink.common.main.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.IxtetoCamProCamera;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.utils.IxtetoFileUtils;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.starlink.album.engine.EditSynManager;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.main.enums.FragmentType;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;
import com.ixteto.starlink.multimedia.enums.HandlerMessage;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class IxtetoMainBottomBar extends RelativeLayout {

    private RelativeLayout tab_home,tab_media,tab_shop,tab_me;
    private ImageView iv_home,iv_media,iv_shop,iv_me;
    private TextView tv_home,tv_media,tv_shop,tv_me;
    private ImageView ivSyncing;

    private OnMainBottomBarListener onMainBottomBarListener;

    /**
     * Stays null until the first updateUI call. It is compared with the requested type so that
     * repeated selections of the same page are skipped.
     */
    private FragmentType curFragmentType;
    private static final String TAG = "IxtetoMainBottomBar";

    /**
     * Non-null only while a sync started here is running. The same object is passed to cancelSync,
     * so it serves as the handle for cancelling that sync.
     */
    private EditSynManager.OnMediaSyncListener onMediaListListener;
    /**
     * startSyncingMedia sets this and only stopSyncingMedia clears it. Pause leaves it true so
     * that resume knows to restart the sync.
     */
    private boolean isSyncingMedia =  false;

    public IxtetoMainBottomBar(Context context) {
        super(context);
    }

    public IxtetoMainBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoMainBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is re-inflated on every attach, so any view state from an earlier attach is
        // thrown away.
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any running sync, matching the home tab selected on the next attach.
        stopSyncingMedia();
        // After a detach the owner must set the listener again. A listener set before the next
        // attach receives the HOME selection made in initViews.
        removeAllLiteners();
    }

    private void removeAllLiteners(){
        setOnMainBottomBarListener(null);
    }

    private void initViews(){
        // Clears the views from any earlier attach so that inflated copies do not pile up.
        removeAllViews();

        // Inflates the bar layout through the screen adapter, using a 1920x1080 reference size.
        View view = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.activity_main_bottom_bar);

        tab_home = view.findViewById(R.id.tab_home);
        iv_home = view.findViewById(R.id.iv_home);
        tv_home = view.findViewById(R.id.tv_home);
        tab_media = view.findViewById(R.id.tab_media);
        iv_media = view.findViewById(R.id.iv_media);
        tv_media = view.findViewById(R.id.tv_media);
        ivSyncing = view.findViewById(R.id.iv_syncing);
        tab_shop = view.findViewById(R.id.tab_shop);
        iv_shop = view.findViewById(R.id.iv_shop);
        tv_shop = view.findViewById(R.id.tv_shop);
        tab_me = view.findViewById(R.id.tab_me);
        iv_me = view.findViewById(R.id.iv_me);
        tv_me = view.findViewById(R.id.tv_me);


        // The media tab is disabled and gets no click listener below, so a sync is only started by
        // callers of the public startSyncingMedia.
        tab_media.setAlpha(0.5f);
        iv_media.setAlpha(0.5f);
        tab_media.setEnabled(false);

        tab_home.setOnClickListener(onNoContinuousClickListener);
        tab_shop.setOnClickListener(onNoContinuousClickListener);
        tab_me.setOnClickListener(onNoContinuousClickListener);

        addView(view);

        // Selects home on every attach. The current type is cleared first so the freshly inflated
        // tabs always get their selected state and colours.
        curFragmentType = null;
        updateUI(FragmentType.HOME_FRAGMENT);
    }

    //-----------------------------------------------------------点击，切换页面----------------------------------------------------------------
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {
            // Home and me change the selection and then end any sync. Shop leaves the selected tab
            // as it is and opens an external page instead.
            switch (v.getId()){
                case R.id.tab_home:
                    updateUI(FragmentType.HOME_FRAGMENT);
                    stopSyncingMedia();
                    break;
                case R.id.tab_media:
                    // The check must run before updateUI, because updateUI changes
                    // curFragmentType. A repeat tap on media then does not start a second doSync.
                    if (curFragmentType != FragmentType.MEDIA_FRAGMENT){
                        startSyncingMedia();
                    }
                    updateUI(FragmentType.MEDIA_FRAGMENT);
                    break;
                case R.id.tab_shop:
                    goShop();
                    stopSyncingMedia();
                    break;
                case R.id.tab_me:
                    updateUI(FragmentType.ME_FRAGMENT);
                    stopSyncingMedia();
                    break;
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that may not
     * be an Activity. Any failure, such as no app handling the link, is printed and the tap does
     * nothing.
     */
    private void goShop() {
        try {
            Uri uri = Uri.parse("https://shop.example/");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新页面显示
    public void updateUI(int position){
        // Maps positions 0 to 3 onto HOME, MEDIA, SHOP and ME. Any other value is ignored.
        // Position 2 selects the shop tab, which a tap on shop never does.
        switch (position){
            case 0:
                updateUI(FragmentType.HOME_FRAGMENT);
                break;
            case 1:
                updateUI(FragmentType.MEDIA_FRAGMENT);
                break;
            case 2:
                updateUI(FragmentType.SHOP_FRAGMENT);
                break;
            case 3:
                updateUI(FragmentType.ME_FRAGMENT);
                break;
        }
    }

    //更新页面显示
    public void updateUI(FragmentType fragmentType){
        // Selecting the current type again does nothing, so the listener is not told twice. For
        // example, calling updateUI(HOME_FRAGMENT) while on home changes nothing.
        if (curFragmentType != fragmentType){

            curFragmentType = fragmentType;
            // The listener is told about the new type before the tab visuals change.
            if (onMainBottomBarListener != null){
                onMainBottomBarListener.onFragmentType(fragmentType);
            }

            // Each tab is marked selected only when it matches the new type. Its text uses the
            // blue_text colour when selected and opaque white (ARGB 0xFFFFFFFF) otherwise.
            iv_home.setSelected(fragmentType == FragmentType.HOME_FRAGMENT);
            tv_home.setTextColor(fragmentType == FragmentType.HOME_FRAGMENT ? getResources().getColor(R.color.blue_text):0xFFFFFFFF);

            iv_media.setSelected(fragmentType == FragmentType.MEDIA_FRAGMENT);
            tv_media.setTextColor(fragmentType == FragmentType.MEDIA_FRAGMENT ? getResources().getColor(R.color.blue_text):0xFFFFFFFF);

            iv_shop.setSelected(fragmentType == FragmentType.SHOP_FRAGMENT);
            tv_shop.setTextColor(fragmentType == FragmentType.SHOP_FRAGMENT ? getResources().getColor(R.color.blue_text):0xFFFFFFFF);

            iv_me.setSelected(fragmentType == FragmentType.ME_FRAGMENT);
            tv_me.setTextColor(fragmentType == FragmentType.ME_FRAGMENT ? getResources().getColor(R.color.blue_text):0xFFFFFFFF);
        }
    }

    public void setOnMainBottomBarListener(OnMainBottomBarListener onMainBottomBarListener) {
        this.onMainBottomBarListener = onMainBottomBarListener;
    }

    public interface OnMainBottomBarListener{
        void onFragmentType(FragmentType fragmentType);
    }

    //自动同步多媒体
    public void startSyncingMedia(){
        // Each call creates a new listener object, built as an inner class of the EditSynManager
        // instance, and stores it as the handle that stop and pause cancel later.
        isSyncingMedia = true;
        ivSyncing.setVisibility(View.VISIBLE);
        onMediaListListener = EditSynManager.getInstance().new OnMediaSyncListener() {
            @Override
            public boolean inRange(IxtetoCameraFileInfo fileInfo) {

                // The file's "yyyy-MM-dd" date is turned into a millisecond timestamp and measured
                // against the current time. A file dated today gives an age under one day and is
                // accepted. A file dated yesterday passes only while less than 86,400,000 ms have
                // passed since that date's timestamp. A future date gives a negative age and also
                // passes.
                long fileDate = IxtetoFileUtils.date2TimeStamp(fileInfo.date, "yyyy-MM-dd");
                Date currentDate = new Date();
                long logTime = currentDate.getTime() - fileDate;
                //最近一天
                if (logTime < 1000 * 60 * 60 * 24){
                    return true;
                }

                return false;
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailure(final Throwable t, final int strResId, final String strMsg) {
                // A failure ends the sync in the same way as a success: the icon is cleared, the
                // listener is cancelled and SYNC_FINISH is written.
                stopSyncingMedia();
            }

            @Override
            public void onPageSuccess(List<IxtetoCameraFileInfo> fileList) {

                // Receivers tell page updates from item updates by the ordinal of msgType, so
                // reordering HandlerMessage changes what receivers see.
                Intent intent = new Intent("sync_multimedia");
                intent.putExtra("msgType", HandlerMessage.REFRESH_LIST.ordinal());
                intent.putExtra("fileInfoList", (Serializable)fileList);
                IxtetoStarlinkApplication.getAppContext().sendBroadcast(intent);
            }

            @Override
            public void onSuccess() {
                stopSyncingMedia();
            }

            @Override
            public void onItemFinished(IxtetoCameraFileInfo fileInfo, boolean isSucceeded) {
                // Each finished item is broadcast as REFRESH_ITEM and then passed to importToDCIM,
                // whatever the value of isSucceeded.
                Intent intent = new Intent("sync_multimedia");
                intent.putExtra("msgType", HandlerMessage.REFRESH_ITEM.ordinal());
                intent.putExtra("fileInfo", fileInfo);
                IxtetoStarlinkApplication.getAppContext().sendBroadcast(intent);

                EditSynManager.getInstance().importToDCIM(new AlbumItemInfoHttp(fileInfo),null);
            }
        };


        // The sync runs against a newly created camera object, with this call's listener as its
        // callback.
        EditSynManager.getInstance().doSync(onMediaListListener,new IxtetoCamProCamera());

        // The rotation animation is loaded from the application context. stop and pause clear it
        // with setAnimation(null).
        ivSyncing.startAnimation(AnimationUtils.loadAnimation(IxtetoStarlinkApplication.getAppContext(), R.anim.loading_rotate));
        // Start, stop and pause each write their own status: SYNCING, SYNC_FINISH and SYNC_PAUSE.
        MultimediaInstance.instance().syncStatus.set(MultimediaInstance.SYNCING);
    }

    public void stopSyncingMedia(){
        // Runs in full even when no sync is active: the icon is hidden and SYNC_FINISH is written
        // either way.
        isSyncingMedia = false;
        ivSyncing.setAnimation(null);
        ivSyncing.setVisibility(View.INVISIBLE);
        // The reference is cleared after cancelling so that a later stop or pause does not cancel
        // the same listener again.
        if (onMediaListListener != null ) {
            EditSynManager.getInstance().cancelSync(onMediaListListener);
            onMediaListListener = null;
        }
        MultimediaInstance.instance().syncStatus.set(MultimediaInstance.SYNC_FINISH);
    }

    public void pauseSyncingMedia(){
        // Acts only while a sync is marked as running. Unlike stop, it leaves isSyncingMedia true
        // and writes SYNC_PAUSE instead.
        if (isSyncingMedia) {
            ivSyncing.setAnimation(null);
            ivSyncing.setVisibility(View.INVISIBLE);
            if (onMediaListListener != null ) {
                EditSynManager.getInstance().cancelSync(onMediaListListener);
                onMediaListListener = null;
            }
            MultimediaInstance.instance().syncStatus.set(MultimediaInstance.SYNC_PAUSE);
        }
    }

    public void resumeSyncingMedia(){
        // Restarts with a new listener after a pause. If a sync is still running,
        // startSyncingMedia runs again with another new listener.
        if (isSyncingMedia){
            startSyncingMedia();
        }
    }


    /**
     * Capture-complete and save notifications resume a paused sync, and capture or record start
     * notifications pause it. Any other type is only logged.
     */
    private void dealNotificationMsg(IxtetoCameraNotification ixtetoCameraNotification){
        Object object = ixtetoCameraNotification.getParam();
        String type = ixtetoCameraNotification.getType();
        IxtetoLog.e(TAG, type);
        if ("photo_taken".equalsIgnoreCase(type) || "saved_one".equalsIgnoreCase(type)) {

            resumeSyncingMedia();
        }
        else if("video_record_complete".equalsIgnoreCase(type) ){

            resumeSyncingMedia();
        }
        else if ("start_video_record".equalsIgnoreCase(type)
                || "aeb_capture_start".equalsIgnoreCase(type)
                || "continue_burst_start".equalsIgnoreCase(type)
                || "singal_capture_start".equalsIgnoreCase(type)
                || "continue_capture_start".equalsIgnoreCase(type)){

            pauseSyncingMedia();
        }

    }
}
