/*
 * Shows the camera's media album as a grid and lets the user page through it, select items, and
 * download, share or delete them. getMoreData asks IxtetoAblumRequestManager for a page of file
 * records. Its callback appends them to a list kept in MultimediaInstance.sharedObjects and posts
 * messages to AlbumHandler, which switches the load state and refreshes
 * IxtetoAlbumRecyclerAdapter. switchMode stores the current mode on the adapter, swaps the title
 * bars and starts batch downloads or deletes; their listeners count processed files and return to
 * NORMAL when a batch is done. Remote-controller buttons, camera connect events and camera
 * notifications all funnel into the same handler, and onDestroy unregisters every listener under
 * TAG.
 */
package com.ixteto.starlink.album.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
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
import com.ixteto.starlink.aircraft.warn.widget.IxtetoWarnToastViewGroup;
import com.ixteto.starlink.album.adapter.IxtetoAlbumRecyclerAdapter;
import com.ixteto.starlink.album.engine.EditSynManager;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.IxtetoProgressDialog;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.common.widget.bubbletextview.LeBubbleTextView;
import com.ixteto.starlink.common.widget.bubbletextview.LeBubbleViewHelper;
import com.ixteto.starlink.common.widget.recyclerdivider.HorizontalDividerItemDecoration;
import com.ixteto.starlink.common.widget.recyclerdivider.VerticalDividerItemDecoration;
import com.ixteto.starlink.multimedia.engine.AlbumConfig;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem;
import com.ixteto.starlink.multimedia.engine.MultiMediaService;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;
import com.ixteto.starlink.multimedia.engine.TypeInfo;
import com.ixteto.starlink.multimedia.enums.AlbumMode;
import com.ixteto.starlink.multimedia.enums.AlbumState;
import com.ixteto.starlink.multimedia.enums.HandlerMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the selection set, the current mode and state, and the remote-control cursor on the
 * adapter, and reads and writes them there directly.
 */
public class IxtetoAlbumActivity extends IxtetoBaseActivity {
    /**
     * Serves as the log tag and as the key for registering and removing the remote-controller,
     * connection and notification listeners; registration in setListeners and removal in onDestroy
     * must use the same value.
     */
    private static final String TAG = "IxtetoAlbumActivity";

    /**
     * 取消选择，返回normal模式
     */
    private TextView tvCancel;

    /**
     * 相册列表
     */
    private PullToRefreshRecyclerView prrvMedia;

    /**
     * Top相册标题
     */
    private RelativeLayout rlTitleNormal;

    /**
     * Top选择模式
     */
    private RelativeLayout rlTitleSelect;

    /**
     * 返回
     */
    private LinearLayout llExit;

    /**
     * Top普通模式标题
     */
    private TextView tvTitleNormal;

    /**
     * 相册选择
     */
    private TextView tvSelect;

    /**
     * 全选
     */
    private TextView tvSelectAll;

    /**
     * Top选择模式标题
     */
    private TextView tvTitleSelect;
    /**
     * 下载所选Item
     */
    private ImageView ivDownload;
    /**
     * 分享所选Item
     */
    private ImageView ivShare;
    /**
     * 删除所选Item
     */
    private ImageView ivDelete;
    /**
     * top处理中模式
     */
    private RelativeLayout rlTitleProcessing;
    /**
     * top进度
     */
    private TextView tvProgress;
    /**
     * top下载速度
     */
    private TextView tvSpeed;
    /**
     * top处理中的cancel按钮
     */
    private TextView tvProcessCancel;
    /**
     * top处理中对应的item缩略图
     */
    private ImageView ivProcess;
    /**
     * top处理中的进度
     */
    private ProgressBar pbProcessing;
    /**
     * 进度背景
     */
    private RelativeLayout rlProgress;
    /**
     * 垫底Text
     */
    private LinearLayout llInfo;
    /**
     * 垫底Btn
     */
    private TextView tvInfo;
    /**
     * 正在获取数据时，展示进度
     */
    private ProgressBar progressBar;
    /**
     * 气泡Helper
     */
    private LeBubbleViewHelper deleteHelper;
    /**
     * 提示dialog
     */
    private NotificationDialog notificationDialog;
    /**
     * 共享界面单例
     */
    private MultiMediaService multiMediaService;
    /**
     * RecyclerView的adapter
     */
    private IxtetoAlbumRecyclerAdapter adapter;
    /**
     * 相册的总数
     */
    private int totalCount = MultimediaInstance.sharedObjects.get("totalCount") == null ? 0
            : (Integer) MultimediaInstance.sharedObjects.get("totalCount");
    /**
     * 下载过程中，已下载的大小
     */
    private long downloadedFileSize = 0;
    /**
     * 下载的文件个数
     */
    private int downloadedCount = 0;

    /**
     * 共享时已处理的下载文件个数
     */
    private int shareFileCount = 0;
    /**
     * 下载过程中，文件大小
     */
    private long shareFileSize = 0;
    /**
     * 共享时下载成功的文件个数
     */
    private int shareSuccessCount = 0;
    /**
     * 共享文件，目前有多少个文件没有准备好
     */
    volatile int needPrepare = 0;
    /**
     * 是否可以开始共享
     */
    volatile boolean canStartShare = false;
    /**
     * 要共享的文件列表
     */
    private List<AlbumItemInfoHttp> to_share = new ArrayList<AlbumItemInfoHttp>();
    /**
     * 逻辑线程池
     */
    private ExecutorService threadPool = Executors.newSingleThreadExecutor();
    /**
     * 下载成功的文件个数
     */
    private int downloadedSucceedCount = 0;
    /**
     * 已处理删除的文件个数
     */
    private int deletedCount = 0;
    /**
     * 删除成功的文件个数
     */
    private int deletedSucceedCount = 0;

    /**
     * Every list, selection and remote-control update from a callback is sent here as a Message
     * whose what is a HandlerMessage ordinal, so the views change on the handler's thread instead
     * of the caller's.
     */
    private static class AlbumHandler extends WeakHandler<IxtetoAlbumActivity> {
        public AlbumHandler(IxtetoAlbumActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IxtetoAlbumActivity owner = getOwner();
            // getOwner can return null, and request or download callbacks can still arrive after
            // the activity finishes, so such messages are dropped before any view is touched.
            if (owner == null || owner.isDestroyed()) return;
            int position;
            // Decodes msg.what by ordinal, so every sender must use HandlerMessage.X.ordinal();
            // any other value would index past the enum and throw.
            HandlerMessage type = HandlerMessage.values()[msg.what];
            switch (type) {
                // msg.obj carries the size of the page just received, boxed from list.size(). If
                // the list already holds earlier pages but this page was empty, the list stays
                // visible and only the empty-data toast is shown.
                case REFRESH_LIST:
                    owner.prrvMedia.onRefreshComplete();
                    if (owner.itemInfoHttps.size() == 0) {
                        owner.switchState(AlbumState.LOAD_SUCCEED_EMPTY);
                    } else {
                        owner.switchState(AlbumState.LOAD_SUCCEED);
                        owner.tvSelect.setEnabled(true);
                        if ((int) msg.obj == 0) {
                            ToastUtils.showToast(owner.getString(R.string.multimedia_get_data_empty_toast));
                        }
                    }
                    owner.adapter.refreshData();
                    break;
                // A failed request changes the screen only when nothing has been loaded yet.
                // Earlier pages stay on screen after a failed load-more, and isCameraConnect
                // decides between the failed screen (which offers retry) and the disconnected
                // screen.
                case REFRESH_WHEN_FAIL:
                    owner.prrvMedia.onRefreshComplete();
                    if (owner.itemInfoHttps.size() == 0) {
                        if (owner.isCameraConnect) {
                            owner.switchState(AlbumState.LOAD_FAILED);
                        } else {
                            owner.switchState(AlbumState.DISCONNECTED);
                        }
                        owner.adapter.notifyDataSetChanged();
                    }
                    break;
                // Download and delete are enabled whenever at least one item is selected. Share
                // also requires that no selected item is HD or RAW. The select-all label toggles
                // with adapter.isAllSelected, and the title shows the selection count or a prompt
                // when it is zero.
                case UPDATE_UI:
                    owner.ivDelete.setEnabled(owner.adapter.selectedItems.size() != 0);
                    owner.ivDownload.setEnabled(owner.adapter.selectedItems.size() != 0);
                    owner.ivShare.setEnabled(owner.adapter.selectedItems.size() != 0 && !containCannotShare(owner.adapter.selectedItems));
                    owner.tvSelectAll.setText(owner.adapter.isAllSelected ? owner.getString(R.string.multimedia_select_clear_all) : owner.getString(R.string.multimedia_select_select_all));
                    if (owner.adapter.selectedItems.size() > 0) {
                        owner.tvTitleSelect.setText(IxtetoStarlinkApplication.getAppContext()
                                .getString(R.string.multimedia_select_local_title,
                                        owner.adapter.selectedItems.size()));
                    } else {
                        owner.tvTitleSelect.setText(ResourcesUtils.getString(R.string.multimedia_select_items));

                    }
                    break;
                // Reloads the first page of 50 only on a transition from disconnected.
                // isCameraConnect starts true, so a connect event that arrives while the first
                // load is already running does not trigger a second one.
                case CAMERA_CONNECT:
                    if (!owner.isCameraConnect) {
                        owner.getMoreData(0, 50);
                        owner.isCameraConnect = true;
                    }
                    break;
                // Acts only once per disconnect. It cancels the pending list request using the
                // stored callback, clears the shared list (which also empties the cache for the
                // next album instance), resets the cursor, leaves any selection or batch mode
                // through switchMode, and closes any open dialog or bubble.
                case CAMERA_DISCONNECT:
                    if (owner.isCameraConnect) {
                        IxtetoAblumRequestManager.getInstance().cancelRequestMediaList(owner.onMediaInfoListCallBack);
                        owner.itemInfoHttps.clear();
                        owner.curIndex = 0;
                        owner.prrvMedia.onRefreshComplete();
                        owner.switchMode(AlbumMode.NORMAL);
                        owner.switchState(AlbumState.DISCONNECTED);
                        owner.dismissPop();
                        owner.adapter.refreshData();
                        owner.isCameraConnect = false;
                        if (owner.notificationDialog != null && owner.notificationDialog.isShowing()) {
                            owner.notificationDialog.dismissDialog();
                        }
                    }
                    break;
                // After stepping back, finds the position of the current item's title row. If that
                // title is fewer than six rows above the cursor, it scrolls to the title so the
                // header stays visible; otherwise it scrolls to the item. For example, cursor 8
                // with title 4 gives a difference of 4, so it scrolls to 4.
                case CAMERA_RC_LEFT:
                    owner.previousItem();
                    position = owner.adapter.adapterItems.indexOf(owner.adapter.adapterItems.get(owner.adapter.curAdapterIndex).contentItem.titleItem);
                    if (owner.adapter.curAdapterIndex - position < 6 && position > -1) {
                        owner.prrvMedia.getRefreshableView().smoothScrollToPosition(position);
                    } else {
                        owner.prrvMedia.getRefreshableView().smoothScrollToPosition(owner.adapter.curAdapterIndex);
                    }
                    break;
                case CAMERA_RC_RIGHT:
                    owner.nextItem();
                    owner.prrvMedia.getRefreshableView().smoothScrollToPosition(owner.adapter.curAdapterIndex);
                    break;
                // In NORMAL mode only, opens the preview at the cursor item's data index and
                // closes this album. The size check guards against a cursor that points past the
                // current rows.
                case CAMERA_RC_MIDDLE:
                    if (owner.adapter.albumMode == AlbumMode.NORMAL && owner.adapter.adapterItems.size() > owner.adapter.curAdapterIndex) {
                        IxtetoAlbumPreviewActivity.actionStart(owner,owner.adapter.adapterItems.get(owner.adapter.curAdapterIndex).contentItem.itemIndex);
                        owner.finish();
                    }
                    break;
            }
        }
    }

    /**
     * 图片&视频列表
     */
    private List<AlbumItemInfoHttp> itemInfoHttps = (List<AlbumItemInfoHttp>) MultimediaInstance.sharedObjects.get("albumItemHttps");

    /**
     * 相机是否连接
     */
    private boolean isCameraConnect = true;
    /**
     * 是否可以进行网络请求
     */
    private boolean canRequest = true;
    /**
     * 从哪里进入相册
     */
    private int curIndex;

    /**
     * Created in loadDatas before the adapter, because the adapter and all callbacks post to it.
     */
    private AlbumHandler handler;

    /**
     * Kept so the same callback object can be passed to cancelRequestMediaList on disconnect and
     * in onDestroy; it is replaced on every request that actually starts.
     */
    private IxtetoAblumRequestManager.OnMediaInfoListCallBack onMediaInfoListCallBack;
    /**
     * Stays null until the first delete; switchMode and onDestroy pass it to cancleDelete to stop
     * the batch in progress.
     */
    private IxtetoAblumRequestManager.OnMediaDelListener onMediaDelListener;
    /**
     * Pauses thumbnail loading while a fling is settling and resumes it once scrolling stops. The
     * dragging state leaves the loader as it is, so images keep loading while a finger moves the
     * list.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    ImageLoader.getInstance().resume();
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    ImageLoader.getInstance().pause();
                    break;
            }
        }
    };
    /**
     * 顶部弹出框
     */
    private IxtetoWarnToastViewGroup mIxtetoWarnToastView;

    /**
     * 相册启动入口
     */
    public static void actionStart(Context context,int curIndex) {
        // curIndex is the data index of the item the album should focus on; loadDatas reads it
        // with a default of 0.
        Intent intent = new Intent(context, IxtetoAlbumActivity.class);
        intent.putExtra("curIndex",curIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout scaled from a 1920x1080 design size; the same scaler sizes the
        // divider and the delete bubble.
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_multimedia_album));
        // The order matters: initViews must find prrvMedia before loadDatas hands it to the
        // adapter, and setListeners needs the adapter and handler that loadDatas creates.
        initViews();
        loadDatas();
        setListeners();
    }

    private void initViews() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        prrvMedia = (PullToRefreshRecyclerView) findViewById(R.id.prrv_media);
        rlTitleNormal = (RelativeLayout) findViewById(R.id.rl_title_normal);
        rlTitleSelect = (RelativeLayout) findViewById(R.id.rl_title_select);
        llExit = (LinearLayout) findViewById(R.id.ll_exit);
        tvTitleNormal = (TextView) findViewById(R.id.tv_title_normal);
        tvSelect = (TextView) findViewById(R.id.tv_select);
        tvSelectAll = (TextView) findViewById(R.id.tv_select_all);
        tvTitleSelect = (TextView) findViewById(R.id.tv_title_select);
        ivDownload = (ImageView) findViewById(R.id.iv_download);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        rlTitleProcessing = (RelativeLayout) findViewById(R.id.rl_title_processing);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        tvSpeed = (TextView) findViewById(R.id.tv_speed);
        // Binds the progress label used by both download batches and the delete batch.
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        tvProcessCancel = (TextView) findViewById(R.id.tv_process_cancel);
        ivProcess = (ImageView) findViewById(R.id.iv_process);
        pbProcessing = (ProgressBar) findViewById(R.id.pb_processing);
        rlProgress = (RelativeLayout) findViewById(R.id.rl_progress);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mIxtetoWarnToastView = (IxtetoWarnToastViewGroup) findViewById(R.id.rl_ixteto_warn_toast);
        // Actions start disabled; only the UPDATE_UI message enables them, based on the selection.
        ivDownload.setEnabled(false);
        ivShare.setEnabled(false);
        ivDelete.setEnabled(false);
    }

    /**
     * Reuses the record list cached in MultimediaInstance.sharedObjects so reopening the album
     * shows it without a new request. When there is none, it creates an empty list and stores it
     * under the same key so later instances and the clear on disconnect work on this same list.
     */
    private void loadDatas() {
        if (itemInfoHttps == null) {
            itemInfoHttps = new ArrayList<AlbumItemInfoHttp>();
            MultimediaInstance.sharedObjects.put("albumItemHttps", itemInfoHttps);
        }
        curIndex = getIntent().getIntExtra("curIndex", 0);

        handler = new AlbumHandler(this);

        adapter = new IxtetoAlbumRecyclerAdapter(this, handler, itemInfoHttps, curIndex, prrvMedia);
        multiMediaService = MultiMediaService.getInstance(this);
        // Requests the first page of 50 only when the cached list is empty; otherwise the cached
        // records are shown as they are.
        if (itemInfoHttps.size() == 0) {
            itemInfoHttps.clear();
            getMoreData(0, 50);
        }
    }

    /**
     * Builds the delete confirmation bubble once, anchored under ivDelete. Later calls only
     * rewrite its text with the current selected count. Tapping the bubble is the step that
     * actually switches to DELETE mode and starts deleting.
     */
    private void initDeleteHelper() {
        if (deleteHelper == null) {
            deleteHelper = new LeBubbleViewHelper();
            LeBubbleTextView bubbleView = new LeBubbleTextView(this, 0.8f, LeBubbleTextView.DIRECTION_TOP);
            bubbleView.getTextView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            bubbleView.getTextView().setText(getResources().getString(R.string.multimedia_select_item_delete, adapter.selectedItems.size()));
            bubbleView.getTextView().setTextColor(Color.RED);
            // The size is in 1920x1080 design pixels; adapterViewW then scales the bubble to the
            // screen.
            bubbleView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
            bubbleView.getTextView().setGravity(Gravity.CENTER);
            ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(bubbleView);
            deleteHelper.init(ivDelete, bubbleView);
            deleteHelper.getBubbleView().setOnClickListener(new OnNoContinuousClickListener() {
                @Override
                public void onNoContinuousClick(View v) {
                    switchMode(AlbumMode.DELETE);
                    deleteHelper.dismissBubblePopupWindow();
                }
            });
        } else {
            ((LeBubbleTextView) deleteHelper.getBubbleView()).getTextView().setText(getResources().getString(R.string.multimedia_select_item_delete, adapter.selectedItems.size()));
        }
    }

    /**
     * Used before most actions so the delete bubble does not stay open over a mode change.
     */
    private void dismissPop() {
        if (deleteHelper != null && deleteHelper.getBubblePopupWindow() != null && deleteHelper.getBubblePopupWindow().isShowing()) {
            deleteHelper.getBubblePopupWindow().dismiss();
        }
    }

    /**
     * Created lazily by showProgressDlg; the DCIM import callbacks in the share handler dismiss it
     * once the last pending file is ready.
     */
    IxtetoProgressDialog pDlg;

    /**
     * The dialog cannot be cancelled by back or by an outside tap, so it stays up until the import
     * callbacks dismiss it.
     */
    private void showProgressDlg() {
        if (pDlg == null) {
            pDlg = new IxtetoProgressDialog(this);
        }
        pDlg.setMessage(getString(R.string.album_share_prepare_file));
        pDlg.setCanceledOnTouchOutside(false);
        pDlg.setCancelable(false);
        pDlg.show();
    }

    /**
     * 调用intent开始分享
     */
    private void startShare(List<AlbumItemInfoHttp> share) {
        canStartShare = true;
        if (needPrepare > 0) {
            showProgressDlg();
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A single file goes out with ACTION_SEND and an image or video MIME type, chosen by
            // isPhoto.
            if (share.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                if (share.get(0).isPhoto()) {
                    intent.setType("image/*");
                } else {
                    intent.setType("video/*");
                }
                // Shares the DCIM copy, so every item in the list must already exist at
                // getDCIMPath.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share.get(0).getDCIMPath())));
            } else {
                //如果共享了多种文件，要统一使用同样的配置更改文件类型
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                boolean hasImage = false;
                boolean hasVideo = false;
                for (AlbumItemInfoHttp item : share) {
                    if (item.isPhoto()) {
                        hasImage = true;
                    } else {
                        hasVideo = true;
                    }
                }
                if (!hasImage && hasVideo) {
                    intent.setType("video/*");
                } else if (!hasVideo && hasImage) {
                    intent.setType("image/*");
                } else {
                    intent.setType("*/*");
                }
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                for (AlbumItemInfoHttp file : share) {
                    imageUris.add(Uri.fromFile(new File(file.getDCIMPath())));
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            }
            // Request code 1 makes onActivityResult return to NORMAL mode after the chooser
            // closes.
            startActivityForResult(Intent.createChooser(intent, getTitle()), 1);
        }
    }

    /**
     * Copies an item's DCIM file to its local path on the single-thread executor, so copies run
     * one at a time off the calling thread. It does nothing when the local path is empty, when
     * fileSize is at least the available storage, when the DCIM file is missing, or when the local
     * file already has the same length.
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
                // Creates the destination file before the length check, so a missing target reads
                // as length 0 and gets copied.
                IxtetoFileUtils.createNewFile(newFileName);
                FileInputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    File file = new File(itemInfoHttp.getDCIMPath());
                    if (!file.exists()) {
                        IxtetoLog.i("ZXJ", itemInfoHttp.getDCIMPath() + ": DCIM文件不存在");
                        return;
                    }
                    inputStream = new FileInputStream(itemInfoHttp.getDCIMPath());
                    // Equal lengths count as already copied. A partial copy of a different length
                    // is overwritten from the start.
                    if (file.length() == new File(newFileName).length()) {
                        IxtetoLog.i("ZXJ", itemInfoHttp.getLocalPath() + ": 文件已经存在");
                        return;
                    }
                    outputStream = new FileOutputStream(newFileName);
                    // Copies in 2048-byte chunks until read returns -1.
                    byte[] buffer = new byte[2048];
                    int len = -1;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void setListeners() {
        llExit.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View view) {
                IxtetoAlbumActivity.this.finish();
            }
        });
        tvSelect.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View view) {
                switchMode(AlbumMode.SELECT);
            }
        });
        tvCancel.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                dismissPop();
                switchMode(AlbumMode.NORMAL);
            }
        });
        // Sorts each selected item into one of three groups: files that exist only on the camera
        // and must be downloaded, local files whose DCIM copy already matches, and local files
        // that first need importing into DCIM. Only the last group increments needPrepare. The
        // share runs when every import and download has reported back.
        ivShare.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                dismissPop();
                // Clears the state of any earlier share attempt; the import callbacks and
                // startShare read these fields.
                to_share.clear();
                needPrepare = 0;    //要准备好的文件个数，准备好一个，减一
                canStartShare = false;
                final List<IxtetoCameraFileInfo> to_download = new ArrayList<>();
                for (IxtetoMultimediaRecyclerAdapterItem item : adapter.selectedItems) {
                    final AlbumItemInfoHttp itemInfoHttp = item.contentItem.itemInfoHttp;
                    if (!itemInfoHttp.hasFile()) {
                        IxtetoLog.i("ZXJ", itemInfoHttp.getDownFileName() + ": 没有photo/video文件");
                        // Videos with height 0 and HD or RAW items are skipped without a download,
                        // so they are never shared.
                        if (!itemInfoHttp.isPhoto && itemInfoHttp.height == 0) {
                            //hd
                        } else if (itemInfoHttp.isHD() || itemInfoHttp.isRaw()) {
                            //hd raw
                        } else {
                            to_download.add(itemInfoHttp.toIxtetoCameraFileInfo());
                        }
                    } else {        //存在photo/video文件
                        if (itemInfoHttp.hasDCIMFile()) {
                            String dcimPath = itemInfoHttp.getDCIMPath();
                            long length1 = new File(dcimPath).length();
                            String localPath = itemInfoHttp.getLocalPath();
                            long length2 = new File(localPath).length();
                            // A DCIM file with the same byte length as the local file is treated
                            // as in sync and shared directly.
                            if (length1 == length2) {
                                IxtetoLog.i("ZXJ", itemInfoHttp.getDownFileName() + ": 存在DCIM文件");
                                to_share.add(itemInfoHttp);
                            } else {
                                to_share.add(itemInfoHttp);
                                needPrepare++;
                                IxtetoLog.i("ZXJ", itemInfoHttp.getDownFileName() + ": 存在photo/video文件但不存在DCIM文件");
                                // Queues a DCIM import for a stale copy. Its callback removes the
                                // item from to_share if the import fails, and starts the share
                                // when this was the last pending import and startShare has already
                                // been called.
                                EditSynManager.getInstance().importToDCIM(itemInfoHttp, new EditSynManager.OnImportToDCIMLidtener() {
                                    @Override
                                    public void onResult(AlbumItemInfoHttp itemInfoHttp, Throwable t) {
                                        if (t != null) {
                                            to_share.remove(itemInfoHttp);
                                        }
                                        needPrepare--;
                                        // Every import result decrements the counter; a failed
                                        // one drops its file. The share starts when the count reaches
                                        // zero and startShare has already been requested.
                                        if (needPrepare == 0 && canStartShare) {
                                            pDlg.dismiss();
                                            if (to_share.size() > 0) {
                                                startShare(to_share);
                                            }
                                        }
                                    }
                                });
                            }
                        } else {      //到此可以认为photo/video文件存在
                            to_share.add(itemInfoHttp);
                            needPrepare++;
                            IxtetoLog.i("ZXJ", itemInfoHttp.getDownFileName() + ": 存在photo/video文件但不存在DCIM文件");
                            EditSynManager.getInstance().importToDCIM(itemInfoHttp, new EditSynManager.OnImportToDCIMLidtener() {
                                @Override
                                public void onResult(AlbumItemInfoHttp itemInfoHttp, Throwable t) {
                                    if (t != null) {
                                        to_share.remove(itemInfoHttp);
                                    }
                                    needPrepare--;
                                    if (needPrepare == 0 && canStartShare) {
                                        pDlg.dismiss();
                                        if (to_share.size() > 0) {
                                            startShare(to_share);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                // When some selected files exist only on the camera, asks the user before
                // downloading. Cancel drops the whole share, including items already queued in
                // to_share.
                if (to_download.size() > 0) {
                    notificationDialog = new NotificationDialog(IxtetoAlbumActivity.this, R.layout.common_dialog_notification_no_title);
                    notificationDialog.setContent(R.string.album_share_some_file_not_download);
                    notificationDialog.setCancelClickListener(R.string.album_share_cancel, new OnNoContinuousClickListener() {
                        @Override
                        public void onNoContinuousClick(View v) {
                            notificationDialog.dismissDialog();
                        }
                    });
                    notificationDialog.setOkClickListener(R.string.album_share_download, new OnNoContinuousClickListener() {
                        @Override
                        public void onNoContinuousClick(View v) {
                            // Sets the mode on the adapter directly instead of calling
                            // switchMode(DOWNLOAD). That branch would download the whole selection
                            // with its own listener, while here only to_download is fetched and
                            // tracked with the share counters.
                            adapter.albumMode = AlbumMode.DOWNLOAD;
                            notificationDialog.dismissDialog();
                            rlTitleSelect.setVisibility(View.INVISIBLE);
                            rlTitleNormal.setVisibility(View.INVISIBLE);
                            rlTitleProcessing.setVisibility(View.VISIBLE);
                            pbProcessing.setProgress(0);
                            tvProgress.setText(R.string.multimedia_downloading);
                            tvSpeed.setText(String.format(Locale.getDefault(), "%dKB/s", 0));
                            shareFileSize = 0;
                            shareFileCount = 0;
                            shareSuccessCount = 0;
                            // Stops any running downloads so this batch's listener receives the
                            // next progress callbacks.
                            IxtetoAblumRequestManager.getInstance().stopAllDownLoad();
                            IxtetoAblumRequestManager.OnMediaDownListener onMediaDownListener = new IxtetoAblumRequestManager.OnMediaDownListener() {
                                @Override
                                public void onDownloading(IxtetoCameraFileInfo fileInfo, long cur, long sum) {
                                    if (isDestroyed()) return;
                                    // The MD5 of path, size and date names the cached thumbnail.
                                    // Storing it as ivProcess's tag means the thumbnail is loaded
                                    // once per file, not on every progress tick.
                                    String md5 = Md5Utils.getMD5String(fileInfo.path + fileInfo.size + fileInfo.date);
                                    if (!TextUtils.isEmpty(md5) && !md5.equals(ivProcess.getTag())) {
                                        String path = AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(), AlbumConfig.FILE_TYPE_THUMB0) + md5 + TypeInfo.suffix(fileInfo.path);
                                        ImageLoaderUtils.displayImage("file://" + path, ivProcess);
                                        ivProcess.setTag(md5);
                                    }
                                    // Shows the percentage of the current file and skips the
                                    // update when sum is 0. For example, cur 512000 of sum 2048000
                                    // gives 25.
                                    if (sum > 0)
                                        pbProcessing.setProgress((int) (cur * 100 / sum));
                                    // shareFileCount is the number of files already finished, so
                                    // adding 1 gives the 1-based position of the file now
                                    // downloading.
                                    tvProgress.setText(getString(R.string.multimedia_downloading_many, shareFileCount + 1, to_download.size()));
                                    // Shows the bytes received since the previous progress call,
                                    // divided by 1024. For example, 100000 then 202400 shows 100.
                                    // The first call after a reset shows 0 because shareFileSize
                                    // is 0.
                                    tvSpeed.setText(String.format(Locale.getDefault(), "%dKB/s", shareFileSize == 0 ? 0 : (cur - shareFileSize) / 1024));
                                    shareFileSize = cur;
                                }

                                @Override
                                public void onDownSuccess(IxtetoCameraFileInfo fileInfo, File dest) {
                                    if (isDestroyed()) return;
                                    AlbumItemInfoHttp itemInfoHttp = new AlbumItemInfoHttp(fileInfo);
                                    to_share.add(itemInfoHttp);
                                    adapter.notifyDataSetChanged();
                                    shareFileSize = 0;
                                    shareFileCount++;
                                    shareSuccessCount++;
                                    // When every requested file has reported, returns to NORMAL,
                                    // shows the success count for two seconds, and shares what was
                                    // collected. Items still importing hold the share back through
                                    // needPrepare.
                                    if (shareFileCount == to_download.size()) {
                                        switchMode(AlbumMode.NORMAL);
                                        tvTitleNormal.setText(IxtetoStarlinkApplication.getAppContext()
                                                .getString(R.string.multimedia_downloaded_many,
                                                        shareSuccessCount));
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvTitleNormal.setText("");
                                            }
                                        }, 2000);
                                        startShare(to_share);
                                    }
                                    IxtetoLog.i("ZXJ", fileInfo.md5 + ": 复制到photo/video文件夹");
                                    // Each share download is saved into the DCIM cache, then
                                    // copied to the item's local path in the background.
                                    importToPhotoOrVideo(itemInfoHttp);
                                }

                                @Override
                                public void onFailure(IxtetoCameraFileInfo fileInfo, Throwable t, int errNo, String strMsg) {
                                    if (isDestroyed()) return;
                                    AlbumItemInfoHttp itemInfoHttp = new AlbumItemInfoHttp(fileInfo);
                                    if (itemInfoHttp.isPhoto) {
                                        EditSynManager.getInstance().importDownloadedFile(itemInfoHttp);
                                    }
                                    shareFileCount++;
                                    shareFileSize = 0;
                                    if (shareFileCount == to_download.size() || errNo == 100) {
                                        switchMode(AlbumMode.NORMAL);
                                        tvTitleNormal.setText(IxtetoStarlinkApplication.getAppContext()
                                                .getString(R.string.multimedia_downloaded_many,
                                                        shareSuccessCount));
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvTitleNormal.setText("");
                                            }
                                        }, 2000);
                                        IxtetoLog.i("ZXJ", fileInfo.md5 + ": 下载失败");
                                        startShare(to_share);
                                    }
                                    if (errNo == 100) {
                                        String msg = getString(R.string.album_download_fail_no_enough_storage);
                                        ToastUtils.showToast(msg);
                                    }
                                }

                                @Override
                                public String getLocalPath(IxtetoCameraFileInfo fileInfo) {
                                    // Share downloads go straight into the DCIM cache directory,
                                    // named by the same MD5 key with suffixPath, so startShare can
                                    // use getDCIMPath for them.
                                    return AlbumConfig.dirCache(IxtetoStarlinkApplication.DEVICE_TYPE, AlbumConfig.FILE_TYPE_DCIM) + Md5Utils.getMD5String(fileInfo.path + fileInfo.size + fileInfo.date) + TypeInfo.suffixPath(fileInfo.path);
                                }
                            };
                            IxtetoAblumRequestManager.getInstance().doDownload(to_download, onMediaDownListener);
                        }
                    });
                    notificationDialog.showDialog();
                } else {
                    // With nothing to download, shares at once; if DCIM imports are still pending,
                    // startShare shows the wait dialog instead.
                    if (to_share.size() > 0) {
                        startShare(to_share);
                    }
                }
            }
        });
        // HD and RAW items cannot be downloaded here. If any are selected, a note is shown first;
        // on OK the DOWNLOAD branch filters them out and downloads the rest.
        ivDownload.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                dismissPop();
                boolean hasCannotDownloadItem = false;
                for (IxtetoMultimediaRecyclerAdapterItem item : adapter.selectedItems) {
                    if (item.contentItem.itemInfoHttp.isHD() || item.contentItem.itemInfoHttp.isRaw()) {
                        hasCannotDownloadItem = true;
                        break;
                    }
                }
                if (hasCannotDownloadItem) {
                    notificationDialog = new NotificationDialog(IxtetoAlbumActivity.this);
                    notificationDialog.setTitle(R.string.note);
                    notificationDialog.setContent(R.string.multimedia_download_check_failed_notify_content);
                    notificationDialog.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            notificationDialog.dismissDialog();
                        }
                    });
                    notificationDialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            notificationDialog.dismissDialog();
                            if (adapter.selectedItems.size() > 0) {
                                switchMode(AlbumMode.DOWNLOAD);
                            }
                        }
                    });
                    notificationDialog.showDialog();
                } else {
                    switchMode(AlbumMode.DOWNLOAD);
                }
            }
        });
        // Only shows the confirmation bubble; deleting starts when the bubble itself is tapped.
        ivDelete.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                initDeleteHelper();
                deleteHelper.show();
            }
        });
        // Retries from the first page. switchState makes tvInfo clickable only in the LOAD_FAILED
        // state.
        tvInfo.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                getMoreData(0, 50);
            }
        });
        // Returning to NORMAL stops every download and cancels the delete batch through
        // switchMode.
        tvProcessCancel.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View view) {
                dismissPop();
                switchMode(AlbumMode.NORMAL);
            }
        });
        tvSelectAll.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View view) {
                dismissPop();
                if (adapter.isAllSelected) {
                    adapter.deselectAll();
                } else {
                    adapter.selectAll();
                }
            }
        });

        // Six design pixels scaled to the screen; the vertical divider also draws after the last
        // column.
        int size = ScreenAdapterUtils.getInstance(this, 1920, 1080).getScaledSize(6);
        prrvMedia.getRefreshableView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).size(size).color(Color.WHITE).build());
        prrvMedia.getRefreshableView().addItemDecoration(new VerticalDividerItemDecoration.Builder(this).size(size).color(Color.WHITE).showLastDivider().build());
        prrvMedia.getRefreshableView().setAdapter(adapter);
		// Five columns. Rows of type 1 take one cell each, and every other row, including position
		// 0, takes the full width of five as a header.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return position > 0 && adapter.adapterItems.get(position).type.get() == 1 ? 1 : 5;
			}
		});
		prrvMedia.getRefreshableView().setLayoutManager(gridLayoutManager);
        prrvMedia.getRefreshableView().addOnScrollListener(onScrollListener);
        // Pulling loads the next page of 50, starting after the records already held. When
        // disconnected it only ends the refresh animation so the spinner does not stay.
        prrvMedia.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (adapter.albumState == AlbumState.DISCONNECTED){
                    prrvMedia.onRefreshComplete();
                } else {
                    getMoreData(itemInfoHttps.size(), 50);
                }
            }
        });
        // Scrolls to the entry item only if it is already loaded. Entries among the first 20 use a
        // smooth scroll; others jump directly.
        if (itemInfoHttps.size()>curIndex) {
            if (curIndex<20) {
                prrvMedia.getRefreshableView().smoothScrollToPosition(adapter.curAdapterIndex);
            }
            else {
                prrvMedia.getRefreshableView().scrollToPosition(adapter.curAdapterIndex);
            }
        }
        //遥控器回调
        IxtetoAircraftRequsetManager.getRCRequestManager().addRemoteControllerButtonListener(TAG, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent>() {
            @Override
            public void onResult(IxtetoRCControlBtnEvent ixtetoRCControlBtnEvent) {
                switch (ixtetoRCControlBtnEvent) {
                    case ENTER_LEFT:
                        if (itemInfoHttps.size() > 0){
                            handler.sendEmptyMessage(HandlerMessage.CAMERA_RC_LEFT.ordinal());
                        }
                        break;
                    case ENTER_RIGHT:
                        if (itemInfoHttps.size() > 0) {
                            handler.sendEmptyMessage(HandlerMessage.CAMERA_RC_RIGHT.ordinal());
                        }
                        break;
                    case ENTER_MIDDLE:
                        if (itemInfoHttps.size() > 0) {
                            handler.sendEmptyMessage(HandlerMessage.CAMERA_RC_MIDDLE.ordinal());
                        }
                        break;
                    case ALBUM_PLAYBACK:
                        finish();
                        break;
                }

            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });
        //连接状态回调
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

        //添加相机状态回调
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
                                IxtetoAlbumActivity.this.finish();
                            }
                            if("NO_CARD".equalsIgnoreCase(param)){
                                finish();
                            }
                        }
                        //相机开始录像或拍照时退出相册
                        if (type.equalsIgnoreCase("start_video_record") || type.equalsIgnoreCase("continue_burst_start") ||
                                type.equalsIgnoreCase("continue_capture_start") || TextUtils.equals(type, "singal_capture_start")
                                || type.equalsIgnoreCase("aeb_capture_start")) {
                            IxtetoAlbumActivity.this.finish();
                        }
                    }
                });
            }
        });

        //主动获取相机当前模式
        String cameraStatus = IxtetoCameraStatus.instance().getCameraStatus();
        if ("record".equals(cameraStatus)||"capture".equals(cameraStatus)) {
            finish();
        }
    }


    /**
     * 删除成功后刷新界面数据
     */
    private void deleteSucceed(IxtetoMultimediaRecyclerAdapterItem adapterItem) {
        IxtetoMultimediaRecyclerAdapterItem titleItem = adapterItem.contentItem.titleItem;
        if (titleItem != null) {
            titleItem.titleItem.itemItems.remove(adapterItem);
            adapter.adapterItems.remove(adapterItem);
            adapter.notifyDataSetChanged();
            //如果同一标题下的item全部被删除了，则将标题也删了
            int index = adapter.adapterItems.indexOf(titleItem);
            if (titleItem.titleItem.itemItems.size() == 0) {
                adapter.adapterItems.remove(titleItem);
                adapter.notifyItemRemoved(index);
            } else {
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * 相册不同模式之间的切换
     */
    private void switchMode(AlbumMode mode) {
        adapter.albumMode = mode;
        switch (adapter.albumMode) {
            // NORMAL stops all downloads, cancels any delete, closes the refresh and clears the
            // selection. With no records, select is also disabled because there is nothing to
            // pick.
            case NORMAL:
                rlTitleSelect.setVisibility(View.INVISIBLE);
                rlTitleProcessing.setVisibility(View.INVISIBLE);
                rlTitleNormal.setVisibility(View.VISIBLE);
                prrvMedia.setEnabled(true);
                IxtetoAblumRequestManager.getInstance().stopAllDownLoad();
                IxtetoAblumRequestManager.getInstance().cancleDelete(onMediaDelListener);
                prrvMedia.onRefreshComplete();
                rlProgress.setVisibility(View.INVISIBLE);
                if (itemInfoHttps.size() == 0) {
                    adapter.selectedItems.clear();
                    tvSelect.setEnabled(false);
                } else {
                    adapter.deselectAll();
                }
                break;
            case SELECT:
                rlTitleSelect.setVisibility(View.VISIBLE);
                rlTitleProcessing.setVisibility(View.INVISIBLE);
                rlTitleNormal.setVisibility(View.INVISIBLE);
                IxtetoAblumRequestManager.getInstance().stopAllDownLoad();
                IxtetoAblumRequestManager.getInstance().cancleDelete(onMediaDelListener);
                rlProgress.setVisibility(View.INVISIBLE);
                break;
            // Downloads only photos and videos with a nonzero height that are neither HD nor RAW.
            // If none of the selected items qualify, it falls straight back to NORMAL.
            case DOWNLOAD:
                List<IxtetoCameraFileInfo> ixtetoCameraFileInfos = new ArrayList<IxtetoCameraFileInfo>();
                for (IxtetoMultimediaRecyclerAdapterItem item : adapter.selectedItems) {
                    final AlbumItemInfoHttp itemInfoHttp = item.contentItem.itemInfoHttp;
                    if (itemInfoHttp.isPhoto || itemInfoHttp.height != 0) {
                        if (!itemInfoHttp.isHD() && !itemInfoHttp.isRaw()) {
                            ixtetoCameraFileInfos.add(itemInfoHttp.toIxtetoCameraFileInfo());
                        }
                    }
                }
                if (ixtetoCameraFileInfos.size() > 0) {
                    rlTitleSelect.setVisibility(View.INVISIBLE);
                    rlTitleNormal.setVisibility(View.INVISIBLE);
                    rlTitleProcessing.setVisibility(View.VISIBLE);
                    pbProcessing.setProgress(0);
                    tvProgress.setText(R.string.multimedia_downloading);
                    tvSpeed.setText(String.format(Locale.getDefault(), "%dKB/s", 0));
                    downloadedFileSize = 0;
                    IxtetoAblumRequestManager.getInstance().stopAllDownLoad();
                    downloadedCount = 0;
                    downloadedSucceedCount = 0;
                    // The timing wraps only the doDownload call, so the log shows how long
                    // starting the batch took, not the download itself.
                    long st = new Date().getTime();
                    IxtetoAblumRequestManager.OnMediaDownListener onMediaDownListener = new IxtetoAblumRequestManager.OnMediaDownListener() {
                        @Override
                        public void onDownloading(IxtetoCameraFileInfo fileInfo, long cur, long sum) {
                            if (isDestroyed()) return;
                            String md5 = Md5Utils.getMD5String(fileInfo.path + fileInfo.size + fileInfo.date);
                            if (!TextUtils.isEmpty(md5) && !md5.equals(ivProcess.getTag())) {
                                String path = AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(), AlbumConfig.FILE_TYPE_THUMB0) + md5 + TypeInfo.suffix(fileInfo.path);
                                ImageLoaderUtils.displayImage("file://" + path, ivProcess);
                                ivProcess.setTag(md5);
                            }
                            if (sum > 0)
                                pbProcessing.setProgress((int) (cur * 100 / sum));
                            tvProgress.setText(getString(R.string.multimedia_downloading_many, downloadedCount + 1, ixtetoCameraFileInfos.size()));
                            tvSpeed.setText(String.format(Locale.getDefault(), "%dKB/s", downloadedFileSize == 0 ? 0 : (cur - downloadedFileSize) / 1024));
                            downloadedFileSize = cur;
                        }

                        @Override
                        public void onDownSuccess(IxtetoCameraFileInfo fileInfo, File dest) {
                            if (isDestroyed()) return;
                            AlbumItemInfoHttp itemInfoHttp = new AlbumItemInfoHttp(fileInfo);
                            // Each finished file is also imported into DCIM, with no callback.
                            EditSynManager.getInstance().importToDCIM(itemInfoHttp, null);
                            adapter.notifyDataSetChanged();
                            downloadedFileSize = 0;
                            downloadedCount++;
                            downloadedSucceedCount++;
                            // When every requested file has reported, returns to NORMAL and shows
                            // how many succeeded for two seconds.
                            if (downloadedCount == ixtetoCameraFileInfos.size()) {
                                switchMode(AlbumMode.NORMAL);
                                tvTitleNormal.setText(IxtetoStarlinkApplication.getAppContext()
                                        .getString(R.string.multimedia_downloaded_many,
                                                downloadedSucceedCount));
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvTitleNormal.setText("");
                                    }
                                }, 2000);
                            }
                        }

                        @Override
                        public void onFailure(IxtetoCameraFileInfo fileInfo, Throwable t, int errNo, String strMsg) {
                            if (isDestroyed()) return;
                            AlbumItemInfoHttp itemInfoHttp = new AlbumItemInfoHttp(fileInfo);
                            if (itemInfoHttp.isPhoto) {
                                EditSynManager.getInstance().importDownloadedFile(itemInfoHttp);
                            }
                            downloadedCount++;
                            downloadedFileSize = 0;
                            // errNo 100 shows the not-enough-storage toast and also ends the batch
                            // at once, even if files remain.
                            if (downloadedCount == ixtetoCameraFileInfos.size() || errNo == 100) {
                                switchMode(AlbumMode.NORMAL);
                                tvTitleNormal.setText(IxtetoStarlinkApplication.getAppContext()
                                        .getString(R.string.multimedia_downloaded_many,
                                                downloadedSucceedCount));

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvTitleNormal.setText("");
                                    }
                                }, 2000);
                            }
                            if (errNo == 100) {
                                String msg = getString(R.string.album_download_fail_no_enough_storage);
                                ToastUtils.showToast(msg);
                            }
                        }

                        @Override
                        public String getLocalPath(IxtetoCameraFileInfo fileInfo) {
                            // Normal downloads go to the photo or video cache directory chosen by
                            // file type, named by the MD5 of path, size and date.
                            return AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(), TypeInfo.isPhoto(fileInfo.path) ? AlbumConfig.FILE_TYPE_PHOTO : AlbumConfig.FILE_TYPE_VIDEO) + Md5Utils.getMD5String(fileInfo.path + fileInfo.size + fileInfo.date) + TypeInfo.suffix(fileInfo.path);
                        }
                    };
                    IxtetoAblumRequestManager.getInstance().doDownload(ixtetoCameraFileInfos, onMediaDownListener);
                    long end = new Date().getTime();
                    IxtetoLog.i("IxtetoAlbumActivity", " " + (end - st));
                } else {
                    switchMode(AlbumMode.NORMAL);
                }
                break;
            // Sends every selected item in one delete request. Progress is the number of processed
            // files over the selection size, and the selection stays unchanged until the batch
            // ends, so the denominator is stable.
            case DELETE:
                rlTitleSelect.setVisibility(View.INVISIBLE);
                rlTitleNormal.setVisibility(View.INVISIBLE);
                rlTitleProcessing.setVisibility(View.VISIBLE);
                pbProcessing.setProgress(0);
                tvProgress.setText(R.string.multimedia_deleting);
                tvSpeed.setText("");
                List<IxtetoCameraFileInfo> list = new ArrayList<IxtetoCameraFileInfo>();
                for (IxtetoMultimediaRecyclerAdapterItem item : adapter.selectedItems) {
                    list.add(item.contentItem.itemInfoHttp.toIxtetoCameraFileInfo());
                }
                deletedCount = 0;
                deletedSucceedCount = 0;
                rlProgress.setVisibility(View.VISIBLE);
                onMediaDelListener = new IxtetoAblumRequestManager.OnMediaDelListener() {
                    @Override
                    public void onDelProgress(int cur, int max) {

                    }

                    @Override
                    public int getDelInfoIndex(IxtetoCameraFileInfo info) {
                        return 0;
                    }

                    @Override
                    public void onDelSuccess(final List<IxtetoCameraFileInfo> ixtetoCameraFileInfos) {
                        if (isDestroyed()) return;
                        totalCount -= ixtetoCameraFileInfos.size();
                        MultimediaInstance.sharedObjects.put("totalCount", totalCount);
                        deletedCount += ixtetoCameraFileInfos.size();
                        deletedSucceedCount += ixtetoCameraFileInfos.size();
                        if (adapter.selectedItems.size() > 0) {
                            pbProcessing.setProgress(deletedCount * 100 / adapter.selectedItems.size());
                        }
                        for (IxtetoCameraFileInfo fileInfo : ixtetoCameraFileInfos) {
                            AlbumItemInfoHttp itemInfoHttp = new AlbumItemInfoHttp(fileInfo);
                            adapter.itemInfoHttps.remove(itemInfoHttp);
                            for (IxtetoMultimediaRecyclerAdapterItem item : adapter.selectedItems) {
                                if (item.contentItem.itemInfoHttp.equals(itemInfoHttp)) {
                                    deleteSucceed(item);
                                    break;
                                }
                            }
                        }
                        // Once every selected file has reported, returns to NORMAL, reloads if the
                        // list is now empty, clears the selection and posts UPDATE_UI to reset the
                        // buttons. The deleted count is shown only while the camera is connected.
                        if (deletedCount >= adapter.selectedItems.size()) {
                            switchMode(AlbumMode.NORMAL);
                            rlProgress.setVisibility(View.INVISIBLE);
                            if (itemInfoHttps.size() == 0) {
                                getMoreData(0, 50);
                            }
                            adapter.selectedItems.clear();
                            adapter.refreshData();
                            handler.obtainMessage(HandlerMessage.UPDATE_UI.ordinal()).sendToTarget();
                            if (isCameraConnect) {
                                tvTitleNormal.setText(IxtetoStarlinkApplication.getAppContext()
                                        .getString(R.string.multimedia_deleted_many,
                                                deletedSucceedCount));
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvTitleNormal.setText("");
                                    }
                                }, 2000);
                            }
                        }
                    }

                    @Override
                    public void onDelFailed(final List<IxtetoCameraFileInfo> ixtetoCameraFileInfos, Throwable t, int errNo, String strMsg) {
                        if (isDestroyed()) return;
                        deletedCount += ixtetoCameraFileInfos.size();
                        if (adapter.selectedItems.size() > 0) {
                            pbProcessing.setProgress(deletedCount * 100 / adapter.selectedItems.size());
                        }
                        if (deletedCount >= adapter.selectedItems.size()) {
                            switchMode(AlbumMode.NORMAL);
                            rlProgress.setVisibility(View.INVISIBLE);
                            if (itemInfoHttps.size() == 0) {
                                getMoreData(0, 50);
                            }
                            adapter.selectedItems.clear();
                            adapter.refreshData();
                            handler.obtainMessage(HandlerMessage.UPDATE_UI.ordinal()).sendToTarget();
                            if (isCameraConnect) {
                                tvTitleNormal.setText(IxtetoStarlinkApplication.getAppContext()
                                        .getString(R.string.multimedia_deleted_many,
                                                deletedSucceedCount));
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvTitleNormal.setText("");
                                    }
                                }, 2000);
                            }
                        }
                    }
                };
                IxtetoAblumRequestManager.getInstance().doDelete(list, onMediaDelListener);
                break;
        }
    }

    /**
     * 切换列表加载状态对应的界面
     *
     * @param state
     */
    private void switchState(AlbumState state) {
        adapter.albumState = state;
        switch (state) {
            case LOADING:
                prrvMedia.setVisibility(View.GONE);
                llInfo.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                tvInfo.setText(ResourcesUtils.getString(R.string.loading));
                tvInfo.setClickable(false);
                break;
            case LOAD_FAILED:
                prrvMedia.setVisibility(View.GONE);
                llInfo.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvInfo.setText(Html.fromHtml(ResourcesUtils.getString(R.string.multimedia_getdata_fail_info)));
                tvInfo.setClickable(true);
                break;
            case LOAD_SUCCEED_EMPTY:
                prrvMedia.setVisibility(View.GONE);
                llInfo.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvInfo.setText(R.string.multimedia_get_data_empty_info_title);
                tvInfo.setClickable(false);
                break;
            case DISCONNECTED:
                prrvMedia.setVisibility(View.GONE);
                llInfo.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvInfo.setText(R.string.multimedia_disconnect_info);
                tvInfo.setClickable(false);
                break;
            case LOAD_SUCCEED:
                prrvMedia.setVisibility(View.VISIBLE);
                llInfo.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.hideNavigationBar();
        mIxtetoWarnToastView.setAdapter(IxtetoStarlinkApplication.mIxtetoWarnToastAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            switchMode(AlbumMode.NORMAL);
        }
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                for (IxtetoMultimediaRecyclerAdapterItem item : adapter.selectedItems) {
                    String localPath = item.contentItem.itemInfoHttp.getLocalPath();
                    multiMediaService.addLocalFile(localPath);
                }
                finish();
            }
        }
    }

    /**
     * If the total is known and the loaded count has reached it, only shows the no-more-data
     * toast. For example, with 120 total and 120 loaded, no request is sent. A total of 0 means
     * unknown, so the request is always sent.
     */
    public void getMoreData(final int start, final int size) {
        IxtetoLog.i("IxtetoAlbumActivity", "size:" + itemInfoHttps.size() + "total:" + totalCount);
        if (totalCount != 0 && itemInfoHttps.size() >= totalCount) {
            //no data to get
            String text = getString(R.string.no_more_data);
            ToastUtils.showToast(text);
            prrvMedia.onRefreshComplete();
        } else {
            //send command
            IxtetoAblumRequestManager.getInstance().switchCamera(new IxtetoCamProCamera());
            // canRequest is cleared in onStart and set again on success or failure, so a call made
            // while a request is running sends nothing.
            if (canRequest) {
                onMediaInfoListCallBack = new IxtetoAblumRequestManager.OnMediaInfoListCallBack() {
                    @Override
                    public void onTotal(int total) {
                        totalCount = total;
                        MultimediaInstance.sharedObjects.put("totalCount", totalCount);
                    }

                    @Override
                    public void onSuccess(List<IxtetoCameraFileInfo> list) {
                        // The local list hides the field of the same name; only these new records
                        // are appended to the adapter's list.
                        List<AlbumItemInfoHttp> itemInfoHttps = new ArrayList<AlbumItemInfoHttp>();

                        for (IxtetoCameraFileInfo ixtetoInfoItem : list) {
                            AlbumItemInfoHttp itemInfoHttp = new AlbumItemInfoHttp(ixtetoInfoItem);
                            itemInfoHttps.add(itemInfoHttp);
                        }

                        adapter.itemInfoHttps.addAll(itemInfoHttps);

                        // REFRESH_LIST carries this page's size so the handler can show the
                        // empty-page toast; UPDATE_UI refreshes the selection-dependent buttons.
                        handler.obtainMessage(HandlerMessage.REFRESH_LIST.ordinal(), list.size()).sendToTarget();
                        handler.obtainMessage(HandlerMessage.UPDATE_UI.ordinal()).sendToTarget();
                        canRequest = true;
                    }

                    @Override
                    public void onStart() {
                        canRequest = false;
                        // Only a first-page load shows the full loading screen; paging keeps the
                        // grid visible.
                        if (start == 0) {
                            switchState(AlbumState.LOADING);
                            adapter.refreshData();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        handler.obtainMessage(HandlerMessage.REFRESH_WHEN_FAIL.ordinal()).sendToTarget();
                        canRequest = true;
                    }

                    @Override
                    public void onProgress(int cur, int max) {
                        IxtetoLog.e("onProgress");
                    }
                };
                IxtetoAblumRequestManager.getInstance().requestMediaList(start, size, onMediaInfoListCallBack);
            }
        }
    }

    /**
     * Moves the remote-control cursor back one item. The guard stops at 1 because position 0 is a
     * header row. If the step lands on a view of type 0 (a title), it skips one more. Example:
     * from 3 with a title at 2, the cursor ends at 1.
     */
    public void previousItem() {
        if (adapter.curAdapterIndex > 1) {
            adapter.curIndex--;
            adapter.curAdapterIndex--;
            // The payload true redraws only the old and new focus rows instead of rebinding the
            // whole grid.
            adapter.notifyItemChanged(adapter.curAdapterIndex + 1, true);
            if (adapter.getItemViewType(adapter.curAdapterIndex) == 0) {
                adapter.curAdapterIndex--;
            }
            adapter.notifyItemChanged(adapter.curAdapterIndex, true);
        }
    }

    /**
     * Moves the cursor forward, skipping a title row. At the last row it starts a pull-refresh
     * instead, which loads the next page.
     */
    public void nextItem() {
        if (adapter.curAdapterIndex < adapter.adapterItems.size() - 1) {
            adapter.curIndex++;
            adapter.curAdapterIndex++;
            adapter.notifyItemChanged(adapter.curAdapterIndex - 1, true);
            if (adapter.getItemViewType(adapter.curAdapterIndex) == 0) {
                adapter.curAdapterIndex++;
            }
            adapter.notifyItemChanged(adapter.curAdapterIndex, true);
        } else {
            prrvMedia.setRefreshing();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IxtetoAblumRequestManager.getInstance().stopAllDownLoad();
        IxtetoAblumRequestManager.getInstance().cancelRequestMediaList(onMediaInfoListCallBack);
        IxtetoAblumRequestManager.getInstance().cancleDelete(onMediaDelListener);
        IxtetoAircraftRequsetManager.getRCRequestManager().removeRemoteControllerButtonListener(TAG);
        IxtetoAircraftRequsetManager.getIxtetoCameraTokenRequestManager().removeIxtetoCameraConnectListener(TAG);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeIxtetoCameraNotificationListener(TAG);
        ImageLoader.getInstance().resume();
        prrvMedia.getRefreshableView().removeOnScrollListener(onScrollListener);
        threadPool.shutdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IxtetoStarlinkApplication.mIxtetoWarnToastAdapter.onDestroy();
    }

    /**
     * 照片RAW格式，或者视频存在HD格式都不能共享
     *
     * @param itemSet 选中的item
     * @return true表示不能共享
     */
    private static boolean containCannotShare(Set<IxtetoMultimediaRecyclerAdapterItem> itemSet) {
        for (IxtetoMultimediaRecyclerAdapterItem item : itemSet) {
            if (item.contentItem.itemInfoHttp.isHD() || item.contentItem.itemInfoHttp.isRaw())
                return true;
        }
        return false;
    }
}
