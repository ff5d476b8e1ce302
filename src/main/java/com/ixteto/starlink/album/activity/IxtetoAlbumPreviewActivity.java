/*
 * Shows camera album media one item at a time in a pager, with a horizontal thumbnail strip below
 * it. Both views are fed from one list of AlbumItemInfoHttp that is kept in
 * MultimediaInstance.sharedObjects together with the total item count. Pages of 50 items are
 * requested through IxtetoAblumRequestManager, and request results, camera events and remote
 * controller presses become HandlerMessage messages that AlbumPreviewHandler applies to this
 * activity. curIndex is the one current position: jumpToSpecificMedia moves the pager and the
 * strip together, and refreshUI and switchOperation set the title and the download, delete and
 * share buttons from it. The current item can be downloaded, deleted on the camera, or shared once
 * a local copy and a DCIM copy exist; a lost camera link clears the list, while a card error or
 * the start of a capture closes the screen.
 */
package com.ixteto.starlink.album.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixteto.R;
import com.ixteto.databinding.ActivityMultimediaAlbumPreviewBinding;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.IxtetoAblumRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.IxtetoCamProCamera;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.utils.IxtetoFileUtils;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces.IIxtetoCameraConnectListener;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCControlBtnEvent;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.interfaces.IIxtetoCameraLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.utils.Md5Utils;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.warn.util.IxtetoBatteryVoltageWarnManager;
import com.ixteto.starlink.aircraft.warn.widget.IxtetoWarnToastViewGroup;
import com.ixteto.starlink.album.adapter.IxtetoAlbumPreviewPagerAdapter;
import com.ixteto.starlink.album.adapter.IxtetoAlbumPreviewRecyclerAdapter;
import com.ixteto.starlink.album.engine.EditSynManager;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.IxtetoProgressDialog;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.common.widget.recyclerdivider.VerticalDividerItemDecoration;
import com.ixteto.starlink.mediaplayer.PLVideoPlayerActivity;
import com.ixteto.starlink.mediaplayer.VideoPlayerActivity;
import com.ixteto.starlink.multimedia.engine.AlbumConfig;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;
import com.ixteto.starlink.multimedia.engine.TypeInfo;
import com.ixteto.starlink.multimedia.enums.HandlerMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.widgets.PinchImageViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IxtetoAlbumPreviewActivity extends IxtetoBaseActivity {

    private IxtetoAlbumPreviewActivity activity;
    private ActivityMultimediaAlbumPreviewBinding binding;
    /**
     * Read from the shared map when the activity is constructed and may be null until onCreate
     * creates an empty list and stores it under the same key, so from then on the map and this
     * field hold one list object and every clear, add or remove made here goes into it.
     */
    private List<AlbumItemInfoHttp> itemInfoHttps = (List<AlbumItemInfoHttp>) MultimediaInstance.sharedObjects.get("albumItemHttps");
    /**
     * Zero means the camera has not yet reported a total; getMoreData then skips its "no more
     * data" check and always requests.
     */
    private int totalCount = MultimediaInstance.sharedObjects.get("totalCount") == null ? 0 : (int) MultimediaInstance.sharedObjects.get("totalCount");
    private static final String TAG = "IxtetoAlbumPreviewActivity";
    /**
     * Index into itemInfoHttps of the shown item. It is set from the intent extra in loadDatas,
     * changed by jumpToSpecificMedia, and reset to 0 when the camera disconnects.
     */
    private int curIndex;
    /**
     * Index for which the share-state polling of setShareEnable was last started; -1 until the
     * first REFRESH_RANGE that lands on a video with widht 0.
     */
    private int pos = -1;
    private boolean stopGetShareState = false;
    private Runnable shareStateTask;
    private int width;
    private IxtetoAlbumPreviewPagerAdapter pagerAdapter;
    private IxtetoAlbumPreviewRecyclerAdapter recyclerAdapter;
    private NotificationDialog notificationDialog;
    /**
     * Time of the last single middle-button press on the remote controller; 0 means no single
     * press is waiting, which cancels the delayed video playback.
     */
    private long lastClickTime = 0;
    /**
     * Starts true, so the first CAMERA_CONNECT message does not trigger a refetch; only a
     * disconnect followed by a connect reloads the list.
     */
    private boolean isCameraConnect = true;
    /**
     * Byte count reported by the previous progress callback of onMediaDownListener, used to
     * compute the speed text; fileSize plays the same role for the share download.
     */
    private long downloadedFileSize = 0;
    private long fileSize = 0;
    /**
     * False from a list request's onStart until its onSuccess or onFailure, so getMoreData does
     * not start a second list request while one is running.
     */
    private boolean canRequest = true;
    private int albumState = 2;

    /**
     * One worker thread, so the copies made by importToPhotoOrVideo run one after another and off
     * the main thread; it is shut down in onDestroy.
     */
    private ExecutorService threadPool = Executors.newSingleThreadExecutor();
    private IxtetoAblumRequestManager.OnMediaInfoListCallBack onMediaInfoListCallBack;
    private IxtetoAblumRequestManager.OnMediaDelListener onMediaDelListener;

    /**
     * Tells camera observers that the album is being entered before starting the activity;
     * curIndex travels as the "curIndex" extra that loadDatas reads.
     */
    public static void actionStart(Context context, int curIndex) {
        CameraNotification.getInstance().notifyObservers(IxtetoCameraInterface
                .CameraEventType.CAMERA_ENTER_ALBUM, null);
        IxtetoLog.e("RemoveRemoteController", "IxtetoAlbumPreviewActivity.onResume()");
        Intent intent = new Intent(context, IxtetoAlbumPreviewActivity.class);
        intent.putExtra("curIndex", curIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: setListeners creates the adapters and the handler wiring used below,
        // and loadDatas sets curIndex before it is used.
        super.onCreate(savedInstanceState);
        //初始化界面布局
        View viewRoot = ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_multimedia_album_preview);
        setContentView(viewRoot);
        binding = DataBindingUtil.bind(viewRoot);
        initViews();
        setListeners();
        loadDatas();
        if (itemInfoHttps == null) {
            itemInfoHttps = new ArrayList<>();
            MultimediaInstance.sharedObjects.put("albumItemHttps", itemInfoHttps);
        }
        // curIndex is set to 0 before the jump so jumpToSpecificMedia does not return early; for a
        // start index of 7 the jump goes from 0 to 7 and moves both views, while a start index of
        // 0 leaves everything at the first item.
        if (itemInfoHttps.size() > 0) {
            int tempIndex = curIndex;
            curIndex = 0;
            pagerAdapter.setList(itemInfoHttps);
            recyclerAdapter.setList(itemInfoHttps);
            jumpToSpecificMedia(tempIndex);
            switchOperation(true, canShare(itemInfoHttps.get(curIndex)));
            IxtetoLog.i("zxj", "itemInfoHttps.get(curIndex)): " + canShare(itemInfoHttps.get(curIndex)));
        } else {
            // With nothing cached, the first page of 50 items is requested.
            getMoreData(0, 50);
        }
    }

    /**
     * The handler is created here, before setListeners hands it to both adapters and the camera
     * listeners.
     */
    private void initViews() {
        activity = this;
        binding.llInfo.setVisibility(View.INVISIBLE);
        handler = new AlbumPreviewHandler(this);
        mIxtetoWarnToastView = (IxtetoWarnToastViewGroup) findViewById(R.id.rl_ixteto_warn_toast);
    }

    /**
     * Sends the DCIM copy of the item through a chooser, with an image or video MIME type picked
     * by isPhoto; NEW_TASK is set on the send intent itself.
     */
    private void startShare(AlbumItemInfoHttp info) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        if (info.isPhoto())
            intent.setType("image/*");
        else
            intent.setType("video/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(info.getDCIMPath())));
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    /**
     * Copies the DCIM file of the item to its local path on the worker thread. It returns early
     * when there is no local path, when the file size is not below the free space reported by
     * IxtetoFileUtils, when the DCIM file is missing, or when the local file already has the same
     * length. Errors are only printed, and both streams are closed in finally.
     */
    private void importToPhotoOrVideo(final AlbumItemInfoHttp itemInfoHttp) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (itemInfoHttp == null || TextUtils.isEmpty(itemInfoHttp.getLocalPath())) {
                    return;
                }
                if (itemInfoHttp.fileSize >= IxtetoFileUtils.getAvailableSize()) {
                    IxtetoLog.i("ZXJ", "importToPhotoOrVideo : SD卡空间不足");
                    return;
                }
                String newFileName = itemInfoHttp.getLocalPath();
                // The target is created before the length check below, so the comparison is made
                // against an existing, possibly empty, file.
                IxtetoFileUtils.createNewFile(newFileName);
                FileInputStream fis = null;
                FileOutputStream fos = null;
                try {
                    File file = new File(itemInfoHttp.getDCIMPath());
                    if (!file.exists()) {
                        IxtetoLog.i("ZXJ", itemInfoHttp.getDCIMPath() + ": DCIM文件不存在");
                        return;
                    }
                    fis = new FileInputStream(itemInfoHttp.getDCIMPath());
                    // Equal lengths count as an earlier complete copy: a 5,000,000-byte DCIM file
                    // next to a 5,000,000-byte local file is not copied again, while a 0-byte
                    // local file gets a full copy.
                    if (file.length() == new File(newFileName).length()) {
                        IxtetoLog.i("ZXJ", itemInfoHttp.getLocalPath() + ": 文件已经存在");
                        return;
                    }
                    fos = new FileOutputStream(newFileName);
                    // Copies in 2048-byte chunks until read returns -1 at end of stream.
                    byte[] buff = new byte[2048];
                    int len;
                    while ((len = fis.read(buff)) != -1) {
                        fos.write(buff, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates both adapters, wires the buttons, pull-to-refresh, page changes and camera
     * listeners, then closes the screen at once if the camera is already recording or capturing.
     */
    private void setListeners() {
        binding.vpPreviewMedia.getRefreshableView().setAdapter(pagerAdapter = new IxtetoAlbumPreviewPagerAdapter(getSupportFragmentManager(), binding.vpPreviewMedia.getRefreshableView(), handler));
        // Divider width of 12 units on the 1920x1080 design grid, scaled to the screen.
        int gap = ScreenAdapterUtils.getInstance(this, 1920, 1080).getScaledSize(12);

        binding.rvPreviewMedia.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.rvPreviewMedia.getRefreshableView().addItemDecoration(new VerticalDividerItemDecoration.Builder(this).size(gap).color(Color.TRANSPARENT).build());
        binding.rvPreviewMedia.getRefreshableView().setAdapter(recyclerAdapter = new IxtetoAlbumPreviewRecyclerAdapter(this, handler));
        binding.rvPreviewMedia.getRefreshableView().addOnScrollListener(recyclerScrollListener);
        binding.llExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Opens the grid album at the current index and closes this preview.
        binding.tvAlbum.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                IxtetoAlbumActivity.actionStart(activity, curIndex);
                finish();
            }
        });

        binding.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchDownload();
            }
        });
        binding.ivPreviewShare.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                final AlbumItemInfoHttp info = itemInfoHttps.get(curIndex);
                if (info.hasFile()) {
                    // The file is shared directly only when the DCIM copy exists and has the same
                    // length as the local file. Otherwise it is first imported to DCIM behind a
                    // progress dialog the user cannot cancel. The dialog is dismissed when the
                    // import reports back, and the share is started only when it reports no error.
                    if (info.hasDCIMFile() && new File(info.getLocalPath()).length() == new File(info.getDCIMPath()).length()) {
                        IxtetoLog.i("ZXJ", ": 存在photo/video文件同时也存在DCIM文件");
                        startShare(info);
                    } else {
                        IxtetoLog.i("ZXJ", ": 存在photo/video文件不存在DCIM文件");
                        final IxtetoProgressDialog pDlg = new IxtetoProgressDialog(IxtetoAlbumPreviewActivity.this);
                        pDlg.setMessage(getString(R.string.album_share_prepare_file));
                        pDlg.setCanceledOnTouchOutside(false);
                        pDlg.setCancelable(false);
                        pDlg.show();
                        EditSynManager.getInstance().importToDCIM(info, new EditSynManager.OnImportToDCIMLidtener() {
                            @Override
                            public void onResult(AlbumItemInfoHttp itemInfoHttp, Throwable error) {
                                if (pDlg.isShowing())
                                    pDlg.dismiss();
                                if (error == null) {
                                    startShare(info);
                                }
                            }
                        });
                    }
                } else {
                    // The item has not been downloaded yet: the dialog offers a download, and a
                    // successful download is followed by the share.
                    IxtetoLog.i("ZXJ", ": 不存在photo/video文件");
                    notificationDialog = new NotificationDialog(IxtetoAlbumPreviewActivity.this, R.layout.common_dialog_notification_no_title);
                    notificationDialog.setContent(R.string.album_share_file_not_download);
                    notificationDialog.setCancelClickListener(R.string.album_share_cancel, new OnNoContinuousClickListener() {
                        @Override
                        public void onNoContinuousClick(View v) {
                            notificationDialog.dismissDialog();
                        }
                    });
                    notificationDialog.setOkClickListener(R.string.album_share_download, new OnNoContinuousClickListener() {
                        @Override
                        public void onNoContinuousClick(View view) {
                            notificationDialog.dismissDialog();
                            // The list is checked again because it can change while the dialog is
                            // open, for example when it is cleared on a camera disconnect.
                            if (itemInfoHttps.size() <= curIndex) return;
                            // HD videos and raw files are not downloaded here; a one-button note
                            // is shown instead, the same rule switchDownload applies.
                            if ((info.isHD() && !info.isPhoto) || info.isRaw) {
                                notificationDialog = new NotificationDialog(IxtetoAlbumPreviewActivity.this, R.layout.common_dialog_notification_one_button);
                                notificationDialog.setTitle(R.string.note);
                                notificationDialog.setContent(R.string.multimedia_download_check_failed_notify_content);
                                notificationDialog.setOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        notificationDialog.dismissDialog();
                                    }
                                });
                                notificationDialog.showDialog();
                                return;
                            }
                            // Enters the processing state. While viewEmpty is visible the remote
                            // controller arrows are ignored, see onResume.
                            binding.viewEmpty.setVisibility(View.VISIBLE);
                            binding.rlTitleNormal.setVisibility(View.INVISIBLE);
                            binding.rlTitleProcessing.setVisibility(View.VISIBLE);
                            binding.pbProcessing.setProgress(0);
                            binding.tvProgress.setText(R.string.multimedia_downloading);
                            binding.tvSpeed.setText(String.format(Locale.getDefault(), "%dKB/s", 0));
                            // Reset so the first progress callback shows 0 KB/s instead of a speed
                            // measured against an earlier download.
                            fileSize = 0;

                            List<IxtetoCameraFileInfo> fileInfos = new ArrayList<>();
                            fileInfos.add(info.toIxtetoCameraFileInfo());
                            IxtetoAblumRequestManager.getInstance().doDownload(fileInfos, new IxtetoAblumRequestManager.OnMediaDownListener() {
                                @Override
                                public void onDownloading(IxtetoCameraFileInfo fileInfo, long downloaded, long totalSize) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    if (totalSize > 0)
                                        binding.pbProcessing.setProgress((int) (downloaded * 100 / totalSize));
                                    // Speed is the byte difference since the previous callback
                                    // divided by 1024: from 1,048,576 to 1,572,864 bytes it shows
                                    // 512KB/s.
                                    binding.tvSpeed.setText(String.format(Locale.getDefault(), "%dKB/s", fileSize != 0 ? (downloaded - fileSize) / 1024 : 0));
                                    fileSize = downloaded;
                                }

                                @Override
                                public void onDownSuccess(IxtetoCameraFileInfo fileInfo, File file) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    // The downloaded file is then copied to the item's local path
                                    // in the background, the pager is rebound, processing ends and
                                    // the share starts for the original item.
                                    importToPhotoOrVideo(new AlbumItemInfoHttp(fileInfo));
                                    pagerAdapter.setList(itemInfoHttps);
                                    switchNormal();
                                    startShare(info);
                                    ToastUtils.showToast(getString(R.string.multimedia_download_success));
                                }

                                @Override
                                public void onFailure(IxtetoCameraFileInfo fileInfo, Throwable error, int errorNo, String strMsg) {
                                    switchNormal();
                                    // Error number 100 selects the not-enough-storage message; any
                                    // other failure shows the generic download failure.
                                    if (errorNo == 100){
                                        ToastUtils.showToast(getString(R.string.album_download_fail_no_enough_storage));
                                    } else {
                                        ToastUtils.showToast(getString(R.string.multimedia_download_fail));
                                    }
                                }

                                @Override
                                public String getLocalPath(IxtetoCameraFileInfo fileInfo) {
                                    // Writes the download into the DCIM cache directory, named by
                                    // the MD5 of path, size and date concatenated plus the path
                                    // suffix, so the same camera file always gets the same name.
                                    return AlbumConfig.dirCache(IxtetoStarlinkApplication.DEVICE_TYPE, AlbumConfig.FILE_TYPE_DCIM) + Md5Utils.getMD5String(fileInfo.path + fileInfo.size + fileInfo.date) + TypeInfo.suffixPath(fileInfo.path);
                                }
                            });
                        }
                    });
                    notificationDialog.showDialog();
                }
            }
        });
        // Deletion needs a confirmation in a dialog before switchDelete sends the request.
        binding.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog = new NotificationDialog(IxtetoAlbumPreviewActivity.this);
                notificationDialog.setContent(getString(R.string.multimedia_delete_confirm));
                notificationDialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notificationDialog.dismissDialog();
                        switchDelete();
                    }
                });
                notificationDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notificationDialog.dismissDialog();
                    }
                });
                notificationDialog.showDialog();
            }
        });
        // Leaves the processing state; switchNormal also stops downloads and cancels a pending
        // delete.
        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchNormal();
            }
        });

        // Retries the first page; the text is clickable only in the failure state set by
        // REFRESH_WHEN_FAIL while the camera is connected.
        binding.tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMoreData(0, 50);
            }
        });
        // Pulling loads the next page from the current list size; viewEmpty blocks input until
        // REFRESH_RANGE, REFRESH_WHEN_FAIL or the "no more data" path hides it.
        binding.vpPreviewMedia.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinchImageViewPager>() {
            @Override
            public void onRefresh(PullToRefreshBase<PinchImageViewPager> refreshView) {
                binding.viewEmpty.setVisibility(View.VISIBLE);
                getMoreData(itemInfoHttps.size(), 50);
            }
        });

        // Same next-page load as the pager, started from the strip.
        binding.rvPreviewMedia.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                binding.viewEmpty.setVisibility(View.VISIBLE);
                getMoreData(itemInfoHttps.size(), 50);
            }
        });
        // index remembers the last selected page so that when scrolling settles it can be applied
        // as the new curIndex.
        binding.vpPreviewMedia.getRefreshableView().setOnPageChangeListener(new PinchImageViewPager.OnPageChangeListener() {
            int index = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                IxtetoLog.i(TAG, "onPageSelected:" + position);
                index = position;
                // The strip highlight follows the selection at once, before the scroll settles.
                if (recyclerAdapter != null)
                    recyclerAdapter.setCurIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                IxtetoLog.i(TAG, "onPageScrollStateChanged:" + state + "  index:" + index);
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // The JUMP message makes jumpToSpecificMedia run from the handler after this
                    // callback returns; while a scroll is in progress the download, delete and
                    // share buttons are disabled.
                    handler.obtainMessage(HandlerMessage.JUMP.ordinal(), index).sendToTarget();
                    if (itemInfoHttps != null && itemInfoHttps.size() > index)
                        switchOperation(true, canShare(itemInfoHttps.get(index)));
                } else {
                    switchOperation(false, false);
                }
            }
        });
        // Connection changes are only turned into messages, so the list and views are changed from
        // the handler.
        IxtetoAircraftRequsetManager.getIxtetoCameraTokenRequestManager().addIxtetoCameraConnectListener(TAG, new IIxtetoCameraConnectListener() {
            @Override
            public void onCameraConnect() {
                handler.obtainMessage(HandlerMessage.CAMERA_CONNECT.ordinal()).sendToTarget();
            }

            @Override
            public void disconnect() {
                handler.obtainMessage(HandlerMessage.CAMERA_DISCONNECT.ordinal()).sendToTarget();
            }
        });
        // Camera notifications are posted to the handler. A card that is missing or in error
        // closes the preview, and so does the start of a record, burst, timed, single or bracketed
        // capture.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().addIxtetoCameraNotificationListener(TAG, new IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>() {
            @Override
            public void onReceiveMsg(final IxtetoCameraNotification ixtetoCameraNotification) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String type = ixtetoCameraNotification.getType();
                        String param = ixtetoCameraNotification.getParam();
                        if (TextUtils.equals("card", type)) {
                            if ("NO_CARD".equalsIgnoreCase(param) || "CARD_ERROR".equalsIgnoreCase(param)) {
                                finish();
                            }
                            if ("NO_CARD".equalsIgnoreCase(param)) {
                                finish();
                            }
                        }
                        // These types are compared ignoring case, except "singal_capture_start",
                        // which must match exactly.
                        if (type.equalsIgnoreCase("start_video_record")//视频录制
                                || type.equalsIgnoreCase("continue_burst_start")//连拍
                                || type.equalsIgnoreCase("continue_capture_start")//定时拍照
                                || TextUtils.equals(type, "singal_capture_start")//单拍
                                || type.equalsIgnoreCase("aeb_capture_start")) {//包围曝光
                            finish();
                        }
                    }
                });
            }
        });
        // Checked once at setup: a camera already in "record" or "capture" status closes the
        // preview straight away.
        final String cameraStatus = IxtetoCameraStatus.instance().getCameraStatus();
        if ("record".equals(cameraStatus) || "capture".equals(cameraStatus)) {
            finish();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The battery imbalance listener is registered only while the window is attached and
        // removed on detach.
        IxtetoBatteryVoltageWarnManager.setOnBatteryUnBalanceListener(onBatteryUnBalanceListener);
    }

    @Override
    public void onDetachedFromWindow() {
        IxtetoBatteryVoltageWarnManager.removeBatteyUnBalanceListener(onBatteryUnBalanceListener);
        super.onDetachedFromWindow();
    }

    private void loadDatas() {
        curIndex = getIntent().getIntExtra("curIndex", 0);
        // Width of 648 design units scaled to the screen, used as the strip offset in
        // jumpToSpecificMedia.
        width = ScreenAdapterUtils.getInstance(this, 1920, 1080).getScaledSize(648);
    }

    public void toggleTitle() {
        // The top and bottom bars are toggled together, driven by the top bar's visibility: if it
        // is GONE both become visible, otherwise both become GONE.
        final boolean iVisible = binding.flTop.getVisibility() == View.GONE;
        binding.flTop.setVisibility(iVisible ? View.VISIBLE : View.GONE);
        binding.llBottom.setVisibility(iVisible ? View.VISIBLE : View.GONE);
    }


    private AlbumPreviewHandler handler;

    /**
     * Static and tied to the activity through WeakHandler, so a pending message does not keep the
     * activity alive; messages are dropped once the owner is gone or destroyed.
     */
    public static class AlbumPreviewHandler extends WeakHandler<IxtetoAlbumPreviewActivity> implements Serializable {

        public AlbumPreviewHandler(IxtetoAlbumPreviewActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final IxtetoAlbumPreviewActivity owner = getOwner();
            if (owner == null || owner.isDestroyed()) return;
            // msg.what must be a HandlerMessage ordinal; every sender here uses ordinal().
            HandlerMessage message = HandlerMessage.values()[msg.what];
            switch (message) {
                case TOGGLE_TITLE:
                    owner.toggleTitle();
                    break;
                // Sent by onSuccess with arg1 as the page start and arg2 as the number of items
                // received. It ends pull-to-refresh, resets the buttons, starts share polling when
                // needed, and rebinds the adapters when new items arrived.
                case REFRESH_RANGE:
                    owner.binding.vpPreviewMedia.onRefreshComplete();
                    owner.binding.rvPreviewMedia.onRefreshComplete();
                    if (owner.itemInfoHttps.size() > 0) {
                        owner.binding.llInfo.setVisibility(View.INVISIBLE);
                        owner.switchOperation(true, canShare(owner.itemInfoHttps.get(owner.curIndex)));
                        // A video with widht 0 cannot be shared yet, so setShareEnable polls. With
                        // pos -1 and curIndex 4, pos becomes 4 and polling runs; a later refresh
                        // at index 6 sets stopGetShareState and pos 6, which ends the old chain;
                        // the next refresh at 6 starts polling again.
                        if (owner.itemInfoHttps.get(owner.curIndex).widht == 0 && !owner.itemInfoHttps.get(owner.curIndex).isPhoto()) {
                            if (owner.pos == -1)
                                owner.pos = owner.curIndex;
                            if (owner.pos == owner.curIndex) {
                                owner.stopGetShareState = false;
                            } else {
                                owner.stopGetShareState = true;
                                owner.pos = owner.curIndex;
                            }
                            owner.setShareEnable();
                        }
                        IxtetoLog.i("zxj", "canShare(owner.itemInfoHttps.get(owner.curIndex)): "
                                + canShare(owner.itemInfoHttps.get(owner.curIndex)) + "  owner.curIndex: " + owner.curIndex);
                        // A positive arg2 means the page brought items; an empty page shows the
                        // "empty" toast and keeps the current bindings.
                        if (msg.arg2 > 0) {
                            owner.pagerAdapter.setList(owner.itemInfoHttps);
                            owner.recyclerAdapter.setList(owner.itemInfoHttps);
                            owner.binding.rvPreviewMedia.setVisibility(View.VISIBLE);
                            owner.binding.vpPreviewMedia.setVisibility(View.VISIBLE);

                        } else {
                            ToastUtils.showToast(ResourcesUtils.getString(R.string.multimedia_get_data_empty_toast));
                        }
                    } else {
                        // No items at all: the info panel shows the empty message and is not
                        // clickable.
                        owner.switchOperation(false, false);
                        owner.binding.llInfo.setVisibility(View.VISIBLE);
                        owner.binding.progressBar.setVisibility(View.GONE);
                        owner.binding.tvInfoTitle.setText(R.string.multimedia_get_data_empty_info_title);
                        owner.binding.tvInfo.setText(R.string.multimedia_get_data_empty_info_title);
                        owner.binding.tvInfo.setClickable(false);

                    }
                    // Hiding viewEmpty here re-enables the remote controller arrows that were
                    // blocked during the load.
                    owner.refreshUI();
                    owner.binding.viewEmpty.setVisibility(View.INVISIBLE);
                    break;
                // With items already shown, a failed page only ends pull-to-refresh; with none,
                // the panel offers a clickable retry while connected, or a disconnect message
                // otherwise.
                case REFRESH_WHEN_FAIL:
                    if (owner.itemInfoHttps.size() > 0) {
                        owner.binding.vpPreviewMedia.onRefreshComplete();
                        owner.binding.rvPreviewMedia.onRefreshComplete();
                    } else {
                        owner.binding.llInfo.setVisibility(View.VISIBLE);
                        owner.binding.tvInfoTitle.setVisibility(View.GONE);
                        owner.binding.progressBar.setVisibility(View.GONE);
                        if (owner.isCameraConnect) {
                            owner.binding.tvInfo.setText(Html.fromHtml(ResourcesUtils.getString(R.string.multimedia_getdata_fail_info)));
                            owner.binding.tvInfo.setClickable(true);
                        } else {
                            owner.binding.tvInfo.setText(R.string.multimedia_disconnect_info);
                            owner.binding.tvInfo.setClickable(false);
                        }
                        owner.binding.viewEmpty.setVisibility(View.INVISIBLE);
                        owner.binding.vpPreviewMedia.onRefreshComplete();
                        owner.binding.rvPreviewMedia.onRefreshComplete();
                    }
                    owner.refreshUI();
                    break;
                case UPDATE_UI:
                    owner.refreshUI();
                    break;
                case JUMP:
                    // The index travels boxed in msg.obj, set by the page change listener.
                    int index = (int) msg.obj;
                    owner.jumpToSpecificMedia(index);
                    break;
                case CAMERA_RC_LEFT:
                    // At index 0 the left button does nothing.
                    if (owner.curIndex > 0)
                        owner.jumpToSpecificMedia(owner.curIndex - 1);
                    break;
                case CAMERA_RC_RIGHT:
                    // At the last item the right button starts a pull refresh on the pager, which
                    // loads the next page.
                    if (owner.curIndex < owner.itemInfoHttps.size() - 1)
                        owner.jumpToSpecificMedia(owner.curIndex + 1);
                    else
                        owner.binding.vpPreviewMedia.setRefreshing();
                    break;
                // Two presses within the double-tap timeout open the grid album. A single press on
                // a video plays it after the timeout unless a second press came. With a 300 ms
                // timeout: a press at 1000 stores 1000 and schedules playback at 1300; a press at
                // 1200 is 200 ms later, so it resets lastClickTime to 0 and opens the album; at
                // 1300 the scheduled task sees 0 and does nothing.
                case CAMERA_RC_MIDDLE:
                    long curClickTime = System.currentTimeMillis();
                    if (curClickTime - owner.lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                        owner.lastClickTime = 0;
                        IxtetoAlbumActivity.actionStart(owner, owner.curIndex);
                        owner.finish();
                    } else {
                        owner.lastClickTime = curClickTime;
                        if (owner.itemInfoHttps.size() > owner.curIndex) {
                            final AlbumItemInfoHttp itemInfoHttp = owner.itemInfoHttps.get(owner.curIndex);
                            // For photos a single press only records the press time.
                            if (!itemInfoHttp.isPhoto)
                                owner.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (owner.lastClickTime > 0) {
                                            Intent intent;
                                            // A downloaded video plays from its local file in
                                            // VideoPlayerActivity; otherwise PLVideoPlayerActivity
                                            // streams its URL.
                                            if (itemInfoHttp.hasFile()) {
                                                intent = new Intent(owner, VideoPlayerActivity.class);
                                                intent.putExtra("pathurl", itemInfoHttp.getLocalPath());
                                            } else {
                                                intent = new Intent(owner, PLVideoPlayerActivity.class);
                                                intent.putExtra("pathurl", itemInfoHttp.getUrlPath());
                                            }
                                            // The thumbnail path is the thumb0 cache directory
                                            // plus the item's download file name and path suffix.
                                            intent.putExtra("thumb0path", AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(), AlbumConfig.FILE_TYPE_THUMB0) + itemInfoHttp.getDownFileName() + TypeInfo.suffix(itemInfoHttp.path));
                                            intent.putExtra("videotime", itemInfoHttp.date);
                                            owner.startActivity(intent);
                                        }
                                    }
                                }, ViewConfiguration.getDoubleTapTimeout());
                        }
                    }
                    break;
                case CAMERA_CONNECT:
                    // Reloads only after a disconnect was seen, then marks the link as up again.
                    if (!owner.isCameraConnect) {
                        owner.getMoreData(0, 50);
                        owner.isCameraConnect = true;
                    }
                    break;
                case CAMERA_DISCONNECT:
                    // Runs once per lost link. isCameraConnect is set false and switchNormal runs
                    // before the list is cleared, so switchNormal does not start a refetch. The
                    // list request is cancelled, the shared list emptied, indices reset to 0, and
                    // refreshUI on the empty list disables the buttons and clears the title.
                    if (owner.isCameraConnect) {
                        owner.binding.llInfo.setVisibility(View.VISIBLE);
                        owner.binding.tvInfoTitle.setVisibility(View.GONE);
                        owner.binding.progressBar.setVisibility(View.GONE);
                        owner.binding.tvInfo.setText(R.string.multimedia_disconnect_info);
                        owner.binding.tvInfo.setClickable(false);
                        owner.binding.vpPreviewMedia.onRefreshComplete();
                        owner.binding.rvPreviewMedia.onRefreshComplete();
                        owner.isCameraConnect = false;
                        owner.switchNormal();
                        IxtetoAblumRequestManager.getInstance().cancelRequestMediaList(owner.onMediaInfoListCallBack);
                        owner.itemInfoHttps.clear();
                        owner.curIndex = 0;
                        owner.recyclerAdapter.setCurIndex(0);
                        owner.binding.vpPreviewMedia.getRefreshableView().setCurrentItem(0);
                        owner.refreshUI();
                        owner.recyclerAdapter.setList(owner.itemInfoHttps);
                        owner.pagerAdapter.setList(owner.itemInfoHttps);
                        owner.switchOperation(false, false);
                        if (owner.notificationDialog != null && owner.notificationDialog.isShowing()) {
                            owner.notificationDialog.dismissDialog();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * start is the offset of the first item to request and size the page length. When the total is
     * known and already reached (for example 120 of 120), no request is sent; after 300 ms a "no
     * more data" toast shows and the refresh state is cleared. Otherwise a list request is made
     * only if none is running.
     */
    private void getMoreData(final int start, final int size) {
        IxtetoLog.i(TAG, "size:" + itemInfoHttps.size() + "total:" + totalCount);
        if ((totalCount != 0) && (itemInfoHttps.size() >= totalCount)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(getString(R.string.no_more_data));
                    binding.vpPreviewMedia.onRefreshComplete();
                    binding.rvPreviewMedia.onRefreshComplete();
                    binding.viewEmpty.setVisibility(View.INVISIBLE);
                }
            }, 300);
            return;
        }
        IxtetoAblumRequestManager.getInstance().switchCamera(new IxtetoCamProCamera());
        if (canRequest) {
            switchOperation(false, false);
            // Kept in a field so a disconnect or onDestroy can cancel this request.
            onMediaInfoListCallBack = new IxtetoAblumRequestManager.OnMediaInfoListCallBack() {
                @Override
                public void onTotal(int total) {
                    // The total is written to the field and to the shared map, so a later screen
                    // starts with the same limit.
                    totalCount = total;
                    MultimediaInstance.sharedObjects.put("totalCount", totalCount);
                }

                @Override
                public void onSuccess(List<IxtetoCameraFileInfo> listData) {
                    IxtetoLog.i(TAG, "onSuccess");
                    // New items are appended in the order the camera returned them; the message
                    // carries the start and the count for REFRESH_RANGE.
                    for (IxtetoCameraFileInfo fileInfo : listData) {
                        itemInfoHttps.add(new AlbumItemInfoHttp(fileInfo));
                    }
                    handler.obtainMessage(HandlerMessage.REFRESH_RANGE.ordinal(), start, listData.size()).sendToTarget();
                    // A first-page load puts the pager back on the first item.
                    if (start == 0) {
                        binding.vpPreviewMedia.getRefreshableView().setCurrentItem(0);
                    }
                    canRequest = true;
                }

                @Override
                public void onStart() {
                    IxtetoLog.i(TAG, "onStart");
                    canRequest = false;
                    if (start == 0) {
                        albumState = 1;
                        itemInfoHttps.clear();
                        recyclerAdapter.setList(itemInfoHttps);
                        pagerAdapter.setList(itemInfoHttps);
                        binding.rvPreviewMedia.setVisibility(View.GONE);
                        binding.vpPreviewMedia.setVisibility(View.GONE);
                        binding.llInfo.setVisibility(View.VISIBLE);
                        binding.tvInfoTitle.setVisibility(View.GONE);
                        binding.progressBar.setVisibility(View.VISIBLE);
                        binding.tvInfo.setText(activity.getString(R.string.loading));
                        binding.tvInfo.setClickable(false);
                    }
                    refreshUI();
                }

                @Override
                public void onFailure(Throwable error, int errorNo, String strMsg) {
                    IxtetoLog.i(TAG, "onFailure");
                    if (isCameraConnect) {
                        albumState = 4;
                    } else {
                        albumState = 5;
                    }
                    handler.obtainMessage(HandlerMessage.REFRESH_WHEN_FAIL.ordinal(), strMsg).sendToTarget();
                    canRequest = true;
                }

                @Override
                public void onProgress(int current, int total) {
                    IxtetoLog.e("onProgress");
                }
            };
            IxtetoAblumRequestManager.getInstance().requestMediaList(start, size, onMediaInfoListCallBack);
        }
    }

    /**
     * Downloads the current item into the photo or video cache, with the same HD video and raw
     * refusal as the share path, and reports through onMediaDownListener.
     */
    private void switchDownload() {
        if (itemInfoHttps.size() <= curIndex) return;
        AlbumItemInfoHttp itemInfoHttp = itemInfoHttps.get(curIndex);
        if ((itemInfoHttp.isHD() && !itemInfoHttp.isPhoto) || itemInfoHttp.isRaw) {
            notificationDialog = new NotificationDialog(IxtetoAlbumPreviewActivity.this, R.layout.common_dialog_notification_one_button);
            notificationDialog.setTitle(R.string.note);
            notificationDialog.setContent(R.string.multimedia_download_check_failed_notify_content);
            notificationDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notificationDialog.dismissDialog();
                }
            });
            notificationDialog.showDialog();
            return;
        }
        binding.viewEmpty.setVisibility(View.VISIBLE);
        binding.rlTitleNormal.setVisibility(View.INVISIBLE);
        binding.rlTitleProcessing.setVisibility(View.VISIBLE);
        binding.pbProcessing.setProgress(0);
        binding.tvProgress.setText(R.string.multimedia_downloading);
        binding.tvSpeed.setText(String.format(Locale.getDefault(), "%dKB/s", 0));
        // Reset so the first progress callback of this download shows 0 KB/s.
        downloadedFileSize = 0;

        List<IxtetoCameraFileInfo> fileInfos = new ArrayList<>();
        fileInfos.add(itemInfoHttp.toIxtetoCameraFileInfo());
        IxtetoAblumRequestManager.getInstance().doDownload(fileInfos, onMediaDownListener);

    }

    /**
     * Shared listener for downloads started from the download button; unlike the share path it
     * does not start a share afterwards.
     */
    private IxtetoAblumRequestManager.OnMediaDownListener onMediaDownListener = new IxtetoAblumRequestManager.OnMediaDownListener() {
        @Override
        public void onDownloading(IxtetoCameraFileInfo fileInfo, long downloaded, long totalSize) {
            IxtetoLog.i(TAG, "onDownloading" + downloaded + totalSize);
            if (isDestroyed()) {
                return;
            }
            if (totalSize > 0)
                binding.pbProcessing.setProgress((int) (downloaded * 100 / totalSize));
            binding.tvSpeed.setText(String.format(Locale.getDefault(), "%dKB/s", downloadedFileSize != 0 ? (downloaded - downloadedFileSize) / 1024 : 0));
            downloadedFileSize = downloaded;
        }

        @Override
        public void onDownSuccess(IxtetoCameraFileInfo fileInfo, File file) {
            if (isDestroyed()) {
                return;
            }
            // The DCIM import is started with no result listener, so the success toast does not
            // wait for it.
            EditSynManager.getInstance().importToDCIM(new AlbumItemInfoHttp(fileInfo), null);
            pagerAdapter.setList(itemInfoHttps);
            switchNormal();
            ToastUtils.showToast(getString(R.string.multimedia_download_success));

        }

        @Override
        public void onFailure(IxtetoCameraFileInfo fileInfo, Throwable error, int errorNo, String strMsg) {
            switchNormal();
            if (errorNo == 100){
                ToastUtils.showToast(getString(R.string.album_download_fail_no_enough_storage));
            } else {
                ToastUtils.showToast(getString(R.string.multimedia_download_fail));
            }

        }

        @Override
        public String getLocalPath(IxtetoCameraFileInfo fileInfo) {
            // The target directory is chosen by file type (photo or video), and the name is the
            // MD5 of path, size and date plus the suffix, so a repeated download of one camera
            // file maps to the same file.
            return AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(), TypeInfo.isPhoto(fileInfo.path) ? AlbumConfig.FILE_TYPE_PHOTO : AlbumConfig.FILE_TYPE_VIDEO) + Md5Utils.getMD5String(fileInfo.path + fileInfo.size + fileInfo.date) + TypeInfo.suffix(fileInfo.path);
        }
    };

    /**
     * Deletes the current item on the camera. The request holds one file, which is why
     * getDelInfoIndex returns 0; on success deleteSucceed updates the list.
     */
    private void switchDelete() {
        if (itemInfoHttps.size() <= curIndex) return;

        List<IxtetoCameraFileInfo> fileInfos= new ArrayList<>();
        fileInfos.add(itemInfoHttps.get(curIndex).toIxtetoCameraFileInfo());
        // Stored in a field so switchNormal and onDestroy can cancel the delete.
        onMediaDelListener = new IxtetoAblumRequestManager.OnMediaDelListener() {
            @Override
            public void onDelProgress(int current, int total) {
                IxtetoLog.e("onDelProgress");
            }

            @Override
            public int getDelInfoIndex(IxtetoCameraFileInfo fileInfo) {
                return 0;
            }

            @Override
            public void onDelSuccess(List<IxtetoCameraFileInfo> fileInfoList) {
                if (!isDestroyed()) {
                    ToastUtils.showToast(ResourcesUtils.getString(R.string.delete_success));
                    deleteSucceed();
                }
            }

            @Override
            public void onDelFailed(List<IxtetoCameraFileInfo> fileInfoList, Throwable error, int errNum, String strMsg) {
                if (!isDestroyed()) {
                    ToastUtils.showToast(ResourcesUtils.getString(R.string.delete_failed));
                }
            }
        };
        IxtetoAblumRequestManager.getInstance().doDelete(fileInfos, onMediaDelListener);
    }

    /**
     * Leaves the processing state, stops all downloads and cancels a pending delete; if that
     * leaves no items while connected, the first page is requested.
     */
    private void switchNormal() {
        binding.viewEmpty.setVisibility(View.INVISIBLE);
        binding.rlTitleNormal.setVisibility(View.VISIBLE);
        binding.rlTitleProcessing.setVisibility(View.INVISIBLE);
        IxtetoAblumRequestManager.getInstance().stopAllDownLoad();
        IxtetoAblumRequestManager.getInstance().cancleDelete(onMediaDelListener);
        if (itemInfoHttps.size() == 0 && isCameraConnect) {
            getMoreData(0, 50);
        }
    }

    /**
     * Decrements the total in the field and the shared map, then removes the pager's current item.
     * At index 5 the item is removed and the view jumps to 4; at index 0 nothing jumps and the
     * next item moves into position 0; an emptied list makes switchNormal refetch while connected.
     */
    private void deleteSucceed() {
        --totalCount;
        MultimediaInstance.sharedObjects.put("totalCount", totalCount);
        int index = binding.vpPreviewMedia.getRefreshableView().getCurrentItem();
        itemInfoHttps.remove(index);
        pagerAdapter.setList(itemInfoHttps);
        recyclerAdapter.setList(itemInfoHttps);
        if (index > 0)
            jumpToSpecificMedia(index - 1);
        switchNormal();
        refreshUI();
    }

    /**
     * No-op when already at the target. Strip positions are list index plus 3, so both the old and
     * new items are redrawn and the pager scrolls smoothly to the target; the strip is then
     * aligned and curIndex updated before refreshUI reads it.
     */
    private void jumpToSpecificMedia(int to) {
        if (curIndex == to) return;
        IxtetoLog.i(TAG, "from:" + curIndex + "  to:" + to);
        recyclerAdapter.notifyItemChanged(curIndex + 3, true);
        recyclerAdapter.notifyItemChanged(to + 3, true);
        binding.vpPreviewMedia.getRefreshableView().setCurrentItem(to, true);
        LinearLayoutManager layoutManager = ((LinearLayoutManager) binding.rvPreviewMedia.getRefreshableView().getLayoutManager());
        // Jumps shorter than 8 items, or a strip with no fully visible item, put position to+3 at
        // offset width: from 2 to 5 the strip aligns position 8. Longer forward jumps only bring
        // to+6 into view, and longer backward jumps bring position to into view.
        if (Math.abs(curIndex - to) < 8 || layoutManager.findFirstCompletelyVisibleItemPosition() == -1) {
            layoutManager.scrollToPositionWithOffset(to + 3, width);
        } else {
            if (curIndex < to) {
                layoutManager.scrollToPosition(to + 6);
            } else {
                layoutManager.scrollToPosition(to);
            }
        }
        curIndex = to;
        refreshUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavigationBar();
        // The shared list is applied to both adapters again, and the remote controller listener is
        // added here and removed in onPause, so buttons act only while the screen is resumed.
        mIxtetoWarnToastView.setAdapter(IxtetoStarlinkApplication.mIxtetoWarnToastAdapter);
        recyclerAdapter.setList(itemInfoHttps);
        recyclerAdapter.notifyDataSetChanged();
        pagerAdapter.setList(itemInfoHttps);
        IxtetoAircraftRequsetManager.getRCRequestManager().addRemoteControllerButtonListener(TAG, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent>() {
            @Override
            public void onResult(IxtetoRCControlBtnEvent bean) {
                switch (bean) {
                    case ENTER_LEFT:
                        // The arrows and middle button are ignored while viewEmpty is visible
                        // (loading or processing), while a notification dialog shows, or when the
                        // list is empty.
                        if (binding.viewEmpty.getVisibility() != View.VISIBLE && (notificationDialog == null || !notificationDialog.isShowing()) && itemInfoHttps.size() != 0)
                            handler.sendEmptyMessage(HandlerMessage.CAMERA_RC_LEFT.ordinal());
                        break;
                    case ENTER_MIDDLE:
                        if (binding.viewEmpty.getVisibility() != View.VISIBLE && (notificationDialog == null || !notificationDialog.isShowing()) && itemInfoHttps.size() != 0)
                            handler.sendEmptyMessage(HandlerMessage.CAMERA_RC_MIDDLE.ordinal());
                        break;
                    case ENTER_RIGHT:
                        if (binding.viewEmpty.getVisibility() != View.VISIBLE && (notificationDialog == null || !notificationDialog.isShowing()) && itemInfoHttps.size() != 0)
                            handler.sendEmptyMessage(HandlerMessage.CAMERA_RC_RIGHT.ordinal());
                        break;
                    case ALBUM_PLAYBACK:
                        // The playback button closes the preview.
                        finish();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(IxtetoError error) {

            }
        });

        refreshUI();
    }

    @Override
    protected void onDestroy() {
        // Removes the listeners registered in setListeners, stops downloads, cancels a running
        // list request and delete, and shuts down the worker; copies already submitted still run
        // to completion, as shutdown does not interrupt them.
        super.onDestroy();
        IxtetoAircraftRequsetManager.getIxtetoCameraTokenRequestManager().removeIxtetoCameraConnectListener(TAG);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeIxtetoCameraNotificationListener(TAG);
        IxtetoAblumRequestManager.getInstance().stopAllDownLoad();
        IxtetoAblumRequestManager.getInstance().cancelRequestMediaList(onMediaInfoListCallBack);
        IxtetoAblumRequestManager.getInstance().cancleDelete(onMediaDelListener);
        binding.rvPreviewMedia.getRefreshableView().removeOnScrollListener(recyclerScrollListener);
        threadPool.shutdown();
    }

    /**
     * When the strip stops scrolling, its first fully visible position is passed to
     * jumpToSpecificMedia; while it moves, the buttons are disabled.
     */
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                jumpToSpecificMedia(firstItem);
            } else {
                switchOperation(false, false);
            }
        }
    };

    /**
     * Shows the imbalance dialog through the warn manager, passing the previous dialog back so it
     * can be reused; any exception is only printed.
     */
    IxtetoBatteryVoltageWarnManager.OnBatteryUnBalanceListener onBatteryUnBalanceListener = new IxtetoBatteryVoltageWarnManager.OnBatteryUnBalanceListener() {
        @Override
        public void onBatteryUnBalanceListener() {
            try {
                batteryUnBalanceDialog = IxtetoBatteryVoltageWarnManager.showBatteryUnBalanceDialog(IxtetoAlbumPreviewActivity.this, batteryUnBalanceDialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private NotificationDialog batteryUnBalanceDialog;
    private IxtetoWarnToastViewGroup mIxtetoWarnToastView;

    /**
     * Shareable only when the item is neither HD nor raw, and is a photo or a video whose widht is
     * already known: a video with widht 0 gives false, one with 1920 gives true, and an HD photo
     * gives false. Static so the handler can call it.
     */
    public static boolean canShare(AlbumItemInfoHttp item) {
        IxtetoLog.i("zxj", item.widht+"  " + item.height);
        return !item.isHD() && !item.isRaw() && (item.isPhoto() || item.widht != 0);
    }

    /**
     * With items, the title reads "(position/size)" followed by the item's date, so curIndex 2 in
     * a list of 40 gives "(3/40)" and the date; share follows canShare. With no items every action
     * is disabled and the title cleared.
     */
    private void refreshUI() {
        if (itemInfoHttps.size() > 0) {
            binding.ivDelete.setEnabled(true);
            binding.ivDownload.setEnabled(true);
            binding.tvAlbum.setEnabled(true);
            binding.tvTitle.setText(String.format(Locale.getDefault(), "(%d/%d)%s", curIndex + 1, itemInfoHttps.size(), itemInfoHttps.get(curIndex).date));
            if (canShare(itemInfoHttps.get(curIndex))) {
                binding.ivPreviewShare.setEnabled(true);
            } else {
                binding.ivPreviewShare.setEnabled(false);
            }
        } else {
            binding.ivDelete.setEnabled(false);
            binding.ivDownload.setEnabled(false);
            binding.tvAlbum.setEnabled(false);
            binding.tvTitle.setText("");
            binding.ivPreviewShare.setEnabled(false);
        }
    }

    /**
     * flag drives download and delete, shareFlag drives share; while the camera is disconnected
     * the button states are left unchanged.
     */
    private void switchOperation(boolean flag, boolean shareFlag) {
        if (isCameraConnect) {
            binding.ivDownload.setEnabled(flag);
            binding.ivDelete.setEnabled(flag);
            binding.ivPreviewShare.setEnabled(shareFlag);
        }
    }

    @Override
    protected void onPause() {
        // The warn toast adapter is torn down and the remote controller listener from onResume is
        // removed.
        super.onPause();
        IxtetoStarlinkApplication.mIxtetoWarnToastAdapter.onDestroy();
        IxtetoAircraftRequsetManager.getRCRequestManager().removeRemoteControllerButtonListener(TAG);
    }



    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Re-posts itself every 200 ms for as long as stopGetShareState is false and the current item
     * is a video with widht 0. When either condition ends, it applies canShare once. There is no
     * retry limit. It ends once the list no longer holds the current item (emptied on a lost link
     * or a new first page).
     */
    private void setShareEnable() {
        // The previous task is removed first, so only one polling chain runs at a time, each step
        // 200 ms after the last.
        mHandler.removeCallbacks(shareStateTask);
        mHandler.postDelayed(shareStateTask = new Runnable() {
            @Override
            public void run() {
                if (!stopGetShareState && curIndex < itemInfoHttps.size()) {
                    if (itemInfoHttps.get(curIndex).widht == 0 && !itemInfoHttps.get(curIndex).isPhoto()) {
                        Log.i("ZXJSH", "widht = " + itemInfoHttps.get(curIndex).widht);
                        setShareEnable();
                    } else {
                        Log.i("ZXJSH", "setEnable " + canShare(itemInfoHttps.get(curIndex)));
                        binding.ivPreviewShare.setEnabled(canShare(itemInfoHttps.get(curIndex)));
                    }
                }
            }
        }, 200);
    }
}
