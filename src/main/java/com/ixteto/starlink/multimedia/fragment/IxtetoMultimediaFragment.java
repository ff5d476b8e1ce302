/*
 * Shows the media management screen: a five-column grid of photos or videos from
 * IxtetoMultimediaRecyclerAdapter, a photo/video switch kept in the shared
 * MultiMediaService.curType, and a sync status bar. onCreateView inflates the view, binds the
 * layout, wires the listeners and creates the adapter, then resets the type to photos. A receiver
 * for "sync_multimedia" broadcasts updates the sync bar and refreshes the whole grid or one item.
 * Each time the resumed page becomes visible, an EditSynManager scan merges new items into the
 * shared MultimediaInstance photo and video lists. Those shared lists are emptied when the view is
 * created and again when it is destroyed.
 */
package com.ixteto.starlink.multimedia.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ixteto.R;
import com.ixteto.databinding.FragmentMultimediaBinding;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.starlink.album.activity.IxtetoAlbumActivity;
import com.ixteto.starlink.album.engine.EditSynManager;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.PermissionUtils;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.bubbletextview.LeBubbleViewHelper;
import com.ixteto.starlink.common.widget.recyclerdivider.HorizontalDividerItemDecoration;
import com.ixteto.starlink.common.widget.recyclerdivider.VerticalDividerItemDecoration;
import com.ixteto.starlink.multimedia.activity.IxtetoMultimediaLocalSelectActivity;
import com.ixteto.starlink.multimedia.activity.IxtetoMultimediaSelectActivity;
import com.ixteto.starlink.multimedia.adapter.IxtetoMultimediaRecyclerAdapter;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem;
import com.ixteto.starlink.multimedia.engine.MultiMediaService;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;
import com.ixteto.starlink.multimedia.enums.HandlerMessage;
import com.ixteto.starlink.multimedia.widget.IxtetoMediaImportView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体管理界面
 */
public class IxtetoMultimediaFragment extends IxtetoBaseFragment {
    /**
     * Log tag, used when the page becomes visible.
     */
    private final static String TAG = IxtetoMultimediaFragment.class.getSimpleName();
    private View viewRoot;
    private FragmentMultimediaBinding binding;
    /**
     * Null until the add button is first tapped; initAddHelper replaces it on every tap.
     */
    private LeBubbleViewHelper addHelper;
    private IxtetoMultimediaRecyclerAdapter adapter;
    private RecyclerView.OnScrollListener onScrollListener;
    private BroadcastReceiver broadcastReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is scaled against a 1920x1080 design size. The order matters: setListeners
        // needs the binding from initViews, and the receiver, segment listener and scan callbacks
        // all use the adapter that setListeners creates.
        viewRoot = getScreenAdapter(1920, 1080).adapterViewW(R.layout.fragment_multimedia);
        initViews();
        setListeners();
        loadDatas();
        return viewRoot;
    }

    private void initViews() {
        binding = DataBindingUtil.bind(viewRoot);
        binding.setFragment(this);
        // Hands the layout the shared sync status and the current media type object.
        binding.setSyncStatus(MultimediaInstance.instance().syncStatus);
        binding.setCurType(MultiMediaService.curType);
        // Each new view starts with empty shared lists; setUserVisibleHint fills them again from a
        // scan.
        MultimediaInstance.itemInfoHttpPhotos.clear();
        MultimediaInstance.itemInfoHttpVideos.clear();
    }


    /**
     * Lets the SD import path show the storage permission dialog only once per fragment instance.
     * After the first dialog, later taps skip the permission test and open the album directly.
     */
    private boolean canShowStoragePermissionDialog = true;
    private void setListeners() {

        // Hides the sync bar until the next SYNC_START broadcast shows it again.
        binding.ivCloseHint.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                binding.rlSyncHint.setVisibility(View.GONE);
            }
        });

        // The popup and its click handlers are rebuilt on every tap before being shown.
        binding.tvAdd.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                initAddHelper();
                addHelper.show();
            }
        });

        binding.tvSelect.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                IxtetoMultimediaSelectActivity.actionStart(getActivity());
            }
        });

        // The shared type is written before refreshData is called on the adapter. Ids other than
        // the two handled ones change nothing.
        binding.segmentMediaType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.type_photos:
                        //图片
                        MultiMediaService.curType.set(MultiMediaService.TYPE_PHOTO);
                        adapter.refreshData();
                        break;
                    case R.id.type_videos:
                        MultiMediaService.curType.set(MultiMediaService.TYPE_VIDEO);
                        adapter.refreshData();
                        break;
                }
            }
        });

        // Six design pixels scaled to this screen, used as the thickness of both the horizontal
        // and the vertical dividers.
        int size = ScreenAdapterUtils.getInstance(getActivity(), 1920, 1080).getScaledSize(6);
        binding.prrvAlbum.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).size(size).build());
        binding.prrvAlbum.addItemDecoration(new VerticalDividerItemDecoration.Builder(getActivity()).size(size).showLastDivider().build());
        // The adapter is created here, so the segment listener, the receiver and the scan
        // callbacks depend on setListeners having run.
        binding.prrvAlbum.setAdapter(adapter = new IxtetoMultimediaRecyclerAdapter(getActivity()));
        binding.setAdapterItems(adapter.adapterItems);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        // Every other item takes one of the five spans. For example, a type 0 item followed by
        // seven others lays out as one full row, then a row of five, then a row of two. The
        // position check sends -1 (RecyclerView.NO_POSITION) to the one-span branch instead of the
        // list lookup.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of type 0 span the whole row
                return position >= 0 && adapter.adapterItems.get(position).type.get() == 0 ? 5 : 1;
            }
        });
        binding.prrvAlbum.setLayoutManager(gridLayoutManager);

        // Pauses the global ImageLoader while a fling settles and resumes it once scrolling stops.
        // SCROLL_STATE_DRAGGING matches no case, so loading goes on while the finger drags.
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.getInstance().pause();

                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                }

            }
        };

        binding.prrvAlbum.addOnScrollListener(onScrollListener);

        IntentFilter intentFilter = new IntentFilter("sync_multimedia");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // msgType is read as a HandlerMessage ordinal. A missing extra gives 0, the first
                // constant, and values below 0 or at or above the constant count are dropped.
                int msgType = intent.getIntExtra("msgType", 0);
                HandlerMessage[] messages = HandlerMessage.values();
                if (msgType < 0 || msgType >= messages.length) {
                    return;
                }
                HandlerMessage type = messages[msgType];
                switch (type) {
                    // Start shows the bar with the syncing text and hides the icon.
                    case SYNC_START:
                        binding.tvSyncHint.setText(ResourcesUtils.getString(R.string.multimedia_syncing_hint));
                        binding.rlSyncHint.setVisibility(View.VISIBLE);
                        binding.ivSyncHint.setVisibility(View.GONE);
                        break;
                    // Finish restores the syncing text and hides the bar.
                    case SYNC_FINISH:
                        binding.tvSyncHint.setText((ResourcesUtils.getString(R.string.multimedia_syncing_hint)));
                        binding.rlSyncHint.setVisibility(View.GONE);

                        break;
                    // Pause swaps the text and shows the icon but leaves the bar's visibility as
                    // it is, so a bar closed with the close button stays hidden.
                    case SYNC_PAUSE:
                        binding.tvSyncHint.setText(ResourcesUtils.getString(R.string.multimedia_pause_syncing_hint));
                        binding.ivSyncHint.setVisibility(View.VISIBLE);
                        break;
                    // Rebuilds the whole grid; REFRESH_ITEM below redraws a single cell instead.
                    case REFRESH_LIST:
                        adapter.refreshData();
                        break;
                    case REFRESH_ITEM:
                        // Only type 0 broadcasts carrying an IxtetoCameraFileInfo are handled; the
                        // sync senders put no type, which counts as 0. Items are matched through
                        // AlbumItemInfoHttp.equals, and only the first match is redrawn.
                        if (intent.getIntExtra("type", 0) == 0) {
                            Object extra = intent.getSerializableExtra("fileInfo");
                            if (!(extra instanceof IxtetoCameraFileInfo)) {
                                break;
                            }
                            IxtetoCameraFileInfo fileInfo = (IxtetoCameraFileInfo) extra;
                            AlbumItemInfoHttp albumItemInfoHttp = new AlbumItemInfoHttp(fileInfo);
                            for (IxtetoMultimediaRecyclerAdapterItem item : adapter.adapterItems) {
                                if (item.contentItem != null && item.contentItem.itemInfoHttp.equals(albumItemInfoHttp)) {
                                    adapter.notifyItemChanged(adapter.adapterItems.indexOf(item));
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        };
        // Only senders holding MultimediaInstance.SYNC_PERMISSION can reach this receiver. With a
        // null handler, onReceive runs on the main thread, which is why it can touch views
        // directly.
        getActivity().registerReceiver(broadcastReceiver, intentFilter, MultimediaInstance.SYNC_PERMISSION, null);

    }

    /**
     * Runs after the listeners are set, so a new view starts on photos whatever type was stored
     * before.
     */
    private void loadDatas() {
        MultiMediaService.curType.set(MultiMediaService.TYPE_PHOTO);
    }

    /**
     * Anchors a bubble popup to the add button, holding an import view scaled to the 1920x1080
     * design. Every option dismisses the popup before doing anything else.
     */
    private void initAddHelper() {
        addHelper = new LeBubbleViewHelper();
        IxtetoMediaImportView view = new IxtetoMediaImportView(getActivity(), 0.2f, 2);
        ScreenAdapterUtils.getInstance(getActivity(), 1920, 1080).adapterViewW(view);
        addHelper.init(binding.tvAdd, view);
        view.getTvImportSD().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHelper.dismissBubblePopupWindow();

                // The SD import checks run in order. First, one of the two cameras
                // (hasCameraXB004Connect or hasCameraXB008Connect) must be connected. Next, the
                // card status must be none of the four error strings, and the camera must be
                // neither recording nor capturing. Last comes the storage permission. The album
                // opens only when every check passes, and each failure shows its own toast.
                if (!IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect() && !IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                    ToastUtils.showToast(getString(R.string.camera_not_connected));
                } else {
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
                        String cameraStatus = IxtetoCameraStatus.instance().getCameraStatus();
                        if ("record".equals(cameraStatus)) {
                            ToastUtils.showToast(getString(R.string.camera_album_record_toast));
                        } else if ("capture".equals(cameraStatus)) {
                            ToastUtils.showToast(getString(R.string.camera_album_capture_toast));
                        } else if (canShowStoragePermissionDialog && (PermissionUtils.checkPermissionIsInValid(Manifest.permission.WRITE_EXTERNAL_STORAGE) || PermissionUtils.checkPermissionIsInValid(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                            canShowStoragePermissionDialog = false;
                            PermissionUtils.showPermissionDialogNoNeedHideNavigationBar(getActivity(), R.string.storage_permission, R.string.storage_permission_little_content);
                        } else {
                            // Places an empty list and a zero count in the shared map under
                            // "albumItemHttps" and "totalCount" before the album activity starts.
                            MultimediaInstance.sharedObjects.put("albumItemHttps", new ArrayList<>());
                            MultimediaInstance.sharedObjects.put("totalCount", 0);
                            IxtetoAlbumActivity.actionStart(getActivity(), 0);
                        }

                    }
                }
            }
        });

        view.getTvImportLocalPhoto().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHelper.dismissBubblePopupWindow();
                // Unlike the SD path, both local imports show the permission dialog every time a
                // storage permission is missing.
                if (PermissionUtils.checkPermissionIsInValid(Manifest.permission.WRITE_EXTERNAL_STORAGE) || PermissionUtils.checkPermissionIsInValid(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionUtils.showPermissionDialogNoNeedHideNavigationBar(getActivity(), R.string.storage_permission, R.string.storage_permission_little_content);
                } else {
                    IxtetoMultimediaLocalSelectActivity.actionStart(getActivity(), true);
                    // If photos is not already selected, checking it fires the segment listener,
                    // which sets the type and refreshes the grid.
                    binding.segmentMediaType.check(R.id.type_photos);
                }
            }
        });
        view.getTvImportLocalVideo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHelper.dismissBubblePopupWindow();
                if (PermissionUtils.checkPermissionIsInValid(Manifest.permission.WRITE_EXTERNAL_STORAGE) || PermissionUtils.checkPermissionIsInValid(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionUtils.showPermissionDialogNoNeedHideNavigationBar(getActivity(), R.string.storage_permission, R.string.storage_permission_little_content);
                } else {
                    IxtetoMultimediaLocalSelectActivity.actionStart(getActivity(), false);
                    // Same as the photo import, but switches to the videos tab.
                    binding.segmentMediaType.check(R.id.type_videos);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader pause is global, so it is resumed here in case the fragment dies during a
        // fling.
        ImageLoader.getInstance().resume();
        binding.prrvAlbum.removeOnScrollListener(onScrollListener);
        // Any exception in this block is swallowed. If unregistering throws, the popup is not
        // dismissed.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
            addHelper.dismissBubblePopupWindow();
        } catch (Exception e) {

        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Sends a "Media" enter event on every resume.
        GoogleAnalyticsManager.getInstance().sendEvent("Main_view", "Enter", "Media");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Does nothing unless the fragment is resumed, so a visibility change before the view
        // exists starts no scan. Repeated visits add only items not already in the lists (contains
        // uses AlbumItemInfoHttp.equals) and refresh the grid after each list.
        if (isResumed() && isVisibleToUser) {
            IxtetoLog.i(TAG, "visible");
            EditSynManager.getInstance().scanMediaDataList(new EditSynManager.OnScanListener() {
                @Override
                public void onVideoList(List<AlbumItemInfoHttp> list) {
                    for (AlbumItemInfoHttp item : list) {
                        if (!MultimediaInstance.itemInfoHttpVideos.contains(item)) {
                            MultimediaInstance.itemInfoHttpVideos.add(item);
                        }
                    }
                    adapter.refreshData();
                }

                @Override
                public void onPhotoList(List<AlbumItemInfoHttp> list) {
                    for (AlbumItemInfoHttp item : list) {
                        if (!MultimediaInstance.itemInfoHttpPhotos.contains(item)) {
                            MultimediaInstance.itemInfoHttpPhotos.add(item);
                        }
                    }
                    adapter.refreshData();
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the clearing in initViews, so scanned items never carry over into the next
        // view.
        MultimediaInstance.itemInfoHttpPhotos.clear();
        MultimediaInstance.itemInfoHttpVideos.clear();
    }
}
