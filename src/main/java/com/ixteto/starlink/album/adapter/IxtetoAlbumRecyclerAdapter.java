/*
 * Turns a list of album file records into a date-grouped grid for a RecyclerView, with a title row
 * for each day followed by that day's file rows. buildAdapterItems sorts the records newest first
 * and builds the flat row list that binding and selection both index into. When albumState is not
 * LOAD_SUCCEED, the adapter shows a single info row instead. Content rows show a cached thumbnail,
 * or ask IxtetoAblumRequestManager to fetch one and fill in resolution details. Selection lives
 * both in each content item's isSelected flag and in selectedItems, and each select or deselect
 * method updates both and posts UPDATE_UI to the handler.
 */
package com.ixteto.starlink.album.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.IxtetoAblumRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;
import com.ixteto.sdk.utils.Md5Utils;
import com.ixteto.starlink.album.activity.IxtetoAlbumActivity;
import com.ixteto.starlink.album.activity.IxtetoAlbumPreviewActivity;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.multimedia.engine.AlbumConfig;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;
import com.ixteto.starlink.multimedia.engine.TypeInfo;
import com.ixteto.starlink.multimedia.enums.AlbumMode;
import com.ixteto.starlink.multimedia.enums.AlbumState;
import com.ixteto.starlink.multimedia.enums.HandlerMessage;
import com.ixteto.starlink.multimedia.widget.ViewFrame;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Description:  多媒体界面
 **/
public class IxtetoAlbumRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "IxtetoAlbumRecyclerAdapter";
    /**
     * Flat list of rows shown by the grid, where type 0 is a date title and type 1 is a file.
     * Adapter positions index straight into it.
     */
    public List<IxtetoMultimediaRecyclerAdapterItem> adapterItems = new ArrayList<>();//数据源
    /**
     * A LinkedHashSet keeps the selection order and ignores duplicate adds. buildAdapterItems
     * rebuilds it by matching paths, so it always holds row objects from the latest build.
     */
    public Set<IxtetoMultimediaRecyclerAdapterItem> selectedItems = new LinkedHashSet<>();//选择到的本地文件
    /**
     * Only the content rows, in the same sorted order as itemInfoHttps, with no title rows.
     */
    public List<IxtetoMultimediaRecyclerAdapterItem> items = new ArrayList<>();
    private IxtetoAlbumActivity activity;
    /**
     * Recomputed by each selection method and by buildAdapterItems.
     */
    public boolean isAllSelected = false;
    private Handler handler;
    /**
     * The caller's list is sorted in place by buildAdapterItems, so its order changes outside the
     * adapter too.
     */
    public List<AlbumItemInfoHttp> itemInfoHttps;
    public AlbumMode albumMode;
    public AlbumState albumState = AlbumState.LOAD_SUCCEED;
    /**
     * Index into the sorted itemInfoHttps of the current record. It is reset to 0 when it falls
     * out of range.
     */
    public int curIndex;
    /**
     * Position in adapterItems of the row for curIndex. Only that row shows its viewFrame.
     */
    public int curAdapterIndex;
    private PullToRefreshRecyclerView prrvMedia;
    /**
     * Limits the storage-full toast to once for the life of this adapter.
     */
    private boolean shownStorageFullToast = false;

    /**
     * Rows are built at once, so itemInfoHttps must not be null. curIndex is unboxed, so passing
     * null throws.
     */
    public IxtetoAlbumRecyclerAdapter(IxtetoAlbumActivity activity, Handler handler, List<AlbumItemInfoHttp> itemInfoHttps, Integer curIndex, PullToRefreshRecyclerView prrvMedia) {
        this.activity = activity;
        this.handler = handler;
        this.itemInfoHttps = itemInfoHttps;
        this.curIndex = curIndex;
        this.prrvMedia = prrvMedia;
        albumMode = AlbumMode.NORMAL;
        buildAdapterItems();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types match getItemViewType: 0 is a title, 1 is a file, and any other value (2 while not
        // loaded) is the info row.
        if (viewType == 0) {
            View itemView = activity.getLayoutInflater().inflate(R.layout.item_multimedia_album_recycler_title, parent, false);
            holder = new TitleViewHolder(ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(itemView));
        } else if (viewType == 1) {
            View itemView = activity.getLayoutInflater().inflate(R.layout.item_multimedia_recycler_content, parent, false);
            holder = new ItemViewHolder(ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(itemView));
        } else {
            View itemView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_multimedia_recycler_info, parent, false);
            holder = new InfoViewHolder(ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(itemView));
        }
        return holder;
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which does all of the
     * binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // In any other state the single info row is left as inflated.
        if (albumState == AlbumState.LOAD_SUCCEED) {
            if (holder instanceof ItemViewHolder) {
                bindItemViewHolder((ItemViewHolder) holder, adapterItems.get(position), payloads);
            } else {
                bindTitleViewHolder((TitleViewHolder) holder, adapterItems.get(position));
            }
            // Once rows bind, a disabled pull-to-refresh is completed and switched to pulling from
            // the end, so the user can load more.
            if (prrvMedia.getMode() ==  PullToRefreshBase.Mode.DISABLED) {
                prrvMedia.onRefreshComplete();
                prrvMedia.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Any state other than LOAD_SUCCEED shows exactly one row, the info row.
        return albumState == AlbumState.LOAD_SUCCEED ? adapterItems.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return albumState == AlbumState.LOAD_SUCCEED ? adapterItems.get(position).type.get() : 2;
    }

    //绑定内容
    private void bindItemViewHolder(final ItemViewHolder holder, final IxtetoMultimediaRecyclerAdapterItem adapterItem, List<Object> payloads) {
        final AlbumItemInfoHttp albumItemInfoHttp = adapterItem.contentItem.itemInfoHttp;
        // Holders are reused, so the icon is made visible again here. Only the plain-photo branch
        // hides it.
        holder.ivVideo.setVisibility(View.VISIBLE);
        //显示视频、高清视频
        if (!albumItemInfoHttp.isPhoto) {
            holder.ivVideo.setImageResource(R.mipmap.icon_multimedia_type_video);
            // A later setImageResource replaces the video icon, so HD files end up with the HD
            // icon.
            if (albumItemInfoHttp.isHD()) {
                holder.ivVideo.setImageResource(R.mipmap.icon_multimedia_type_hd);
            }
        } else {
            //照片显示raw、普通图片
            if (albumItemInfoHttp.isRaw) {
                holder.ivVideo.setImageResource(R.mipmap.icon_multimedia_type_raw);
            } else {
                holder.ivVideo.setVisibility(View.INVISIBLE);
            }
        }

        holder.ivSelect.setVisibility(adapterItem.contentItem.isSelected ? View.VISIBLE : View.INVISIBLE);
        holder.ivHasFile.setVisibility(albumItemInfoHttp.hasFile() ?  View.VISIBLE : View.INVISIBLE);

        // The guard keeps a stale curAdapterIndex from indexing past a rebuilt, shorter list.
        if (curAdapterIndex < adapterItems.size()) {
            holder.viewFrame.setVisibility(adapterItems.get(curAdapterIndex).equals(adapterItem) ? View.VISIBLE : View.INVISIBLE);
        }
        // Partial updates from the selection methods pass a payload and stop here. Only the
        // overlays above are refreshed and the thumbnail is not reloaded.
        if (payloads.size() == 0) {//用payload更新部分UI，避免刷新UI显示闪烁
            // The tag lets the async callback check that this holder still shows the same item.
            holder.ivThumb.setTag(adapterItem.contentItem.itemInfoHttp.md5);
            // The cache file is named by the thumbnail cache directory for the current device
            // type, then the MD5 of path + size + date, then the suffix from path. A change in any
            // of these gives a new file name and a new fetch.
            final String path = AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(), AlbumConfig.FILE_TYPE_THUMB0)
                    + Md5Utils.getMD5String(albumItemInfoHttp.path + albumItemInfoHttp.fileSize + albumItemInfoHttp.date)
                    + TypeInfo.suffix(albumItemInfoHttp.path);
            IxtetoAblumRequestManager.OnFileInfoCallBack onFileInfoCallBack = new IxtetoAblumRequestManager.OnFileInfoCallBack() {
                @Override
                public void onFileInfo(IxtetoCameraFileInfo ixtetoCameraFileInfo) {
                    //防止activity被销毁
                    if (activity == null || activity.isDestroyed()) {
                        return;
                    }
                    //防止MD5有缓存导致的图片显示错乱
                    boolean stillBound = adapterItem.contentItem.itemInfoHttp.md5 != null && adapterItem.contentItem.itemInfoHttp.md5.equals(holder.ivThumb.getTag());
                    if (stillBound) {
                        ImageLoaderUtils.displayImage("file://" + path, holder.ivThumb);
                    }
                    // Dimensions are stored even when the holder moved on. A nonzero width later
                    // skips the header parse below.
                    adapterItem.contentItem.itemInfoHttp.widht = ixtetoCameraFileInfo.width;
                    adapterItem.contentItem.itemInfoHttp.height = ixtetoCameraFileInfo.height;
                    adapterItem.contentItem.itemInfoHttp.fps = ixtetoCameraFileInfo.fps;
                    //动态更新分辨率
                    if (adapterItem.contentItem.itemInfoHttp.isHD() && stillBound) {
                        holder.ivVideo.setImageResource(R.mipmap.icon_multimedia_type_hd);
                    }
                }
                @Override
                public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                    // Error number 100 shows the storage-full message, at most once per adapter.
                    if (errorNo == 100) {
                        if (! shownStorageFullToast) {
                            ToastUtils.showToast(ResourcesUtils.getString(R.string.multimedia_error_storage_full));
                            shownStorageFullToast = true;
                        }
                    }
                }
            };
            //如果文件已经缓存，只需要读缩略图即可，不会调用请求获取文件信息的api
            if (new File(path).exists()) {
                // Only videos whose width is still 0 read resolution from the cached file. Photos
                // and videos already measured skip it.
                if (!adapterItem.contentItem.itemInfoHttp.isPhoto && adapterItem.contentItem.itemInfoHttp.widht == 0) {
                    try {
                        FileInputStream fileInputStream = new FileInputStream(path);
                        try {
                            // Reads the first 40 bytes and takes the 12 characters from byte 21 as
                            // text. If that text were "1920*1080p30", splitting on "p" and "*"
                            // gives width 1920 and height 1080, and stripping non-digits gives fps
                            // 30.
                            byte[] b = new byte[40];
                            if (fileInputStream.read(b) != -1) {
                                String str = new String(b, 21, 12);
                                adapterItem.contentItem.itemInfoHttp.widht = Integer.parseInt(str.split("p")[0].split("\\*")[0]);
                                adapterItem.contentItem.itemInfoHttp.height = Integer.parseInt(str.split("p")[0].split("\\*")[1]);
                                adapterItem.contentItem.itemInfoHttp.fps = Integer.parseInt(str.split("p")[1].replaceAll("\\D",""));
                                //动态更新分辨率
                                if (adapterItem.contentItem.itemInfoHttp.isHD()) {
                                    holder.ivVideo.setImageResource(R.mipmap.icon_multimedia_type_hd);
                                }
                            }
                        } finally {
                            // Closes the stream even when parsing throws.
                            fileInputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ImageLoaderUtils.displayImage("file://" + path, holder.ivThumb);
            //文件没有缓存，需要去获取相关信息
            } else {
                // Clears the previous item's bitmap from the recycled view while the request is
                // pending.
                holder.ivThumb.setImageBitmap(null);
                // The request is given the cache path, and the callback later loads the thumbnail
                // from that same path.
                IxtetoAblumRequestManager.getInstance().getFileDetailInfo(adapterItem.contentItem.itemInfoHttp.toIxtetoCameraFileInfo(), path, 0, onFileInfoCallBack);
            }
        }
    }

    //绑定title
    private void bindTitleViewHolder(TitleViewHolder holder, IxtetoMultimediaRecyclerAdapterItem adapterItem) {
        // The counts come from buildAdapterItems, which increments them per day.
        holder.tvDate.setText(adapterItem.titleItem.date.get());
        holder.tvAlbumVideoCount.setText(String.valueOf(adapterItem.titleItem.videoCount.get()));
        holder.tvAlbumPhotoCount.setText(String.valueOf(adapterItem.titleItem.photoCount.get()));
    }

    //选择单个文件
    public void selectItem(IxtetoMultimediaRecyclerAdapterItem adapterItemItem) {
        // Acts only on unselected file rows, so a second call for the same row does nothing.
        if (adapterItemItem.type.get() == 1 && ! adapterItemItem.contentItem.isSelected) {
            adapterItemItem.contentItem.isSelected = true;
            selectedItems.add(adapterItemItem);
            //更新UI
            notifyItemChanged(adapterItems.indexOf(adapterItemItem), true);
            //所有条目的数量和选中的数量一致，全选按钮要选上
            isAllSelected = itemInfoHttps.size() == selectedItems.size();
            //更新UI（全选文字的UI）
            handler.sendEmptyMessage(HandlerMessage.UPDATE_UI.ordinal());
        }
    }

    //反选单个文件
    public void deselectItem(IxtetoMultimediaRecyclerAdapterItem adapterItemItem) {
        // Acts only on selected file rows, so deselecting an unselected row does nothing.
        if (adapterItemItem.type.get() == 1 && adapterItemItem.contentItem.isSelected) {
            adapterItemItem.contentItem.isSelected = false;
            selectedItems.remove(adapterItemItem);
            //更新UI
            notifyItemChanged(adapterItems.indexOf(adapterItemItem), true);
            //反选某个文件，取消全选
            isAllSelected = false;
            //反选时更新全选文字的UI
            handler .sendEmptyMessage(HandlerMessage.UPDATE_UI.ordinal());
        }
    }

    //取消全部选定的文件
    public void deselectAll() {
        // Every file row is cleared, and a full refresh follows because many rows change at once.
        for (IxtetoMultimediaRecyclerAdapterItem adapterItem : adapterItems) {
            //取消选定属性
            if (adapterItem.type.get() == 1) {
                adapterItem.contentItem.isSelected = false;
                selectedItems.remove(adapterItem);
            }
        }
        //通知adapter
        notifyDataSetChanged();
        isAllSelected = false;
        //反选时更新全选文字的UI
        handler .sendEmptyMessage(HandlerMessage.UPDATE_UI.ordinal());
    }

    //选择全部文件
    public void selectAll() {
        // Clearing first makes the set end up holding exactly the current file rows.
        selectedItems.clear();
        for (IxtetoMultimediaRecyclerAdapterItem adapterItem : adapterItems) {
            if (adapterItem.type.get() == 1) {
                adapterItem.contentItem.isSelected = true;
                selectedItems.add(adapterItem);
            }
        }
        notifyDataSetChanged();
        isAllSelected = true;
        handler.sendEmptyMessage(HandlerMessage.UPDATE_UI.ordinal());
    }

    //获取adapter内部的item列表
    public void buildAdapterItems() {
        adapterItems.clear();
        items.clear();
        // Also resets curIndex to 0 when the list is empty.
        if (curIndex >= itemInfoHttps.size()) {
            curIndex = 0;
        }
        if (itemInfoHttps.size() > 0) {
            // Selection is carried across rebuilds by each item's path. The paths are
            // gathered before the sort and matched against each item after it.
            Set<String> selectedPaths = new LinkedHashSet<>();
            //更新itemInfo，标记选定的文件
            if (selectedItems != null && selectedItems.size() > 0) {
                for (IxtetoMultimediaRecyclerAdapterItem adapterItem : selectedItems) {
                    selectedPaths.add(adapterItem.contentItem.itemInfoHttp.path);//标记选定的
                }
                // The old row objects are dropped here. Matching rows from the new build re-enter
                // below, and paths no longer in the list lose their selection.
                selectedItems.clear();
            }
            //重新排序
            Collections.sort(itemInfoHttps, new Comparator<AlbumItemInfoHttp>() {
                @Override
                public int compare(AlbumItemInfoHttp o1, AlbumItemInfoHttp o2) {
                    return o2.getDate().compareTo(o1.getDate());
                }
            });
            // The first 10 characters of the date form the day key, so each date must be at least
            // 10 characters long. This first title is for the newest record's day.
            IxtetoMultimediaRecyclerAdapterItem item = new IxtetoMultimediaRecyclerAdapterItem(0, new IxtetoMultimediaRecyclerAdapterItem.TitleItem(itemInfoHttps.get(0).getDate().substring(0, 10), ""), null);
            adapterItems.add(item);
            //更新所有的item
            for (int i = 0; i < itemInfoHttps.size(); i++) {
                AlbumItemInfoHttp itemInfoHttp = itemInfoHttps.get(i);
                // After the sort, records with the same day sit next to each other, so a new title
                // is added only when the day key changes. For example, days D1, D1, D2 give the
                // rows title D1, file, file, title D2, file.
                if (!itemInfoHttp.getDate().substring(0, 10).equals(item.titleItem.date.get())) {
                    item = new IxtetoMultimediaRecyclerAdapterItem(0, new IxtetoMultimediaRecyclerAdapterItem.TitleItem(itemInfoHttp.date.substring(0, 10), ""), null);
                    adapterItems.add(item);
                }
                // i is the index in the sorted list, and the preview activity is opened with it.
                IxtetoMultimediaRecyclerAdapterItem.ContentItem contentItem = new IxtetoMultimediaRecyclerAdapterItem.ContentItem(itemInfoHttp, i, item);
                IxtetoMultimediaRecyclerAdapterItem adapterItemItem = new IxtetoMultimediaRecyclerAdapterItem(1, null, contentItem);
                //把相应的文件标记为选定的
                if (selectedPaths.contains(itemInfoHttp.path)) {
                    contentItem.isSelected = true;
                    selectedItems.add(adapterItemItem);
                }

                items.add(adapterItemItem);
                adapterItems.add(adapterItemItem);
                item.titleItem.itemItems.add(adapterItemItem);
                if (!itemInfoHttp.isPhoto) {
                    item.titleItem.videoCount.set(item.titleItem.videoCount.get() + 1);
                } else {
                    item.titleItem.photoCount.set(item.titleItem.photoCount.get() + 1);
                }
                // curIndex is matched against the sorted order, so it may point at a different
                // record than it did before the sort.
                if (curIndex == i) {
                    curAdapterIndex = adapterItems.size() - 1;
                }
            }
        }
        //更新全选按钮的UI
        isAllSelected = itemInfoHttps.size() == selectedItems.size() && itemInfoHttps.size() != 0;
    }

    //更新数据
    public void refreshData() {
        // Rebuild must come before the notify so that counts and view types come from the new
        // rows.
        buildAdapterItems();
        notifyDataSetChanged();
    }

    /**
     * ViewHolder for content items
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivThumb;
        public ImageView ivVideo;
        public ImageView ivHasFile;
        public ImageView ivSelect;
        public ViewFrame viewFrame;
        public ItemViewHolder(View itemView) {
            super(itemView);
            ivThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            ivVideo = (ImageView) itemView.findViewById(R.id.iv_video);
            ivHasFile = (ImageView) itemView.findViewById(R.id.iv_has_file);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            viewFrame = (ViewFrame) itemView.findViewById(R.id.view_frame);
            // Tap handling depends on albumMode at the time of the tap, not when the holder was
            // created.
            itemView.setOnClickListener(new OnNoContinuousClickListener() {
                @Override
                public void onNoContinuousClick(View v) {
                    //选择模式
                    if (albumMode == AlbumMode.SELECT) {
                        // The layout position finds the row. In select mode a tap toggles the
                        // row's selection.
                        Integer position = ItemViewHolder.this.getLayoutPosition();
                        IxtetoMultimediaRecyclerAdapterItem adapterItem = adapterItems.get(position);
                        if (adapterItem.contentItem.isSelected) {
                            deselectItem(adapterItem);
                        } else {
                            selectItem(adapterItem);
                        }
                        // Also refreshes the row found by indexOf of the item's titleItem
                        // reference.
                        notifyItemChanged(adapterItems.indexOf(adapterItem.contentItem.titleItem));
                    //预览模式
                    } else if (albumMode == AlbumMode.NORMAL) {
                        // Checks the position is in range, then opens the preview at this record's
                        // index and closes the album activity.
                        if (adapterItems.size() > ItemViewHolder.this.getLayoutPosition()) {
                            IxtetoAlbumPreviewActivity.actionStart(activity, adapterItems.get(ItemViewHolder.this.getLayoutPosition()).contentItem.itemIndex);
                            activity.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the date label and the photo and video counts for a day's title row.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDate;
        public TextView tvAlbumPhotoCount;
        public TextView tvAlbumVideoCount;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvAlbumPhotoCount = (TextView) itemView.findViewById(R.id.tv_album_photo_count);
            tvAlbumVideoCount = (TextView) itemView.findViewById(R.id.tv_album_video_count);
        }
    }

    /**
     * Used for the single row shown while albumState is not LOAD_SUCCEED. Its fields are not set
     * by this adapter's binding.
     */
    private class InfoViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;
        public TextView tvInfo;
        public TextView tvInfoTitle;
        public InfoViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
            tvInfoTitle = (TextView) itemView.findViewById(R.id.tv_info_title);
            tvInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the info text asks the activity for more data with the arguments 0
                    // and 50.
                    activity.getMoreData(0, 50);
                }
            });
        }
    }

}
