/*
 * Shows the current photo or video list (picked from the shared MultimediaInstance lists by
 * MultiMediaService.curType) in a five-column grid for multi-selection, with buttons to download
 * or delete the selected items through confirmation bubbles. The activity, its RecyclerView
 * adapter and a weak-reference handler share the adapter's selection state; message 0 on the
 * handler redraws the title, the select-all label and the enabled state of the action buttons from
 * that state. Deleting updates the adapter's lists and the grid in place, and the handler closes
 * the screen once nothing is left. A broadcast receiver on "sync_multimedia" redraws a single cell
 * when that file's info changes elsewhere.
 */
package com.ixteto.starlink.multimedia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;
import com.ixteto.starlink.album.engine.EditSynManager;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.bubbletextview.LeBubbleTextView;
import com.ixteto.starlink.common.widget.bubbletextview.LeBubbleViewHelper;
import com.ixteto.starlink.common.widget.recyclerdivider.HorizontalDividerItemDecoration;
import com.ixteto.starlink.common.widget.recyclerdivider.VerticalDividerItemDecoration;
import com.ixteto.starlink.multimedia.adapter.IxtetoMultimediaSelectRecyclerAdapter;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem;
import com.ixteto.starlink.multimedia.engine.MultiMediaService;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;
import com.ixteto.starlink.multimedia.enums.HandlerMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IxtetoMultimediaSelectActivity extends IxtetoBaseActivity {

    private IxtetoMultimediaSelectActivity activity;

    private TextView tvSelectAll;
    private TextView tvTitle;
    private TextView tvCancel;

    private RecyclerView rvAlbum;
    private ImageView ivDownload;
    private ImageView ivDelete;
    private TextView tvMakeMovie;

    private LeBubbleViewHelper downloadHelper;
    private LeBubbleViewHelper deleteHelper;

    private List<AlbumItemInfoHttp> itemInfoHttps = new ArrayList<>();
    private SelectAlbumHandler handler;
    private IxtetoMultimediaSelectRecyclerAdapter adapter;

    private BroadcastReceiver broadcastReceiver;


    /**
     * Passes no extras, because the list to show is read from shared static state in loadDatas.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, IxtetoMultimediaSelectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is scaled from a 1920x1080 design size; the divider size and the bubble views
        // below use the same base.
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_multimedia_select));
        // The order matters: loadDatas builds the bubbles from ivDownload and ivDelete found by
        // initViews, and setListeners attaches the adapter created by loadDatas, so swapping these
        // calls would hit null fields.
        initViews();
        loadDatas();
        setListeners();
    }

    private void initViews() {
        tvSelectAll = (TextView) findViewById(R.id.tv_select_all);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        rvAlbum = (RecyclerView) findViewById(R.id.prrv_album);
        ivDownload = (ImageView) findViewById(R.id.iv_download);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        tvMakeMovie = (TextView) findViewById(R.id.tv_make_movie);
        // Both actions start disabled because nothing is selected yet; handler message 0 enables
        // them once the adapter has selected items.
        ivDownload.setEnabled(false);
        ivDelete.setEnabled(false);
    }

    @SuppressWarnings("ConstantConditions")
    private void setListeners() {
        // 设置分割线
        int dividerSize = ScreenAdapterUtils
                .getInstance(this, 1920, 1080).getScaledSize(6);
        rvAlbum.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size(dividerSize)
                .build());
        rvAlbum.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                .size(dividerSize)
                .showLastDivider()
                .build());
        rvAlbum.setAdapter(adapter);

        // 设置列数
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // title rows span the whole grid
                if (position >= 0 && adapter.adapterItems.get(position).type.get() == 0) {
                    return 5;
                } else {
                    return 1;
                }
            }
        });
        rvAlbum.setLayoutManager(layoutManager);

        // 全选或全不选
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on every adapter row, title rows included, going the other way from the
                // adapter's current isAllSelected flag.
                if (adapter.isAllSelected) {
                    for (IxtetoMultimediaRecyclerAdapterItem item : adapter.adapterItems) {
                        adapter.deselectItem(item);
                    }
                } else {
                    for (IxtetoMultimediaRecyclerAdapterItem item : adapter.adapterItems) {
                        adapter.selectItem(item);
                    }
                }
            }
        });

        // 返回
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 删除
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDeleteHelper();
                deleteHelper.show();
            }
        });

        // 下载
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDownloadHelper();
                downloadHelper.show();
            }
        });

        // 合成
        tvMakeMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 滑动监听
        rvAlbum.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Image loading is paused only while a fling settles and resumes once
                    // scrolling stops; dragging leaves the state unchanged, so loads paused by a
                    // fling stay paused until the list is idle.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Resumes all of the operations that potential waiting.
                        ImageLoader.getInstance().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // Pauses all network tasks
                        ImageLoader.getInstance().pause();
                        break;
                }
            }
        });

        IntentFilter mFileDataChangeFilter = new IntentFilter("sync_multimedia");
        broadcastReceiver = new BroadcastReceiver() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onReceive(Context context, Intent intent) {
                // msgType is used as a HandlerMessage ordinal; values outside the enum's range are
                // ignored. A missing extra falls back to ordinal 0.
                int msgType = intent.getIntExtra("msgType", 0);
                // Bounds the value before it is used as an index into values(), so an unknown
                // msgType returns instead of throwing.
                if (msgType < 0 || msgType >= HandlerMessage.values().length) {
                    return;
                }
                HandlerMessage message = HandlerMessage.values()[msgType];
                switch (message) {
                    case REFRESH_ITEM:
                        Object extra = intent.getSerializableExtra("fileInfo");
                        // A missing extra or one of another type also fails this check, so the
                        // broadcast is ignored.
                        if (!(extra instanceof IxtetoCameraFileInfo)) {
                            break;
                        }
                        // Wrapping the file info lets it be compared with each cell's
                        // AlbumItemInfoHttp through equals; only the first match is redrawn.
                        AlbumItemInfoHttp fileInfo1 = new AlbumItemInfoHttp((IxtetoCameraFileInfo) extra);
                        for (final IxtetoMultimediaRecyclerAdapterItem item : adapter.adapterItems) {
                            if (item.contentItem != null && item.contentItem.itemInfoHttp.equals(fileInfo1)) {
                                adapter.notifyItemChanged(adapter.adapterItems.indexOf(item));
                                break;
                            }
                        }
                        break;
                }
            }
        };
        // Registered with MultimediaInstance.SYNC_PERMISSION, so Android delivers only broadcasts
        // from senders that hold that permission. It is unregistered in onDestroy.
        registerReceiver(broadcastReceiver, mFileDataChangeFilter, MultimediaInstance.SYNC_PERMISSION, null);
    }

    private void loadDatas() {
        // Holds the activity itself so it can be passed to the adapter from here.
        activity = this;
        handler = new SelectAlbumHandler(this);
        // curType TYPE_PHOTO selects the photo list; any other value selects the video list.
        itemInfoHttps = MultiMediaService.curType.get() == MultiMediaService.TYPE_PHOTO ?
                MultimediaInstance.itemInfoHttpPhotos :
                MultimediaInstance.itemInfoHttpVideos;
        // The handler is passed to the adapter, so the adapter's changes can post message 0 to
        // refresh the toolbar.
        adapter = new IxtetoMultimediaSelectRecyclerAdapter(
                activity, itemInfoHttps, handler);

        // 初始化下载和删除的回滚弹出窗
        initDownloadHelper();
        initDeleteHelper();
    }

    /**
     * A new helper and bubble are built each time the download icon is clicked. The text is
     * formatted once, when the bubble is built, so the rebuild is what keeps the shown count equal
     * to the current selection size.
     */
    private void initDownloadHelper() {
        downloadHelper = new LeBubbleViewHelper();
        LeBubbleTextView bubbleView = new LeBubbleTextView(this, 0.2f, LeBubbleTextView.DIRECTION_BOTTOM);
        bubbleView.getTextView().setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        if (MultiMediaService.curType.get() == MultiMediaService.TYPE_PHOTO) {
            bubbleView.getTextView().setText(getResources().getString(R.string.multimedia_select_photo_download, adapter.selectedItems.size()));
        } else {
            bubbleView.getTextView().setText(getResources().getString(R.string.multimedia_select_video_download, adapter.selectedItems.size()));
        }
        bubbleView.getTextView().setTextColor(Color.WHITE);
        bubbleView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        bubbleView.getTextView().setGravity(Gravity.CENTER);
        ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(bubbleView);
        downloadHelper.init(ivDownload, bubbleView);
        // Confirming the bubble starts a DCIM import for every selected item, then clears the
        // selection and closes the bubble.
        downloadHelper.getBubbleView().setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                for (IxtetoMultimediaRecyclerAdapterItem item : adapter.selectedItems) {
                    EditSynManager.getInstance().importToDCIM(item.contentItem.itemInfoHttp, new EditSynManager.OnImportToDCIMLidtener() {
                        @Override
                        public void onResult(AlbumItemInfoHttp albumItemInfoHttp, Throwable e) {
                        }
                    });
                }
                // Iterates a copy, so the loop is not affected if deselectItem changes
                // selectedItems while it runs.
                for (IxtetoMultimediaRecyclerAdapterItem item : new ArrayList<IxtetoMultimediaRecyclerAdapterItem>(adapter.selectedItems)) {
                    adapter.deselectItem(item);
                }
                downloadHelper.dismissBubblePopupWindow();
            }
        });
    }

    /**
     * Built the same way as the download bubble. It is rebuilt on each click so the count in its
     * text matches the selection shown at that moment.
     */
    private void initDeleteHelper() {
        deleteHelper = new LeBubbleViewHelper();
        LeBubbleTextView bubbleView = new LeBubbleTextView(this, 0.8f, LeBubbleTextView.DIRECTION_BOTTOM);
        bubbleView.getTextView().setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        if (MultiMediaService.curType.get() == MultiMediaService.TYPE_PHOTO) {
            bubbleView.getTextView().setText(getResources().getString(R.string.multimedia_select_photo_delete, adapter.selectedItems.size()));
        } else {
            bubbleView.getTextView().setText(getResources().getString(R.string.multimedia_select_video_delete, adapter.selectedItems.size()));
        }
        bubbleView.getTextView().setTextColor(Color.RED);
        bubbleView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        bubbleView.getTextView().setGravity(Gravity.CENTER);
        ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(bubbleView);
        deleteHelper.init(ivDelete, bubbleView);
        deleteHelper.getBubbleView().setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                // For each selected item the file info is taken out of the adapter's list, then
                // deleteSucceed updates the service, the grid rows and the item's title group.
                for (IxtetoMultimediaRecyclerAdapterItem item : adapter.selectedItems) {
                    adapter.itemInfoHttps.remove(item.contentItem.itemInfoHttp);
                    deleteSucceed(item);
                }
                // The selection is cleared as a whole once the loop is done. Message 0 then
                // disables the actions, and if the list is now empty the handler finishes the
                // activity.
                adapter.selectedItems.clear();
                handler.sendEmptyMessage(0);
                deleteHelper.dismissBubblePopupWindow();
            }
        });
    }

    /**
     * Does nothing for an item with no title row. Otherwise it deletes the file through
     * MultiMediaService, tags it in EditSynManager, and removes the row from the grid and from its
     * title's group.
     */
    private void deleteSucceed(IxtetoMultimediaRecyclerAdapterItem itemItem) {
        IxtetoMultimediaRecyclerAdapterItem titleItem = itemItem.contentItem.titleItem;
        if (titleItem != null) {
            MultiMediaService.getInstance(this).deleteItem(itemItem.contentItem.itemInfoHttp);
            EditSynManager.getInstance().addDeleteTag(itemItem.contentItem.itemInfoHttp);
            // The removal is reported at the row's index before the row is taken out of
            // adapterItems. After this call, indexOf would no longer find it.
            adapter.notifyItemRemoved(adapter.adapterItems.indexOf(itemItem));

            titleItem.titleItem.itemItems.remove(itemItem);
            titleItem.titleItem.selectedItems.remove(itemItem);
            adapter.adapterItems.remove(itemItem);
            // The title's index is looked up after the item row is gone. Example: with [T, A, B],
            // deleting A reports removal at 1, leaves [T, B], and T sits at 0.
            int index = adapter.adapterItems.indexOf(titleItem);
            // A title whose group is now empty is removed as well: deleting B from [T, B] leaves
            // [T], and T is removed at index 0. Otherwise the title row is only redrawn.
            if (titleItem.titleItem.itemItems.size() == 0) {
                adapter.adapterItems.remove(titleItem);
                adapter.notifyItemRemoved(index);
            }else{
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both bubbles are closed before the receiver registered in setListeners is unregistered.
        // Any exception from these calls is caught and ignored.
        try {
            deleteHelper.dismissBubblePopupWindow();
            downloadHelper.dismissBubblePopupWindow();
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Holds the activity through WeakHandler, so a queued message does not keep a finished
     * activity in memory.
     */
    private static class SelectAlbumHandler extends WeakHandler<IxtetoMultimediaSelectActivity> {

        public SelectAlbumHandler(IxtetoMultimediaSelectActivity obj) {
            super(obj);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IxtetoMultimediaSelectActivity activity = getOwner();
            // A message arriving after the activity is collected or destroyed is dropped, so views
            // that no longer exist are never touched.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // With at least one item selected, all three actions are enabled and the title
                    // shows the count of selected items, in the photo or video wording. With none
                    // selected, they are disabled and the plain title is shown.
                    if (activity.adapter.selectedItems.size() > 0) {
                        activity.ivDelete.setEnabled(true);
                        activity.ivDownload.setEnabled(true);
                        activity.tvMakeMovie.setEnabled(true);
                        if (MultiMediaService.curType.get() == MultiMediaService.TYPE_PHOTO) {
                            activity.tvTitle.setText(activity.getResources().getString(R.string.multimedia_select_photo_title, activity.adapter.selectedItems.size()));
                        }else{
                            activity.tvTitle.setText(activity.getResources().getString(R.string.multimedia_select_video_title, activity.adapter.selectedItems.size()));
                        }
                    } else {
                        activity.ivDelete.setEnabled(false);
                        activity.ivDownload.setEnabled(false);
                        activity.tvMakeMovie.setEnabled(false);
                        if (MultiMediaService.curType.get() == MultiMediaService.TYPE_PHOTO) {
                            activity.tvTitle.setText(R.string.multimedia_select_photo);
                        }else{
                            activity.tvTitle.setText(R.string.multimedia_select_video);
                        }
                    }
                    // The button reads "clear all" while the adapter reports every item selected,
                    // and "select all" otherwise.
                    activity.tvSelectAll.setText(activity.adapter.isAllSelected ? activity.getString(R.string.multimedia_select_clear_all) : activity.getString(R.string.multimedia_select_select_all));
                    // Closes the screen once the last item has been deleted, since an empty list
                    // leaves nothing to select.
                    if (activity.adapter.itemInfoHttps.size() == 0) {
                        activity.finish();
                    }
                    break;
            }
        }

    }
}
