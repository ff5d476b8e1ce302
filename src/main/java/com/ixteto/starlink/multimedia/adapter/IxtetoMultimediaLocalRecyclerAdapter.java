/*
 * Turns local media files into a date-grouped grid with selection. buildAdapterItems sorts the
 * files newest first and flattens them into adapterItems, where each title row (type 0) is
 * followed by its file rows (type 1); it also fills items with file rows only. A title's count
 * label selects or clears its whole group. A file tap either toggles that file once isSelectMode
 * is on or opens the preview activity. selectItem and deselectItem keep the file's isSelected
 * flag, the selectedItems set and the title's selected list and isAllSelected flag in step,
 * refresh both rows and post UPDATE_UI to the handler.
 */
package com.ixteto.starlink.multimedia.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.multimedia.activity.IxtetoMultimediaLocalPreviewActivity;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem;
import com.ixteto.starlink.multimedia.enums.HandlerMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 多媒体文件适配器
 */

public class IxtetoMultimediaLocalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 父Activity
     */
    private Activity activity;
    /**
     * Handler
     */
    private Handler handler;
    /**
     * 所有的多媒体文件
     */
    public List<AlbumItemInfoHttp> itemInfoHttps;
    /**
     * 所有的适配数据
     */
    public List<IxtetoMultimediaRecyclerAdapterItem> adapterItems = new ArrayList<>();
    /**
     * 所有被选中的数据
     */
    public Set<IxtetoMultimediaRecyclerAdapterItem> selectedItems = new HashSet<>();
    /**
     * 所有的数据
     */
    public List<IxtetoMultimediaRecyclerAdapterItem> items = new ArrayList<>();
    /**
     * 进入选择模式
     */
    public Boolean isSelectMode;

    /**
     * Building happens here, so rows exist before the first layout. buildAdapterItems sorts the
     * caller's itemInfoHttps list in place.
     */
    public IxtetoMultimediaLocalRecyclerAdapter(Activity activity, Handler handler, List<AlbumItemInfoHttp> itemInfoHttps) {
        this.activity = activity;
        this.handler = handler;
        this.itemInfoHttps = itemInfoHttps;
        // Selection mode starts off, so file taps open the preview until a title's select label is
        // tapped.
        isSelectMode = false;
        buildAdapterItems();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View types come from getItemViewType: 0 is a date title row and 1 is a file row,
        // matching the types given in buildAdapterItems.
        switch (viewType) {
            // Both layouts are passed through ScreenAdapterUtils with 1920 and 1080 before being
            // wrapped; any other viewType leaves viewHolder null.
            case 0:
                viewHolder = new TitleViewHolder(ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(R.layout.item_multimedia_recycler_title));
                break;
            case 1:
                viewHolder = new ItemViewHolder(ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(R.layout.item_multimedia_recycler_content));
                break;
        }
        return viewHolder;
    }

    /**
     * RecyclerView binds through the three-argument overload below, which is overridden here, so
     * all binding happens there.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // NO-OP
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Title rows ignore payloads. File rows use them to skip reloading the thumbnail on the
        // partial updates that selectItem and deselectItem send.
        if (holder instanceof ItemViewHolder) {
            //item 类型的数据
            bindItemViewHolder((ItemViewHolder) holder, adapterItems.get(position), payloads);
        } else {
            // title 类型的数据
            bindTitleViewHolder((TitleViewHolder) holder, adapterItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Counts title rows and file rows together, matching the flattened adapterItems.
        return adapterItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This is 0 for title rows and 1 for file rows, as assigned in buildAdapterItems.
        return adapterItems.get(position).type.get();
    }

    /**
     * 当前item为title类型
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * 日期
         */
        public TextView tvDate;
        /**
         * 相册图标
         */
        public ImageView ivAlbum;
        /**
         * 相册数量
         */
        public TextView tvAlbumCount;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            ivAlbum = (ImageView) itemView.findViewById(R.id.iv_album);
            tvAlbumCount = (TextView) itemView.findViewById(R.id.tv_album_count);
            // The album icon is hidden but still takes its space. tvAlbumCount works as the
            // select-all or cancel button for this date group.
            ivAlbum.setVisibility(View.INVISIBLE);
            tvAlbumCount.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //标识"全选"或"取消"被点击
            isSelectMode = true;
            // The title row at this position owns its group's file rows in titleItem.itemItems.
            int position = getAdapterPosition();
            IxtetoMultimediaRecyclerAdapterItem adapterItem = adapterItems.get(position);
            //判断"全选"还是"取消"
            if (adapterItem.titleItem.isAllSelected.get()) {
                for (IxtetoMultimediaRecyclerAdapterItem adapterItemItem : adapterItem.titleItem.itemItems) {
                    //现在是"取消"状态,点击"取消"后所有都处于非选中状态
                    deselectItem(adapterItemItem);
                }
            } else {
                for (IxtetoMultimediaRecyclerAdapterItem adapterItemItem : adapterItem.titleItem.itemItems) {
                    //现在是"全选"状态,点击"全选"后所有都处于选中状态
                    selectItem(adapterItemItem);
                }
            }
            //通知刷新当前title
            notifyItemChanged(position);
        }
    }

    /**
     * 当前item为文件类型
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * 多媒体缩略图
         */
        public ImageView ivThumb;
        /**
         * 多媒体类型(视频,高清视频...)
         */
        public ImageView ivVideo;
        /**
         * 多媒体是否已下载
         */
        public ImageView ivHasFile;
        /**
         * 文件是否被选中
         */
        public ImageView ivSelect;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            ivVideo = (ImageView) itemView.findViewById(R.id.iv_video);
            ivHasFile = (ImageView) itemView.findViewById(R.id.iv_has_file);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A file tap only toggles selection after a title's select label has switched
            // isSelectMode on; within this class only the constructor sets it back to false.
            if (isSelectMode) {
                //选择模式
                Integer position = getLayoutPosition();
                IxtetoMultimediaRecyclerAdapterItem adapterContentItem = adapterItems.get(position);
                if (adapterContentItem.contentItem.isSelected) {
                    //取消选中
                    deselectItem(adapterContentItem);
                } else {
                    //选中
                    selectItem(adapterContentItem);
                }
                //刷新所属title
                notifyItemChanged(adapterItems.indexOf(adapterContentItem.contentItem.titleItem));
            } else {
                // itemIndex is the loop index i from buildAdapterItems, meaning the position in the
                // sorted itemInfoHttps.
                IxtetoMultimediaLocalPreviewActivity.actionStart(activity, adapterItems.get(getLayoutPosition()).contentItem.itemIndex, items, selectedItems);
            }
        }
    }

    /**
     * 将当前item绑定ItemViewHolder
     *
     * @param holder
     * @param adapterItem
     */
    private void bindItemViewHolder(ItemViewHolder holder, IxtetoMultimediaRecyclerAdapterItem adapterItem, List<Object> payloads) {
        AlbumItemInfoHttp albumItemInfoHttp = adapterItem.contentItem.itemInfoHttp;
        //显示出的视频类型
        holder.ivVideo.setVisibility(View.VISIBLE);
        // Badge rule: a video shows the video icon, replaced by the HD icon when height exceeds
        // 1080 (a 2160-high clip gets HD, a 1080-high one stays plain video). A photo shows the
        // raw icon when isRaw is set, otherwise no badge.
        if (!albumItemInfoHttp.isPhoto) {
            holder.ivVideo.setImageResource(R.mipmap.icon_multimedia_type_video);
            if (albumItemInfoHttp.height > 1080) {
                holder.ivVideo.setImageResource(R.mipmap.icon_multimedia_type_hd);
            }
        } else {
            if (albumItemInfoHttp.isRaw) {
                holder.ivVideo.setImageResource(R.mipmap.icon_multimedia_type_raw);
            } else {
                holder.ivVideo.setVisibility(View.INVISIBLE);
            }
        }
        //文件选中
        holder.ivSelect.setVisibility(adapterItem.contentItem.isSelected ? View.VISIBLE : View.INVISIBLE);
        //已下载本地
        holder.ivHasFile.setVisibility(View.INVISIBLE);
        // A non-empty payload comes from the notifyItemChanged(index, true) calls in selectItem
        // and deselectItem, so only the overlays above are refreshed and the thumbnail is not
        // reloaded from the local file.
        if (payloads.size() == 0) {
            //显示缩略图
            ImageLoaderUtils.displayImage("file://" + albumItemInfoHttp.getLocalPath(), holder.ivThumb);
        }
    }

    /**
     * 将当前item绑定TitleViewHolder
     *
     * @param holder
     */
    private void bindTitleViewHolder(TitleViewHolder holder, IxtetoMultimediaRecyclerAdapterItem adapterItem) {
        // The label switches between the select and deselect strings according to isAllSelected,
        // which TitleViewHolder.onClick reads to choose its action.
        holder.tvDate.setText(adapterItem.titleItem.date.get());
        holder.tvAlbumCount.setText(adapterItem.titleItem.isAllSelected.get() ? activity.getString(R.string.multimedia_select_deselect) : activity.getString(R.string.multimedia_select_select));
    }

    /**
     * 选中当前item
     *
     * @param adapterItemItem
     */
    public void selectItem(IxtetoMultimediaRecyclerAdapterItem adapterItemItem) {
        // Only file rows (type 1) are acted on; a title row passed in is ignored.
        if (adapterItemItem.type.get() == 1) {
            // The owning title row is reached through contentItem.titleItem. After this file is
            // marked, isAllSelected is recomputed by comparing counts: in a group of three with
            // two selected it stays false, and the third selection makes it true.
            IxtetoMultimediaRecyclerAdapterItem adapterTitleItem = adapterItemItem.contentItem.titleItem;
            //选中
            adapterItemItem.contentItem.isSelected = true;
            //添加到选中列表
            selectedItems.add(adapterItemItem);
            //添加到所属title的选中列表
            adapterTitleItem.titleItem.selectedItems.add(adapterItemItem);
            //判断title下的所有item是否都被选中
            adapterTitleItem.titleItem.isAllSelected.set(adapterTitleItem.titleItem.selectedItems.size() == adapterTitleItem.titleItem.itemItems.size());
            //刷新当前item
            notifyItemChanged(adapterItems.indexOf(adapterItemItem),true);
            //刷新所属title
            notifyItemChanged(adapterItems.indexOf(adapterTitleItem));
            //更新UI列表的选择数量
            handler.sendEmptyMessage(HandlerMessage.UPDATE_UI.ordinal());
        }
    }

    /**
     * 不选中当前item
     *
     * @param adapterItemItem
     */
    public void deselectItem(IxtetoMultimediaRecyclerAdapterItem adapterItemItem) {
        // Acting only on selected file rows lets the title's cancel loop pass every child without
        // sending refreshes for unselected ones. Any single deselection clears isAllSelected,
        // since the group can no longer be complete.
        if (adapterItemItem.type.get() == 1 && adapterItemItem.contentItem.isSelected) {
            IxtetoMultimediaRecyclerAdapterItem adapterTitleItem = adapterItemItem.contentItem.titleItem;
            //未选中
            adapterItemItem.contentItem.isSelected = false;
            //从选中列表中移除
            selectedItems.remove(adapterItemItem);
            //从所属title的选中列表中移除
            adapterTitleItem.titleItem.selectedItems.remove(adapterItemItem);
            //title下已有未选中的item
            adapterTitleItem.titleItem.isAllSelected.set(false);
            //刷新当前item
            notifyItemChanged(adapterItems.indexOf(adapterItemItem),true);
            //刷新所属title
            notifyItemChanged(adapterItems.indexOf(adapterTitleItem));
            //更新UI列表的选择数量
            handler.sendEmptyMessage(HandlerMessage.UPDATE_UI.ordinal());

        }
    }

    /**
     * 构造适配数据
     */
    private void buildAdapterItems() {
        //清除原来的数据
        adapterItems.clear();
        // With an empty list no rows are built, so getItemCount returns 0.
        if (itemInfoHttps.size() > 0) {
            //按时间的降序排列
            Collections.sort(itemInfoHttps, new Comparator<AlbumItemInfoHttp>() {
                // Dates are compared as strings, newest first, so the order follows time only if
                // getDate() returns a format that sorts the same way lexically.
                @Override
                public int compare(AlbumItemInfoHttp o1, AlbumItemInfoHttp o2) {
                    //降序排列使用o2.compareTo(o1)
                    return o2.getDate().compareTo(o1.getDate());
                }
            });
            //生成对应的适配数据
            IxtetoMultimediaRecyclerAdapterItem adapterTitleItem = new IxtetoMultimediaRecyclerAdapterItem(0, new IxtetoMultimediaRecyclerAdapterItem.TitleItem(itemInfoHttps.get(0).getDate().substring(0, 10), ""), null);
            // The first title row takes the first ten characters of the newest file's date.
            adapterItems.add(adapterTitleItem);
            for (int i = 0; i < itemInfoHttps.size(); i++) {
                AlbumItemInfoHttp albumItemInfoHttp = itemInfoHttps.get(i);
                // A new title row starts whenever a file's ten-character prefix differs from the
                // current title's. Sorted files with prefixes A, A, B give title A, file 0, file
                // 1, title B, file 2.
                if (!albumItemInfoHttp.getDate().substring(0, 10).equals(adapterTitleItem.titleItem.date.get())) {
                    adapterTitleItem = new IxtetoMultimediaRecyclerAdapterItem(0, new IxtetoMultimediaRecyclerAdapterItem.TitleItem(albumItemInfoHttp.date.substring(0, 10), ""), null);
                    adapterItems.add(adapterTitleItem);
                }
                // i is the file's index in the sorted itemInfoHttps and becomes
                // contentItem.itemIndex, which ItemViewHolder passes to the preview activity. The
                // content also keeps a link to its title row for selection bookkeeping.
                IxtetoMultimediaRecyclerAdapterItem.ContentItem contentItem = new IxtetoMultimediaRecyclerAdapterItem.ContentItem(albumItemInfoHttp, i, adapterTitleItem);
                IxtetoMultimediaRecyclerAdapterItem adapterItemItem = new IxtetoMultimediaRecyclerAdapterItem(1, null, contentItem);
                // Each file row is recorded three times: in items (files only, handed to the
                // preview), in adapterItems (the visible rows) and in its title's itemItems (used
                // by select-all).
                items.add(adapterItemItem);
                adapterItems.add(adapterItemItem);
                adapterTitleItem.titleItem.itemItems.add(adapterItemItem);
            }
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Rebuilds the rows from the current itemInfoHttps, re-sorting it, then redraws every row
        // because any position may have shifted.
        buildAdapterItems();
        notifyDataSetChanged();
    }
}
