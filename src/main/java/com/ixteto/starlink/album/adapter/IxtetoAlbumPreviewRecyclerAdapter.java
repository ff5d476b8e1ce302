/*
 * The thumbnail strip under the album preview. Adapter positions are list indexes shifted by 3,
 * with three invisible spacer rows at each end. The item at curIndex gets a frame, and tapping a
 * thumbnail sends a JUMP message with the list index to the handler. Each thumbnail is a cached
 * file named from an MD5 of path, size and date. If that file is missing, a file-info request is
 * sent, and its callback draws the image only if the holder still shows the same item. Video
 * width, height and fps come from the cached file's header or from that callback, and they decide
 * whether the HD badge is shown.
 */
package com.ixteto.starlink.album.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.IxtetoAblumRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;
import com.ixteto.sdk.utils.Md5Utils;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.multimedia.engine.AlbumConfig;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;
import com.ixteto.starlink.multimedia.engine.TypeInfo;
import com.ixteto.starlink.multimedia.enums.HandlerMessage;
import com.ixteto.starlink.multimedia.widget.ViewFrame;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IxtetoAlbumPreviewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "IxtetoAlbumPreviewRecyclerAdapter";

    private Activity activity;

    private List<AlbumItemInfoHttp> itemInfoHttps = new ArrayList<>();

    /**
     * This is a list index, not an adapter position; the framed item sits at adapter position
     * curIndex + 3.
     */
    private int curIndex = 0;

    private Handler handler;

    /**
     * Set after the first storage-full toast, so that toast appears at most once per adapter.
     */
    private boolean shownStorageFullToast = false;

    public IxtetoAlbumPreviewRecyclerAdapter(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void setList(List<AlbumItemInfoHttp> itemInfoHttps) {
        this.itemInfoHttps = new CopyOnWriteArrayList<>(itemInfoHttps);
        notifyDataSetChanged();
    }

    /**
     * The position is a list index, and its row is 3 further on, so item 0 refreshes row 3;
     * out-of-range positions are ignored.
     */
    public void modifyData(int position, AlbumItemInfoHttp itemInfoHttp) {
        if (position < itemInfoHttps.size() && position >= 0) {
            itemInfoHttps.set(position, itemInfoHttp);
            notifyItemChanged(position + 3);
        }
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
        // This rebinds rows 3 to size + 2 with a non-empty payload, so onBindViewHolder updates
        // the frame and badge without reloading the thumbnails.
        notifyItemRangeChanged(3, itemInfoHttps.size(), true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = activity.getLayoutInflater().inflate(R.layout.item_multimedia_recycler_preview, parent, false);
        return new PreviewMediaViewHolder(ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(itemView));
    }

    /**
     * This is left empty because all binding happens in the payload overload, which RecyclerView
     * calls instead of this one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        final PreviewMediaViewHolder previewMediaViewHolder = (PreviewMediaViewHolder) holder;

        // For example, with 5 items the count is 11: rows 3 to 7 show items 0 to 4, and rows 0 to
        // 2 and 8 to 10 are hidden spacers.
        if (position >= 3 && position <= itemInfoHttps.size() + 2) {
            previewMediaViewHolder.itemView.setVisibility(View.VISIBLE);
            previewMediaViewHolder.ivMediaType.setVisibility(View.VISIBLE);
            final AlbumItemInfoHttp itemInfoHttp = itemInfoHttps.get(position - 3);
            previewMediaViewHolder.viewFrame.setVisibility(curIndex + 3 == position ? View.VISIBLE : View.INVISIBLE);

            // A video gets the video icon, or the HD icon if its stored size qualifies; a photo
            // shows the raw icon or no badge at all.
            if (!itemInfoHttp.isPhoto) {
                previewMediaViewHolder.ivMediaType.setImageResource(R.mipmap.icon_multimedia_type_video);
                if (itemInfoHttp.isHD()) {
                    previewMediaViewHolder.ivMediaType.setImageResource(R.mipmap.icon_multimedia_type_hd);
                }
            } else {
                if (itemInfoHttp.isRaw) {
                    previewMediaViewHolder.ivMediaType.setImageResource(R.mipmap.icon_multimedia_type_raw);
                } else {
                    previewMediaViewHolder.ivMediaType.setVisibility(View.INVISIBLE);
                }
            }

            //图片Tag判断，防止回收复用Item时出现闪图
            if (payloads.size() == 0) {
                // The tag records which item this holder shows, and the callback below compares
                // against it before drawing.
                previewMediaViewHolder.ivPreviewMedia.setTag(itemInfoHttp.md5);
                // The cache name is the thumbnail directory for the device type, plus the MD5 of
                // path, fileSize and date, plus the original file's suffix; a change to any of
                // those three gives a different file.
                final String path = AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(), AlbumConfig.FILE_TYPE_THUMB0)
                        + Md5Utils.getMD5String(itemInfoHttp.path + itemInfoHttp.fileSize + itemInfoHttp.date) + TypeInfo.suffix(
                        itemInfoHttp.path);

                IxtetoAblumRequestManager.OnFileInfoCallBack onFileInfoCallBack = new IxtetoAblumRequestManager.OnFileInfoCallBack() {
                    @Override
                    public void onFileInfo(IxtetoCameraFileInfo ixtetoCameraFileInfo) {
                        // Results that arrive after the activity is destroyed are dropped.
                        if (activity == null || activity.isDestroyed()) {
                            return;
                        }

                        // The holder may have been reused for another item by now; in that case
                        // the image is not drawn, but the size data is still stored on the item.
                        boolean stillBound = itemInfoHttp.md5 != null && itemInfoHttp.md5.equals(
                                previewMediaViewHolder.ivPreviewMedia.getTag());
                        if (stillBound) {
                            ImageLoaderUtils.displayImage("file://" + path, previewMediaViewHolder.ivPreviewMedia);
                        }
                        // These values are stored on the item, so later binds see a nonzero width
                        // and skip reading the header.
                        itemInfoHttp.widht = ixtetoCameraFileInfo.width;
                        itemInfoHttp.height = ixtetoCameraFileInfo.height;
                        itemInfoHttp.fps = ixtetoCameraFileInfo.fps;
                        if (itemInfoHttp.isHD() && stillBound) {
                            previewMediaViewHolder.ivMediaType.setImageResource(R.mipmap.icon_multimedia_type_hd);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode, String msg) {
                        // Only statusCode 100 triggers the storage-full toast; any other failure
                        // leaves the thumbnail blank.
                        if (statusCode == 100) {
                            if (!shownStorageFullToast) {
                                ToastUtils.showToast(ResourcesUtils.getString(R.string.multimedia_error_storage_full));
                                shownStorageFullToast = true;
                            }
                        }
                    }
                };

                File imageFile = new File(path);
                if (imageFile.exists()) {
                    // Only videos whose width is still 0 read the header of the cached file.
                    if (!itemInfoHttp.isPhoto && itemInfoHttp.widht == 0) {
                        try (FileInputStream is = new FileInputStream(path)) {
                            byte[] b = new byte[40];
                            if (is.read(b) != -1) {
                                // The 12 characters from byte 21 are parsed as width*heightp
                                // followed by the fps digits; for example "1920*1080p30" gives
                                // 1920, 1080 and 30. Any parse error is printed and leaves the
                                // fields as they were set up to that point.
                                String info = new String(b, 21, 12);
                                itemInfoHttp.widht = Integer.parseInt(info.split("p")[0].split("\\*")[0]);
                                itemInfoHttp.height = Integer.parseInt(info.split("p")[0].split("\\*")[1]);
                                itemInfoHttp.fps = Integer.parseInt(info.split("p")[1].replaceAll("\\D", ""));
                                if (itemInfoHttp.isHD()) {
                                    previewMediaViewHolder.ivMediaType.setImageResource(R.mipmap.icon_multimedia_type_hd);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The cached thumbnail is shown whether or not the header could be parsed.
                    ImageLoaderUtils.displayImage("file://" + path, previewMediaViewHolder.ivPreviewMedia);
                } else {
                    // The old bitmap of a reused holder is cleared while the request runs.
                    previewMediaViewHolder.ivPreviewMedia.setImageBitmap(null);
                    // The same path is passed with the request, and the callback later loads the
                    // image from it.
                    IxtetoAblumRequestManager.getInstance()
                            .getFileDetailInfo(itemInfoHttp.toIxtetoCameraFileInfo(), path, 0, onFileInfoCallBack);
                }
            }
        } else {
            previewMediaViewHolder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The extra 6 rows are the three spacer rows at each end of the strip.
        return itemInfoHttps.size() + 6;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    private class PreviewMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView ivPreviewMedia;
        public ViewFrame viewFrame;
        public ImageView ivMediaType;

        public PreviewMediaViewHolder(View itemView) {
            super(itemView);
            ivPreviewMedia = (ImageView) itemView.findViewById(R.id.iv_preview_media);
            viewFrame = (ViewFrame) itemView.findViewById(R.id.view_frame);
            ivMediaType = (ImageView) itemView.findViewById(R.id.iv_media_type);
            ivPreviewMedia.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition();
            // Taps on spacer rows are ignored, and the message carries the list index, which is
            // the row minus 3.
            if (position > 2 && position < itemInfoHttps.size() + 3) {
                if (handler != null) {
                    handler.obtainMessage(HandlerMessage.JUMP.ordinal(), position - 3).sendToTarget();
                }
            }
        }
    }
}
