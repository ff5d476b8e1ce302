/*
 * Shows the thumbnail strip under the preview pager, padded with three empty slots at each end so
 * every real item can scroll to the middle. Adapter position p maps to list index p - 3. The index
 * and a needShow flag go into the data binding, which receives the whole list in the holder's
 * constructor. firstVisibleItem holds the pager's current index and decides which thumbnail shows
 * its frame. A tap on a real thumbnail posts JUMP with its index to the handler.
 */
package com.ixteto.starlink.multimedia.adapter;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteto.R;
import com.ixteto.databinding.ItemMultimediaRecyclerPreviewBinding;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.enums.HandlerMessage;

import java.util.List;

/**
 * 预览界面多媒体文件列表适配器
 */
public class IxtetoMultimediaPreviewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 父Activity
     */
    private Activity activity;
    /**
     * viewPager 当前显示的是第几个元素
     */
    public ObservableInt firstVisibleItem;

    /**
     * 所有的多媒体文件列表
     */
    private ObservableList<AlbumItemInfoHttp> itemInfoHttps;
    /**
     * 父类的hanlder
     */
    private Handler handler;

    public IxtetoMultimediaPreviewRecyclerAdapter(Activity activity, ObservableList<AlbumItemInfoHttp> itemInfoHttps, Handler handler) {
        this.activity = activity;
        this.itemInfoHttps = itemInfoHttps;
        // Starts at index 0, so before any update the first real item, at position 3, draws its
        // frame.
        firstVisibleItem = new ObservableInt(0);
        this.handler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View itemView = inflater.inflate(R.layout.item_multimedia_recycler_preview, parent, false);
        itemView = ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(itemView);
        return new PreviewMediaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // NO-OP
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        PreviewMediaViewHolder previewMediaViewHolder = (PreviewMediaViewHolder) holder;
        //除去横向列表占位的3个，保证当前item需要显示
        boolean needShow = position >= 3 && position <= itemInfoHttps.size() + 2;
        //及时更新itemView显示的item（因为propertyChanged是按照Index更新的）
        previewMediaViewHolder.binding.setIndex(position - 3);
        previewMediaViewHolder.binding.setNeedShow(needShow);
        // With five files getItemCount is 11. Positions 0 to 2 and 8 to 10 are padding, with
        // needShow false and index -3 to -1 or 5 to 7, while positions 3 to 7 bind files 0 to 4.
        if (needShow) {
            AlbumItemInfoHttp albumItemInfoHttp = itemInfoHttps.get(position - 3);
            // The frame is shown only on the thumbnail whose index equals firstVisibleItem and is
            // hidden on every other, so a recycled view drops a stale frame.
            previewMediaViewHolder.binding.viewFrame.setVisibility(firstVisibleItem.get() == (position - 3) ? View.VISIBLE : View.INVISIBLE);
            //只有当前item显示了才进行如下逻辑
            AlbumItemInfoHttp itemInfoHttp = itemInfoHttps.get(position - 3);
            previewMediaViewHolder.binding.ivMediaType.setVisibility(View.VISIBLE);
            // Same badge rule as the local list: video icon, HD icon when height is above 1080,
            // raw icon for raw photos, otherwise no badge.
            if (!itemInfoHttp.isPhoto) {
                previewMediaViewHolder.binding.ivMediaType.setImageResource(R.mipmap.icon_multimedia_type_video);
                if (itemInfoHttp.height > 1080) {
                    previewMediaViewHolder.binding.ivMediaType.setImageResource(R.mipmap.icon_multimedia_type_hd);
                }
            } else {
                if (itemInfoHttp.isRaw) {
                    previewMediaViewHolder.binding.ivMediaType.setImageResource(R.mipmap.icon_multimedia_type_raw);
                } else {

                    previewMediaViewHolder.binding.ivMediaType.setVisibility(View.INVISIBLE);
                }
            }
            //只有完整绑定时才加载缩略图
            if (payloads.size() == 0) {
                ImageLoaderUtils.displayImage("file://" + albumItemInfoHttp.getLocalThumb0(), previewMediaViewHolder.binding.ivPreviewMedia);
            }
        }
    }

    @Override
    public int getItemCount() {
        // -3 & +3是为了使得所有的item都能移动到中间
        return itemInfoHttps.size() + 6;
    }

    private class PreviewMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * 使用databinding绑定
         */
        public ItemMultimediaRecyclerPreviewBinding binding;

        public PreviewMediaViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            // The binding gets the list once here. Later binds only change index and needShow, so
            // the layout reads its item from the list by index.
            binding.setItemInfoHttps(itemInfoHttps);
            binding.ivPreviewMedia.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition();
            // Uses the same real-item range as needShow, positions 3 to size + 2, so taps on
            // padding slots do nothing.
            if (position > 2 && position < itemInfoHttps.size() + 3) {
                // obj carries the list index rather than the adapter position.
                Message message = handler.obtainMessage(HandlerMessage.JUMP.ordinal(), position - 3);
                message.sendToTarget();
            }
        }
    }
}
