/*
 * The row list is built once in the constructor from the caller's list, using the same day
 * grouping as the plain adapter. Tapping a content row toggles that row, while tapping a title
 * row's action text toggles every row of its day. selectItem and deselectItem are the only methods
 * that change selection. They keep each row's isSelected, the global and per-day selected lists
 * and both all-selected flags in step, and rebind only the affected rows. Views are held through
 * findViewById rather than data binding, and each content row shows a media-type badge.
 */
package com.ixteto.starlink.multimedia.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the same day-grouped rows as IxtetoMultimediaRecyclerAdapter and adds multi-selection. It
 * tracks selectedItems for the whole list and a selectedItems list for each day, each with an
 * isAllSelected flag. Every change posts message 0 to the handler.
 */
public class IxtetoMultimediaSelectRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flat row list indexed by RecyclerView position; each title row is followed by the content
     * rows of its day.
     */
    public List<IxtetoMultimediaRecyclerAdapterItem> adapterItems = new ArrayList<>();
    /**
     * Selected content rows in the order they were picked. Each row appears at most once, because
     * selectItem skips rows already selected.
     */
    public List<IxtetoMultimediaRecyclerAdapterItem> selectedItems = new ArrayList<>();
    public List<AlbumItemInfoHttp> itemInfoHttps;
    /**
     * True only when the number of selected rows equals the size of the source list; it is cleared
     * by any deselect.
     */
    public Boolean isAllSelected = false;

    private Context context;
    /**
     * Receives message 0 after every single selection change, so selecting a whole day sends one
     * message per newly selected row.
     */
    private Handler handler;

    public IxtetoMultimediaSelectRecyclerAdapter(Context context, List<AlbumItemInfoHttp> itemInfoHttps, Handler handler) {
        this.context = context;
        // The caller's list is kept by reference. buildAdapterItems() sorts it in place, so the
        // caller sees the new order.
        this.itemInfoHttps = itemInfoHttps;
        this.handler = handler;
        buildAdapterItems();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                holder = new TitleViewHolder(ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_multimedia_recycler_title));
                break;
            case 1:
                holder = new ItemViewHolder(ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_multimedia_recycler_content));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // binding is done in the payload overload below
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Payloads are non-empty only for content rows notified with true by selectItem or
        // deselectItem. Title rows are notified without a payload and always rebind in full.
        if (holder instanceof ItemViewHolder) {
            bindItemViewHolder((ItemViewHolder)holder, adapterItems.get(position), payloads);
        } else {
            bindTitleViewHolder((TitleViewHolder)holder, adapterItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return adapterItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return adapterItems.get(position).type.get();
    }

    private void bindItemViewHolder(ItemViewHolder holder, IxtetoMultimediaRecyclerAdapterItem adapterItem, List<Object> payloads) {
        AlbumItemInfoHttp albumItemInfoHttp = adapterItem.contentItem.itemInfoHttp;

        // Visibility is reset first because holders are recycled; only plain, non-raw photos end
        // with the badge hidden.
        holder.ivVideo.setVisibility(View.VISIBLE);
        if (!albumItemInfoHttp.isPhoto) {   // 视频
            holder.ivVideo.setImageResource(R.mipmap.icon_multimedia_type_video);
            // This runs after the video icon is set, so for videos taller than 1080 it replaces
            // that icon.
            if (albumItemInfoHttp.height > 1080) {
                holder.ivVideo.setImageResource(R.mipmap.icon_multimedia_type_hd);
            }
        } else if (albumItemInfoHttp.isRaw) {// 照片
            holder.ivVideo.setImageResource(R.mipmap.icon_multimedia_type_raw);
        } else {
            holder.ivVideo.setVisibility(View.INVISIBLE);
        }
        holder.ivSelect.setVisibility(adapterItem.contentItem.isSelected ? View.VISIBLE : View.INVISIBLE);
        holder.ivHasFile.setVisibility(albumItemInfoHttp.hasFile() ? View.VISIBLE : View.INVISIBLE);
        holder.ivThumb.setTag(albumItemInfoHttp);
        // a payload means only the selection state changed, so the thumbnail is kept
        if(payloads.size() == 0){
            ImageLoaderUtils.displayImage("file://" + albumItemInfoHttp.getLocalThumb0(), holder.ivThumb);
        }

    }

    private void bindTitleViewHolder(TitleViewHolder holder, IxtetoMultimediaRecyclerAdapterItem adapterItem) {
        holder.tvDate.setText(adapterItem.titleItem.date.get());
        // The action text offers deselect once every item of the day is selected, and select
        // otherwise.
        holder.tvAlbumCount.setText(adapterItem.titleItem.isAllSelected.get() ? context.getString(R.string.multimedia_select_deselect) : context.getString(R.string.multimedia_select_select));
    }

    /**
     * Acts only on unselected content rows, so select-all over a partly selected day skips the
     * rows already chosen. The day flag compares counts: with 3 items of which 2 are selected,
     * selecting the third gives 3 == 3, so the flag becomes true and the title label flips.
     */
    public void selectItem(IxtetoMultimediaRecyclerAdapterItem adapterContentItem) {
        if (adapterContentItem.type.get() == 1 &&
                !adapterContentItem.contentItem.isSelected) {
            IxtetoMultimediaRecyclerAdapterItem adapterTitleItem = adapterContentItem.contentItem.titleItem;

            adapterContentItem.contentItem.isSelected = true;
            selectedItems.add(adapterContentItem);
            adapterTitleItem.titleItem.selectedItems.add(adapterContentItem);
            adapterTitleItem.titleItem.isAllSelected.set(adapterTitleItem.titleItem.selectedItems.size() == adapterTitleItem.titleItem.itemItems.size());
            isAllSelected = (itemInfoHttps.size() == selectedItems.size());
            // The true payload marks a selection-only change, so bindItemViewHolder keeps the
            // loaded thumbnail. The title row is notified without a payload so that its label
            // refreshes.
            notifyItemChanged(adapterItems.indexOf(adapterContentItem),true);
            notifyItemChanged(adapterItems.indexOf(adapterTitleItem));

            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Mirrors selectItem for selected content rows. Both all-selected flags can be cleared without
     * recounting, because at least one row is now unselected.
     */
    public void deselectItem(IxtetoMultimediaRecyclerAdapterItem adapterContentItem) {
        if (adapterContentItem.type.get() == 1 &&
                adapterContentItem.contentItem.isSelected) {
            IxtetoMultimediaRecyclerAdapterItem adapterTitleItem = adapterContentItem.contentItem.titleItem;

            adapterContentItem.contentItem.isSelected = false;
            selectedItems.remove(adapterContentItem);
            adapterTitleItem.titleItem.selectedItems.remove(adapterContentItem);
            adapterTitleItem.titleItem.isAllSelected.set(false);
            isAllSelected = false;
            notifyItemChanged(adapterItems.indexOf(adapterContentItem), true);
            notifyItemChanged(adapterItems.indexOf(adapterTitleItem));

            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Same grouping as in the plain adapter. The caller's list is sorted newest-first in place,
     * and each content row records its index in that sorted order plus its title row.
     */
    private void buildAdapterItems() {
        adapterItems.clear();

        if (itemInfoHttps.size() > 0) {
            Collections.sort(itemInfoHttps, new Comparator<AlbumItemInfoHttp>() {
                @Override
                public int compare(AlbumItemInfoHttp albumItemInfoHttp, AlbumItemInfoHttp t1) {
                    // Reversed arguments give a descending order of the date strings.
                    return t1.getDate().compareTo(albumItemInfoHttp.getDate());
                }
            });

            // Seeding the first title from element 0 keeps the loop from adding a duplicate title
            // for the first day.
            IxtetoMultimediaRecyclerAdapterItem titleItem = new IxtetoMultimediaRecyclerAdapterItem(0, new IxtetoMultimediaRecyclerAdapterItem.TitleItem(itemInfoHttps.get(0).getDate().substring(0, 10), ""), null);
            adapterItems.add(titleItem);

            for (int i = 0; i < itemInfoHttps.size(); i++) {
                AlbumItemInfoHttp albumItemInfo = itemInfoHttps.get(i);

                if (!albumItemInfo.getDate().substring(0, 10).equals(titleItem.titleItem.date.get())) {
                    titleItem = new IxtetoMultimediaRecyclerAdapterItem(0, new IxtetoMultimediaRecyclerAdapterItem.TitleItem(albumItemInfo.date.substring(0, 10), ""), null);
                    adapterItems.add(titleItem);
                }

                IxtetoMultimediaRecyclerAdapterItem adapterItemItem = new IxtetoMultimediaRecyclerAdapterItem(1, null, new IxtetoMultimediaRecyclerAdapterItem.ContentItem(albumItemInfo, i, titleItem));
                adapterItems.add(adapterItemItem);
                titleItem.titleItem.itemItems.add(adapterItemItem);
            }
        }
    }

    /**
     * Only the count text is clickable; it acts as the day's select-all/deselect-all toggle, and
     * the album icon is hidden.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvDate;
        public ImageView ivAlbum;
        public TextView tvAlbumCount;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            ivAlbum = (ImageView) itemView.findViewById(R.id.iv_album);
            tvAlbumCount = (TextView) itemView.findViewById(R.id.tv_album_count);

            ivAlbum.setVisibility(View.INVISIBLE);
            tvAlbumCount.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            IxtetoMultimediaRecyclerAdapterItem adapterItem = adapterItems.get(position);

            // When the whole day is selected, every row is deselected. Otherwise selectItem is
            // called on every row and skips those already selected, so only newly selected rows
            // send notifications and handler messages.
            if (adapterItem.titleItem.isAllSelected.get()) {
                for (IxtetoMultimediaRecyclerAdapterItem adapterItemItem : adapterItem.titleItem.itemItems) {
                    deselectItem(adapterItemItem);
                }
            } else {
                for (IxtetoMultimediaRecyclerAdapterItem adapterItemItem : adapterItem.titleItem.itemItems) {
                    selectItem(adapterItemItem);
                }
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivThumb;
        public ImageView ivVideo;
        public ImageView ivHasFile;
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
        public void onClick(View view) {
            Integer position = getLayoutPosition();
            IxtetoMultimediaRecyclerAdapterItem adapterItemItem = adapterItems.get(position);

            // A single tap flips the row between selected and unselected through the shared
            // methods, which keep all the counters and flags in step.
            if (adapterItemItem.contentItem.isSelected) {
                deselectItem(adapterItemItem);
            } else {
                selectItem(adapterItemItem);
            }
        }
    }
}
