/*
 * Runs a full-screen preview of either the shared photo list or the shared video list, chosen by
 * MultiMediaService.curType, and opens at the index passed through the "curIndex" extra. A pager
 * and a horizontal thumbnail strip share that list and are kept on the same item by
 * jumpToSpecificMedia. The pager reaches it through a JUMP message posted to the handler once a
 * swipe settles, and the strip calls it directly when scrolling goes idle. Download and delete
 * each open a bubble popup that leads to switchDownload or deleteSucceed. A "sync_multimedia"
 * broadcast refreshes single items or the whole pager.
 */
package com.ixteto.starlink.multimedia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.databinding.ActivityMultimediaPreviewBinding;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.IxtetoAblumRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.IxtetoCamProCamera;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.starlink.album.engine.EditSynManager;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.common.widget.bubbletextview.LeBubbleTextView;
import com.ixteto.starlink.common.widget.bubbletextview.LeBubbleViewHelper;
import com.ixteto.starlink.common.widget.recyclerdivider.VerticalDividerItemDecoration;
import com.ixteto.starlink.multimedia.adapter.IxtetoMultimediaPreviewPagerAdapter;
import com.ixteto.starlink.multimedia.adapter.IxtetoMultimediaPreviewRecyclerAdapter;
import com.ixteto.starlink.multimedia.engine.AlbumConfig;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.MultiMediaService;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;
import com.ixteto.starlink.multimedia.engine.TypeInfo;
import com.ixteto.starlink.multimedia.enums.HandlerMessage;
import com.ixteto.starlink.multimedia.widget.IxtetoMediaDownloadView;
import com.handmark.pulltorefresh.library.widgets.PinchImageViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 相册页：预览界面，可进行预览、下载、删除图片/视频
 */
public class IxtetoMultimediaPreviewActivity extends IxtetoBaseActivity {
    /**
     * The initial empty list is replaced in loadDatas by the shared list, so both adapters are
     * handed the shared list only because setListeners runs after loadDatas.
     */
    private ObservableList<AlbumItemInfoHttp> itemInfoHttps = new ObservableArrayList<>();
    /**
     * Holds the index that jumpToSpecificMedia last applied. A value of -1 means no item, which
     * forces the next jump to run.
     */
    private Integer curIndex;
    private IxtetoMultimediaPreviewPagerAdapter pagerAdapter;
    private IxtetoMultimediaPreviewRecyclerAdapter recyclerAdapter;

    private ActivityMultimediaPreviewBinding binding;

    private BroadcastReceiver broadcastReceiver;

    /**
     * Set in initViews and used as the context for the popup views built later.
     */
    private IxtetoMultimediaPreviewActivity activity;

    private LeBubbleViewHelper deleteHelper;

    private LeBubbleViewHelper downloadHelper;

    /**
     * A horizontal offset of 648 design units, scaled to the screen and passed to
     * scrollToPositionWithOffset for short jumps.
     */
    private int width;

    private NotificationDialog notificationDialog;

    private PreviewMediaHandler handler;

    /**
     * The byte count from the previous progress callback, so each callback shows only the bytes
     * added since then.
     */
    private long downloadedFileSize = 0;

    private IxtetoAblumRequestManager.OnMediaDownListener onMediaDownListener = new IxtetoAblumRequestManager.OnMediaDownListener() {

        @Override
        public void onDownloading(IxtetoCameraFileInfo fileInfo, long currentSize, long total) {
            // Percent is computed in long arithmetic before the int cast, e.g. 512000 of 2048000
            // gives 25. A total of 0 throws ArithmeticException.
            binding.pbProcessing.setProgress((int) (currentSize * 100 / total));
            // Shows the delta since the last callback divided by 1024, e.g. 307200 to 512000 bytes
            // shows 200KB/S.
            binding.tvSpeed.setText(String.format(Locale.getDefault(), "%dKB/S", (currentSize - downloadedFileSize) / 1024));
            downloadedFileSize = currentSize;
        }

        @Override
        public void onDownSuccess(IxtetoCameraFileInfo fileInfo, File localFile) {
            // The import is started with no callback, so the pager refresh and the toast do not
            // wait for it to finish.
            EditSynManager.getInstance().importToDCIM(new AlbumItemInfoHttp(fileInfo), null);
            pagerAdapter.notifyDataSetChanged();
            // Returns the title bar to normal and also calls stopAllDownLoad.
            switchNormal();
            ToastUtils.showToast(getString(R.string.multimedia_download_success));
        }

        @Override
        public void onFailure(IxtetoCameraFileInfo fileInfo, Throwable error, int statusCode, String strMsg) {
            switchNormal();
            ToastUtils.showToast(getString(R.string.multimedia_download_fail));
        }

        @Override
        public String getLocalPath(IxtetoCameraFileInfo fileInfo) {
            // The cache folder is chosen by device-type ordinal and by FILE_TYPE_PHOTO for photos or
            // FILE_TYPE_VIDEO otherwise. The file is named by md5 plus the original suffix.
            return AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(), 
                    TypeInfo.isPhoto(fileInfo.path) ? AlbumConfig.FILE_TYPE_PHOTO : AlbumConfig.FILE_TYPE_VIDEO)
                    + fileInfo.md5 + TypeInfo.suffix(fileInfo.path);
        }
    };

    /**
     * The index goes through the "curIndex" extra, and loadDatas reads it back with a default of
     * 0.
     */
    public static void actionStart(Context context, int curIndex) {
        Intent intent = new Intent(context, IxtetoMultimediaPreviewActivity.class);
        intent.putExtra("curIndex", curIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated and scaled against a 1920x1080 design size, then bound so the
        // generated binding can reach its views.
        View viewRoot = ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_multimedia_preview);
        setContentView(viewRoot);
        binding = DataBindingUtil.bind(viewRoot);

        // Order matters: loadDatas creates the handler and picks the shared list, and setListeners
        // passes both to the adapters.
        initViews();
        loadDatas();
        setListeners();

        // curIndex is reset to a different value so that jumpToSpecificMedia runs for every start
        // index, including 0, and sets the selection and download-button state.
        int tempIndex = curIndex;
        curIndex = tempIndex == 0 ? -1 : 0;
        jumpToSpecificMedia(tempIndex);
    }

    private void initViews() {
        activity = IxtetoMultimediaPreviewActivity.this;

        // Gives the layout the current photo or video type.
        binding.setCurType(MultiMediaService.curType);// 设置当前界面类型
    }

    private void setListeners() {
        // ViewPager设置适配器与监听
        binding.vpPreviewMedia.setAdapter(pagerAdapter = new IxtetoMultimediaPreviewPagerAdapter(getSupportFragmentManager(), itemInfoHttps, binding.vpPreviewMedia));

        // RecyclerView设置适配器与监听
        int gap = ScreenAdapterUtils.getInstance(this, 1920, 1080).getScaledSize(12);
        // RecyclerView横向滑动
        binding.rvPreviewMedia.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The transparent divider only adds a gap of 12 scaled design units between thumbnails.
        binding.rvPreviewMedia.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).size(gap).color(Color.TRANSPARENT).build());
        // The adapter gets the handler from loadDatas, which would still be null if setListeners
        // ran first.
        binding.rvPreviewMedia.setAdapter(recyclerAdapter = new IxtetoMultimediaPreviewRecyclerAdapter(IxtetoMultimediaPreviewActivity.this, itemInfoHttps, handler));
        // Keeps recyclerAdapter.firstVisibleItem current and selects that item when scrolling
        // stops.
        binding.rvPreviewMedia.addOnScrollListener(new RecyclerScrollListener());

        // 设置点击监听器
        binding.tvBack.setOnClickListener(new PreviewActivityClickListener());
        binding.tvEdit.setOnClickListener(new PreviewActivityClickListener());
        binding.ivDownload.setOnClickListener(new PreviewActivityClickListener());
        binding.ivDelete.setOnClickListener(new PreviewActivityClickListener());

        // Cancel leaves download mode through switchNormal, which also stops all downloads.
        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchNormal();
            }
        });

        // Registration at the end of this method passes SYNC_PERMISSION, so only senders holding
        // it reach this receiver.
        IntentFilter intentFilter = new IntentFilter("sync_multimedia");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // msgType is a HandlerMessage ordinal with a default of 0. Values outside the enum
                // are ignored rather than indexing past the array.
                int msgType = intent.getIntExtra("msgType", 0);
                HandlerMessage[] messages = HandlerMessage.values();
                if (msgType < 0 || msgType >= messages.length) {
                    return;
                }
                HandlerMessage message = messages[msgType];
                switch (message) {
                    // A full list refresh updates only the pager, not the thumbnail strip.
                    case REFRESH_LIST: {
                        pagerAdapter.notifyDataSetChanged();
                    }
                    break;
                    case REFRESH_ITEM: {
                        Object fileInfo;
                        // Unreadable serialized extras throw a RuntimeException, which just ends
                        // this case.
                        try {
                            fileInfo = intent.getSerializableExtra("fileInfo");
                        } catch (RuntimeException e) {
                            break;
                        }
                        // A missing extra is null and fails instanceof, so it is ignored like a
                        // wrong type.
                        if (!(fileInfo instanceof IxtetoCameraFileInfo)) {
                            break;
                        }
                        // The item to refresh is found with AlbumItemInfoHttp.equals against a
                        // wrapper built from the received file info.
                        AlbumItemInfoHttp itemInfoHttp = new AlbumItemInfoHttp((IxtetoCameraFileInfo) fileInfo);
                        for (AlbumItemInfoHttp albumItemInfoHttp : itemInfoHttps) {
                            if (albumItemInfoHttp.equals(itemInfoHttp)) {
                                // The thumbnail position is the list index plus 3. The pager is
                                // refreshed only when the matched item is the page on screen.
                                recyclerAdapter.notifyItemChanged(itemInfoHttps.indexOf(albumItemInfoHttp) + 3);
                                if (binding.vpPreviewMedia.getCurrentItem() == itemInfoHttps.indexOf(albumItemInfoHttp))
                                    pagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter, MultimediaInstance.SYNC_PERMISSION, null);

        // index keeps the last page reported by onPageSelected, or 0 if none has been reported
        // yet.
        binding.vpPreviewMedia.setOnPageChangeListener(new PinchImageViewPager.OnPageChangeListener() {
            int index = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 滑动停止
                if (state == 0) {
                    // State 0 is idle, so the jump is queued only after a swipe settles. The int
                    // is boxed into msg.obj, and the handler casts it back to Integer.
                    handler.obtainMessage(HandlerMessage.JUMP.ordinal(), index).sendToTarget();
                }
            }
        });
    }

    private void loadDatas() {
        // Must exist before setListeners hands it to the recycler adapter.
        handler = new PreviewMediaHandler(this);
        Intent intent = getIntent();

        // curType TYPE_PHOTO picks the photo list and any other value the video list. The list
        // object is shared with MultimediaInstance, so removals here change it too.
        itemInfoHttps = MultiMediaService.curType.get() == MultiMediaService.TYPE_PHOTO ? MultimediaInstance.itemInfoHttpPhotos : MultimediaInstance.itemInfoHttpVideos;

        // Without the extra the preview opens at index 0.
        curIndex = intent.getIntExtra("curIndex", 0);

        // Scaled once here and reused by every short jump.
        width = ScreenAdapterUtils.getInstance(this, 1920, 1080).getScaledSize(648);
    }

    /**
     * The top and bottom bars are toggled together, based only on the top bar's current
     * visibility.
     */
    public void toggleTitle() {
        int visibility = binding.flTop.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
        binding.flTop.setVisibility(visibility);
        binding.llBottom.setVisibility(visibility);
    }

    /**
     * 切换到下载模式
     */
    private void switchDownload() {
        // Uses curIndex rather than the pager's current item to choose the file.
        AlbumItemInfoHttp itemInfoHttp = itemInfoHttps.get(curIndex);
        // && binds tighter than ||, so the dialog shows for an HD video or any raw file. An HD
        // photo that is not raw goes on to download.
        if (itemInfoHttp.isHD() && !itemInfoHttp.isPhoto || itemInfoHttp.isRaw) {
            notificationDialog = new NotificationDialog(this, R.layout.common_dialog_notification_one_button);
            notificationDialog.setTitle(R.string.multimedia_download_check_failed_notify);
            notificationDialog.setContent(R.string.multimedia_download_check_failed_notify_content);
            notificationDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notificationDialog.dismissDialog();
                }
            });
            notificationDialog.showDialog();
        } else {
            // viewEmpty is shown and the title swaps to the progress bar, which is reset to 0
            // along with the speed label.
            binding.viewEmpty.setVisibility(View.VISIBLE);
            binding.rlTitleNormal.setVisibility(View.INVISIBLE);
            binding.rlTitleProcessing.setVisibility(View.VISIBLE);
            binding.pbProcessing.setProgress(0);
            binding.tvProgress.setText(R.string.multimedia_downloading);
            binding.tvSpeed.setText(String.format(Locale.getDefault(), "%dKB/S", 0));
            // Reset so the first speed reading is measured from zero bytes.
            downloadedFileSize = 0;
            List<IxtetoCameraFileInfo> IxtetoCameraFileInfos = new ArrayList<>();
            IxtetoCameraFileInfos.add(itemInfoHttp.toIxtetoCameraFileInfo());
            // The camera is switched before each request, and the request carries just this one
            // file.
            IxtetoAblumRequestManager.getInstance().switchCamera(new IxtetoCamProCamera());
            IxtetoAblumRequestManager.getInstance().doDownload(IxtetoCameraFileInfos, onMediaDownListener);
        }
    }

    /**
     * 从下载态切回正常态
     */
    private void switchNormal() {
        binding.viewEmpty.setVisibility(View.INVISIBLE);
        binding.rlTitleNormal.setVisibility(View.VISIBLE);
        binding.rlTitleProcessing.setVisibility(View.INVISIBLE);
        IxtetoAblumRequestManager.getInstance().stopAllDownLoad();
    }

    private void deleteSucceed() {
        ToastUtils.showToast(getString(R.string.delete_success));
        // Deletion uses the pager's current item, not curIndex.
        int index = binding.vpPreviewMedia.getCurrentItem();
        // The service deletes the item first; the entry is then removed from the shared list,
        // which other users of that list will also see.
        MultiMediaService.getInstance(this).deleteItem(itemInfoHttps.get(index));
        // 存在多个元素时，删除后刷新列表；仅剩一个时关闭界面
        if (itemInfoHttps.size() > 1) {
            itemInfoHttps.remove(index);
            pagerAdapter.notifyDataSetChanged();
            recyclerAdapter.notifyDataSetChanged();
            // With five items, deleting index 4 jumps to min(4, 3) = 3, and deleting index 2 jumps
            // to 2, the item that moved into that slot. Deleting index 0 skips the jump, so
            // curIndex stays 0.
            if (index > 0) {
                // curIndex still equals index, so it is cleared to let the jump run. The target
                // stays within the shortened list.
                curIndex = -1;
                jumpToSpecificMedia(Math.min(index, itemInfoHttps.size() - 1));
            }
        } else {
            // When the last item is deleted the list is left empty and the preview closes.
            itemInfoHttps.remove(index);
            finish();
        }
    }

    /**
     * A new helper and popup are built on each tap of the download button, replacing the previous
     * ones.
     */
    private void initDownloadHelper() {
        downloadHelper = new LeBubbleViewHelper();
        // 设置弹出式弹出窗
        IxtetoMediaDownloadView ixtetoMediaDownloadView = new IxtetoMediaDownloadView(activity, 0.2f, 2);
        ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(ixtetoMediaDownloadView);
        downloadHelper.init(binding.ivDownload, ixtetoMediaDownloadView);
        // 若当前为视频，隐藏“从相机下载”选项，使弹出式窗中仅剩一个选项
        if (MultiMediaService.curType.get() == MultiMediaService.TYPE_VIDEO) {
            ixtetoMediaDownloadView.getLayout().findViewById(R.id.view_gap).setVisibility(View.GONE);
            ixtetoMediaDownloadView.getTvDownloadFromSD().setVisibility(View.GONE);
        } else {// 若当前为照片，设置“从相机下载”选项的点击效果
            // 设置“从相机下载”：点击开始下载媒体文件
            ixtetoMediaDownloadView.getTvDownloadFromSD().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadHelper.dismissBubblePopupWindow();
                    // Requires either of the two camera types checked here to be connected.
                    if (!IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect() && !IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                        ToastUtils.showToast(getString(R.string.camera_not_connected));
                    } else {
                        // The known card-error states are checked in order. Any other status,
                        // including null, starts the download.
                        String cardStatus = IxtetoCameraStatus.instance().getCardStatus();
                        if ("NO_CARD".equals(cardStatus)) {
                            ToastUtils.showToast(getString(R.string.camera_no_sdcard_inserted));
                        } else if ("CARD_ERROR".equals(cardStatus)) {
                            ToastUtils.showToast(getString(R.string.camera_sdcard_error));
                        } else if ("CARD_NOT_SUPPORT".equals(cardStatus)) {
                            ToastUtils.showToast(getString(R.string.camera_sdcard_format_not_support));
                        } else if ("CARD_PROTECT".equals(cardStatus)) {
                            ToastUtils.showToast(getString(R.string.camera_sdcard_write_protection));
                        } else {
                            switchDownload();
                        }
                    }
                }
            });
        }
        // 设置“保存至相册”：点击将当前媒体文件保存至相册
        ixtetoMediaDownloadView.getTvSaveToAlbum().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the pager's current item, not curIndex.
                AlbumItemInfoHttp itemInfoHttp = itemInfoHttps.get(binding.vpPreviewMedia.getCurrentItem());
                // The import result is ignored.
                EditSynManager.getInstance().importToDCIM(itemInfoHttp, new EditSynManager.OnImportToDCIMLidtener() {
                    @Override
                    public void onResult(AlbumItemInfoHttp mediaInfo, Throwable throwable) {
                    }
                });
                // The media scan request is sent as soon as the import starts, without waiting for
                // its result.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + itemInfoHttp.getDCIMPath())));
                downloadHelper.dismissBubblePopupWindow();
            }
        });
    }

    /**
     * Rebuilt on each tap of the delete button, with wording chosen by the current media type.
     */
    private void initDeleteHelper() {
        deleteHelper = new LeBubbleViewHelper();
        // 设置弹出式弹出窗TextView
        LeBubbleTextView bubbleView = new LeBubbleTextView(activity, 0.5f, LeBubbleTextView.DIRECTION_TOP);
        bubbleView.getTextView().setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (MultiMediaService.curType.get() == MultiMediaService.TYPE_PHOTO) {
            bubbleView.getTextView().setText(R.string.multimedia_delete_photo);
        } else {
            bubbleView.getTextView().setText(R.string.multimedia_delete_video);
        }
        bubbleView.getTextView().setTextColor(Color.RED);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so this is 30 pixels before the view is scaled.
        bubbleView.getTextView().setTextSize(0, 30f);
        bubbleView.getTextView().setGravity(Gravity.CENTER);
        ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(bubbleView);
        deleteHelper.init(binding.ivDelete, bubbleView);
        // Tapping the bubble deletes at once, with no further confirmation, and then closes the
        // popup.
        deleteHelper.getBubbleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSucceed();
                deleteHelper.dismissBubblePopupWindow();
            }
        });
    }

    /**
     * Runs only when the target differs from curIndex, which is why callers set curIndex to -1 to
     * force a jump.
     */
    private void jumpToSpecificMedia(int to) {
        if (curIndex != to) {
            recyclerAdapter.firstVisibleItem.set(to);
            // 切换媒体文件，RecyclerView选中联动
            recyclerAdapter.notifyItemChanged(to + 3, true);
            recyclerAdapter.notifyItemChanged(curIndex + 3, true);
            // to为即将切换的item的执行位置索引，curIndex为切换前ViewPager对应的索引
            binding.vpPreviewMedia.setCurrentItem(to, true);

            LinearLayoutManager layoutManager = (LinearLayoutManager) binding.rvPreviewMedia.getLayoutManager();
            // Jumps of 8 or more use a plain scroll: forward from 2 to 12 scrolls to 18, and back
            // from 12 to 2 scrolls to 2. Shorter jumps, or a strip with no fully visible item,
            // scroll to the target plus 3 at the width offset, e.g. 5 to 7 goes to 10.
            if (Math.abs(curIndex - to) >= 8 && layoutManager.findFirstCompletelyVisibleItemPosition() != -1) {
                if (curIndex < to) {
                    layoutManager.scrollToPosition(to + 6);
                } else {
                    layoutManager.scrollToPosition(to);
                }
            } else {
                layoutManager.scrollToPositionWithOffset(to + 3, width);
            }

            // Updated before the download button state, so the button reflects the new item.
            curIndex = to;
            // The bounds check guards against an index past the end of the list.
            // Local items cannot be downloaded again.
            if (curIndex < itemInfoHttps.size() && itemInfoHttps.get(curIndex).isLocal) {
                binding.ivDownload.setEnabled(false);
            } else {
                binding.ivDownload.setEnabled(true);
            }
        }
    }

    /**
     * super is not called and nothing is written, so this activity saves no instance state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any transfer still running when the screen goes away.
        IxtetoAblumRequestManager.getInstance().stopAllDownLoad();
        // unregisterReceiver comes first. Both helpers stay null until their button is first
        // tapped, so each is checked before it is dismissed.
        try {
            unregisterReceiver(broadcastReceiver);
            if (deleteHelper != null) deleteHelper.dismissBubblePopupWindow();
            if (downloadHelper != null) downloadHelper.dismissBubblePopupWindow();
        } catch (Exception e) {
        }
    }

    /**
     * One class serves all four buttons and dispatches on the view id. Ids without a case do
     * nothing.
     */
    private class PreviewActivityClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_back:
                    finish();
                    break;
                case R.id.iv_download:
                    // The popup is rebuilt on every tap before it is shown.
                    initDownloadHelper();
                    downloadHelper.show();
                    break;
                case R.id.iv_delete:
                    initDeleteHelper();
                    deleteHelper.show();
                    break;
                default:
                    break;
            }
        }
    }

    private class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Returns -1 when no item is fully visible, and that value is stored too.
            int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstItem != recyclerAdapter.firstVisibleItem.get()) {
                recyclerAdapter.firstVisibleItem.set(firstItem);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:// 该状态为滚动停止与拖动停止状态
                    // When scrolling stops, the recorded first fully visible position becomes the
                    // requested selection.
                    jumpToSpecificMedia(recyclerAdapter.firstVisibleItem.get());
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING://该状态为惯性滑动状态，此时手指已经拖离屏幕，RecyclerView由惯性滑动至停止
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING://该状态为拖动开始状态，RecyclerView已经检测到用户拖动屏幕行为
                    break;
            }
        }
    }

    // 使用WeakReference弱引用持有外部类引用，防止Handler导致的内存泄漏
    private static class PreviewMediaHandler extends WeakHandler<IxtetoMultimediaPreviewActivity> {

        /**
         * The base class keeps the activity through a weak reference, which getOwner returns.
         */
        public PreviewMediaHandler(IxtetoMultimediaPreviewActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IxtetoMultimediaPreviewActivity owner = getOwner();
            // Messages that arrive after the activity is collected or destroyed are dropped.
            if (owner == null || owner.isDestroyed())
                return;
            // msg.what is a HandlerMessage ordinal. Only JUMP is acted on, with msg.obj as the
            // target index.
            HandlerMessage message = HandlerMessage.values()[msg.what];
            switch (message) {
                case JUMP:
                    owner.jumpToSpecificMedia((Integer) msg.obj);
                    break;
            }
        }
    }
}
