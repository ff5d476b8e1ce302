/*
 * The screen shows device photos or videos from MediaStore in a grid, chosen by the selectPhoto
 * extra, so the user can pick local files to import. An AsyncTask scans the store into
 * itemInfoHttps, the same list the recycler adapter was built with, then posts REFRESH_LIST so the
 * handler reloads the adapter on the main thread. UPDATE_UI messages through the same handler
 * refresh the import button and the title from the adapter's selection count. Importing, either
 * directly or after the preview screen returns RESULT_OK, passes each selected item's local path
 * to MultiMediaService.addLocalFile and closes.
 */
package com.ixteto.starlink.multimedia.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.utils.IxtetoDirPathUtils;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.recyclerdivider.HorizontalDividerItemDecoration;
import com.ixteto.starlink.common.widget.recyclerdivider.VerticalDividerItemDecoration;
import com.ixteto.starlink.multimedia.adapter.IxtetoMultimediaLocalRecyclerAdapter;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem;
import com.ixteto.starlink.multimedia.engine.MultiMediaService;
import com.ixteto.starlink.multimedia.enums.HandlerMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IxtetoMultimediaLocalSelectActivity extends IxtetoBaseActivity{
    private TextView tvCancel;
    private TextView tvImport;
    private RecyclerView rvMedia;
    private TextView tvTitle;
    private TextView tvChangeMode;
    private RelativeLayout rlBottom;
    /**
     * The scan fills this list off the main thread. The adapter holds it by reference and reloads
     * only when REFRESH_LIST arrives.
     */
    private List<AlbumItemInfoHttp> itemInfoHttps = new ArrayList<>();
    private IxtetoMultimediaLocalRecyclerAdapter adapter;
    private MultiMediaService multiMediaService;
    private Boolean selectPhoto;
    private LocalMediaHandler handler;

    /**
     * The screen is started normally, not for a result, so the caller hears nothing back.
     */
    public static void actionStart(Context context, Boolean isSelectPhoto) {
        Intent intent = new Intent(context, IxtetoMultimediaLocalSelectActivity.class);
        intent.putExtra("selectPhoto", isSelectPhoto);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_multimedia_local_select));
        this.initViews();
        this.loadDatas();
        this.setListeners();
    }

    private void initViews() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvImport = (TextView) findViewById(R.id.tv_import);
        rvMedia = (RecyclerView) findViewById(R.id.prrv_media);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvChangeMode = (TextView) findViewById(R.id.tv_change_mode);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
    }

    private void loadDatas() {
        // A missing extra defaults to the photo scan.
        selectPhoto = getIntent().getBooleanExtra("selectPhoto", true);
        tvTitle.setText(selectPhoto ? R.string.multimedia_select_photo : R.string.multimedia_select_video);
        handler = new LocalMediaHandler(this);
        // The adapter is created before the scan starts, so the list it holds is the one the scan
        // fills.
        adapter = new IxtetoMultimediaLocalRecyclerAdapter(this, handler, itemInfoHttps);
        multiMediaService = MultiMediaService.getInstance(this);
        // The query and file walk run on the AsyncTask's worker thread. Only the handler message
        // reaches the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (selectPhoto) {
                    scanImages();
                } else {
                    scanVideos();
                }
                return null;
            }
        }.execute();
    }

    private void scanImages() {
        ContentResolver resolver = getContentResolver();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A null projection returns every column. Sorting by DATE_MODIFIED with no direction lists
        // the oldest first.
        Cursor cursor = resolver.query(imageUri, null, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED);
        if (cursor != null) {
            // Clearing first keeps a repeated scan from adding the same files twice.
            itemInfoHttps.clear();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                // Rows with no path, and files under the app directory's CamPro folder, are left
                // out.
                if (path == null || path.startsWith(IxtetoDirPathUtils.getAppDir() + "/CamPro")) {
                    continue;
                }
                AlbumItemInfoHttp itemInfoHttp = new AlbumItemInfoHttp(new File(path));
                itemInfoHttp.setLocalPath(path);
                // DATE_MODIFIED is in seconds and Date expects milliseconds, so 60 becomes 60000.
                long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)) * 1000;
                itemInfoHttp.setDate(format.format(new Date(date)));
                itemInfoHttps.add(itemInfoHttp);
            }
            // The message goes out only when the query returned a cursor. A null cursor leaves
            // both the list and the adapter untouched.
            handler.obtainMessage(HandlerMessage.REFRESH_LIST.ordinal()).sendToTarget();
            cursor.close();
        }
    }
    private void scanVideos() {
        ContentResolver resolver = getContentResolver();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Sorting with the image column constant works here because image and video columns share
        // the same date_modified name from MediaColumns.
        Cursor cursor = resolver.query(videoUri, null, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED);
        if (cursor != null) {
            itemInfoHttps.clear();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                if (path == null || path.startsWith(IxtetoDirPathUtils.getAppDir() + "/CamPro")) {
                    continue;
                }
                AlbumItemInfoHttp itemInfoHttp = new AlbumItemInfoHttp(new File(path));
                itemInfoHttp.setLocalPath(path);
                long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)) * 1000;
                itemInfoHttp.setDate(format.format(new Date(date)));
                itemInfoHttps.add(itemInfoHttp);
            }
            handler.obtainMessage(HandlerMessage.REFRESH_LIST.ordinal()).sendToTarget();
            cursor.close();
        }
    }

    private void setListeners() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected item's local path is handed to the service before the screen
                // closes.
                for (IxtetoMultimediaRecyclerAdapterItem item : adapter.selectedItems) {
                    multiMediaService.addLocalFile(item.contentItem.itemInfoHttp.getLocalPath());
                }
                finish();
            }
        });
        tvChangeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the flip, switchSelectMode(false) has already emptied selectedItems. Each
                // item is then deselected so none keeps a selected state in the other mode.
                adapter.isSelectMode = !adapter.isSelectMode;
                switchSelectMode(adapter.isSelectMode);
                for (IxtetoMultimediaRecyclerAdapterItem adapterItem : adapter.adapterItems) {
                    adapter.deselectItem(adapterItem);
                }
            }
        });
        // A spacing of 6 is scaled from the 1920 by 1080 reference size and used for both
        // horizontal and vertical dividers.
        int spacing = ScreenAdapterUtils.getInstance(this, 1920, 1080).getScaledSize(6);
        rvMedia.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).size(spacing).build());
        rvMedia.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).size(spacing).showLastDivider().build());
        rvMedia.setAdapter(adapter);
        // Five columns, matching the full-row span of 5 used below.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // The position >= 0 check keeps a negative position from reaching the list lookup.
            @Override
            public int getSpanSize(int position) {
                // items of type 0 span the whole row
                return position >= 0 && adapter.adapterItems.get(position).type.get() == 0 ? 5 : 1;
            }
        });
        rvMedia.setLayoutManager(manager);
        rvMedia.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                // Image loading pauses while a fling settles and resumes when the scroll goes
                // idle. Dragging leaves it as it was.
                switch (state) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.getInstance().pause();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                }
            }
        });
    }

    /**
     * Leaving select mode discards the whole selection. Setting adapter.isSelectMode here keeps
     * the adapter in step for callers such as the handler.
     */
    private void switchSelectMode(Boolean isSelectMode) {
        if (isSelectMode) {
            tvChangeMode.setText(getResources().getString(R.string.cancel));
            tvCancel.setVisibility(View.INVISIBLE);
            rlBottom.setVisibility(View.VISIBLE);
            adapter.isSelectMode = true;
        } else {
            adapter.selectedItems.clear();
            tvChangeMode.setText(getResources().getString(R.string.select));
            tvCancel.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
            adapter.isSelectMode = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Selection made on the preview screen lands in this set. selectItem reapplies it to each
        // item, and the screen re-enters select mode. With an empty set, as on first launch,
        // nothing changes.
        if (adapter.selectedItems.size() > 0) {
            for (IxtetoMultimediaRecyclerAdapterItem adapterItem : adapter.selectedItems) {
                adapter.selectItem(adapterItem);
            }
            switchSelectMode(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one IxtetoMultimediaLocalPreviewActivity.actionStart uses.
        // RESULT_OK there means import the current selection.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // This runs the same import as the import button, using the selection as the preview
            // screen left it.
            for (IxtetoMultimediaRecyclerAdapterItem item : adapter.selectedItems) {
                multiMediaService.addLocalFile(item.contentItem.itemInfoHttp.getLocalPath());
            }
            finish();
        }
    }

    /**
     * As a static nested class it holds no implicit reference to the activity. It reaches the
     * activity only through getOwner, checked below.
     */
    private static class LocalMediaHandler extends WeakHandler<IxtetoMultimediaLocalSelectActivity> {

        public LocalMediaHandler(IxtetoMultimediaLocalSelectActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IxtetoMultimediaLocalSelectActivity activity = getOwner();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // msg.what must be a HandlerMessage ordinal; a value outside values() throws here.
            HandlerMessage message = HandlerMessage.values()[msg.what];
            switch (message) {
                case REFRESH_LIST:
                    activity.adapter.refreshData();
                    break;
                case UPDATE_UI:
                    if (activity.adapter.selectedItems.size() > 0) {
                        activity.tvImport.setEnabled(true);
                        // The title text is formatted with the selection count, so 3 selected
                        // items fill the string's placeholder with 3.
                        activity.tvTitle.setText(activity.getResources().getString(R.string.multimedia_select_local_title, activity.adapter.selectedItems.size()));
                    } else {
                        activity.tvImport.setEnabled(false);
                        // With nothing selected, import is disabled and the title goes back to the
                        // photo or video heading.
                        activity.tvTitle.setText(activity.selectPhoto ? R.string.multimedia_select_photo : R.string.multimedia_select_video);
                    }
                    // The mode's buttons and bottom bar are redrawn from the adapter's flag after
                    // every update.
                    activity.switchSelectMode(activity.adapter.isSelectMode);
                    break;
            }
        }
    }
}
