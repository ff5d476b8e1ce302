/*
 * Feeds a RecyclerView with album items grouped by day. Each run of items whose date strings share
 * the first ten characters gets a title row (view type 0), followed by one content row (view type
 * 1) per item. refreshData picks the photo or video list from MultimediaInstance according to
 * MultiMediaService.curType, rebuilds the flat row list and redraws everything. Rows are bound
 * through generated data-binding classes. Tapping a content row opens the preview activity for
 * that item.
 */
package com.ixteto.starlink.multimedia.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixteto.R;
import com.ixteto.databinding.ItemMultimediaRecyclerContentBinding;
import com.ixteto.databinding.ItemMultimediaRecyclerTitleBinding;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.multimedia.activity.IxtetoMultimediaPreviewActivity;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem;
import com.ixteto.starlink.multimedia.engine.MultiMediaService;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;

import java.util.Collections;
import java.util.Comparator;

public class IxtetoMultimediaRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source list for the rows; refreshData replaces it by reference. buildAdapterItems sorts it
     * in place, so the shared MultimediaInstance list is reordered too, and each itemIndex refers
     * to a position in that sorted order.
     */
    public ObservableList<AlbumItemInfoHttp> itemInfoHttps = new ObservableArrayList<>();
    /**
     * Flat row list whose indexes are the RecyclerView positions; every title row is directly
     * followed by the content rows of its day.
     */
    public ObservableList<IxtetoMultimediaRecyclerAdapterItem> adapterItems = new ObservableArrayList<>();

    private Context context;

    public IxtetoMultimediaRecyclerAdapter(Context context) {
        this.context = context;
        // itemInfoHttps is still the empty initial list here, so this leaves adapterItems empty;
        // rows appear only after refreshData.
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
        // The holder class follows the view type of the row, so any holder that is not an
        // ItemViewHolder is a title holder.
        if (holder instanceof ItemViewHolder) {
            bindItemViewHolder((ItemViewHolder) holder, adapterItems.get(position));
        } else {
            bindTitleViewHolder((TitleViewHolder) holder, adapterItems.get(position));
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

    private void bindItemViewHolder(ItemViewHolder holder, IxtetoMultimediaRecyclerAdapterItem adapterItem) {
        AlbumItemInfoHttp albumItemInfoHttp = adapterItem.contentItem.itemInfoHttp;

        holder.binding.setItemInfo(adapterItem.contentItem.itemInfoHttp);
        // INVISIBLE rather than GONE keeps the indicator's space in the layout, so recycled cells
        // keep the same shape.
        holder.binding.ivHasFile.setVisibility(adapterItem.contentItem.itemInfoHttp.hasFile() ? View.VISIBLE : View.INVISIBLE);
        ImageLoaderUtils.displayImage("file://" + albumItemInfoHttp.getLocalThumb0(), holder.binding.ivThumb);
    }

    private void bindTitleViewHolder(TitleViewHolder holder, IxtetoMultimediaRecyclerAdapterItem adapterItem) {
        holder.binding.setAdapterItem(adapterItem);
        // Read from the global current type at bind time, so it is correct only while curType
        // matches the list last loaded by refreshData.
        holder.binding.setIsPhoto(MultiMediaService.curType.get() == MultiMediaService.TYPE_PHOTO);
    }

    /**
     * Sorts the source newest-first, then walks it and opens a new title row whenever the
     * ten-character date prefix changes. Example: prefixes A, A, B give rows [title A, item 0,
     * item 1, title B, item 2]. Every date must be non-null and at least ten characters long, or
     * substring throws.
     */
    private void buildAdapterItems() {
        adapterItems.clear();

        if (itemInfoHttps.size() > 0) {
            Collections.sort(itemInfoHttps, new Comparator<AlbumItemInfoHttp>() {
                @Override
                public int compare(AlbumItemInfoHttp albumItemInfoHttp, AlbumItemInfoHttp t1) {
                    // The arguments are compared in reverse order, which gives a descending sort
                    // on the date strings.
                    return t1.getDate().compareTo(albumItemInfoHttp.getDate());
                }
            });

            // The first title is seeded from element 0, so the loop's first comparison matches and
            // no duplicate title is added.
            IxtetoMultimediaRecyclerAdapterItem titleItem = new IxtetoMultimediaRecyclerAdapterItem(0, new IxtetoMultimediaRecyclerAdapterItem.TitleItem(itemInfoHttps.get(0).getDate().substring(0, 10), ""), null);
            adapterItems.add(titleItem);

            for (int i = 0; i < itemInfoHttps.size(); i++) {
                AlbumItemInfoHttp albumItemInfo = itemInfoHttps.get(i);

                if (!albumItemInfo.getDate().substring(0, 10).equals(titleItem.titleItem.date.get())) {
                    titleItem = new IxtetoMultimediaRecyclerAdapterItem(0, new IxtetoMultimediaRecyclerAdapterItem.TitleItem(albumItemInfo.date.substring(0, 10), ""), null);
                    adapterItems.add(titleItem);
                }

                // The content row keeps its index in the sorted list and a link back to its title;
                // the title's itemItems collects its rows.
                IxtetoMultimediaRecyclerAdapterItem adapterItemItem = new IxtetoMultimediaRecyclerAdapterItem(1, null, new IxtetoMultimediaRecyclerAdapterItem.ContentItem(albumItemInfo, i, titleItem));

                adapterItems.add(adapterItemItem);
                titleItem.titleItem.itemItems.add(adapterItemItem);
            }
        }
    }

    public void refreshData() {
        itemInfoHttps = MultiMediaService.curType.get() == MultiMediaService.TYPE_PHOTO ? MultimediaInstance.itemInfoHttpPhotos : MultimediaInstance.itemInfoHttpVideos;

        buildAdapterItems();
        // The whole row list was rebuilt, so only a full refresh keeps the positions consistent.
        notifyDataSetChanged();
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        public ItemMultimediaRecyclerTitleBinding binding;

        public TitleViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ItemMultimediaRecyclerContentBinding binding;

        public ItemViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            // getAdapterPosition returns NO_POSITION while a layout update is pending; without
            // this check, get(-1) would throw.
            if (position != RecyclerView.NO_POSITION) {
                // The item's index in the sorted source list is passed, not the row position. In
                // the example [title A, item 0, item 1, title B, item 2], tapping row 4 passes
                // index 2.
                IxtetoMultimediaPreviewActivity.actionStart(context, adapterItems.get(position).contentItem.itemIndex);
            }
        }
    }
}
