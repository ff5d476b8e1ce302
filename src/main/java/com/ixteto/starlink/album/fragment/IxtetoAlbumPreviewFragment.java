/*
 * Shows one album item full screen, taking the item from the fragment arguments. The preview comes
 * from a THUMB1 cache file named by the MD5 of the item's path, size and date, plus a type marker.
 * If that file is missing, the request manager is asked for it at that path, and the image is
 * shown when the callback fires. Taps on the image toggle the host activity's title bar. Taps on
 * the video icon open a player, either for a local copy or for a stream.
 */
package com.ixteto.starlink.album.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.IxtetoAblumRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;
import com.ixteto.sdk.utils.Md5Utils;
import com.ixteto.starlink.album.activity.IxtetoAlbumPreviewActivity;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.mediaplayer.PLVideoPlayerActivity;
import com.ixteto.starlink.mediaplayer.VideoPlayerActivity;
import com.ixteto.starlink.multimedia.engine.AlbumConfig;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;
import com.ixteto.starlink.multimedia.engine.TypeInfo;
import com.ixteto.starlink.multimedia.widget.IxtetoPreviewImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 相册预览fragment
 */
public class IxtetoAlbumPreviewFragment extends IxtetoBaseFragment {

    private AlbumItemInfoHttp itemInfoHttp;

    private View viewRoot;
    public IxtetoPreviewImageView pivPreviewPhoto;
    private ImageView ivHasFile;
    private ImageView ivVideo;

    public IxtetoAlbumPreviewFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated through the base class's screen adapter. initUI must run before
        // initData, which uses the views that initUI finds.
        viewRoot = getScreenAdapter(1920, 1080).adapterViewW(R.layout.fragment_multimedia_preview);
        initUI();
        initData();
        return viewRoot;
    }

    private void initUI() {
        pivPreviewPhoto = (IxtetoPreviewImageView) viewRoot.findViewById(R.id.piv_preview_photo);
        ivHasFile = (ImageView) viewRoot.findViewById(R.id.iv_has_file);
        ivVideo = (ImageView) viewRoot.findViewById(R.id.iv_video);
    }

    private void initData() {
        // Requires an arguments Bundle holding a serializable AlbumItemInfoHttp under
        // itemInfoHttp. Without arguments, getArguments returns null and this line throws.
        itemInfoHttp = (AlbumItemInfoHttp) getArguments().getSerializable("itemInfoHttp");
        final String path = AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(), AlbumConfig.FILE_TYPE_THUMB1) +
                Md5Utils.getMD5String(itemInfoHttp.path + itemInfoHttp.fileSize + itemInfoHttp.date) + TypeInfo.suffix(itemInfoHttp.path);
        File file = new File(path);
        // A cached thumbnail is shown straight away. Otherwise the same path is passed to the
        // fetch below, and the success callback loads the image from it.
        if (file.exists()) {
            ImageLoader.getInstance().displayImage("file://" + path, pivPreviewPhoto, ImageLoaderUtils.buildOption(-1));
        } else {
            IxtetoAblumRequestManager.getInstance().getFileDetailInfo(itemInfoHttp.toIxtetoCameraFileInfo(), path, 1, new IxtetoAblumRequestManager.OnFileInfoCallBack() {
                @Override
                public void onFileInfo(IxtetoCameraFileInfo ixtetoCameraFileInfo) {
                    ImageLoader.getInstance().displayImage("file://" + path, pivPreviewPhoto, ImageLoaderUtils.buildOption(-1));
                }

                // On failure nothing is loaded and no retry is made.
                @Override
                public void onFailure(Throwable throwable, int i, String s) {

                }
            });
        }

        // INVISIBLE rather than GONE keeps each icon's space in the layout whether or not it
        // shows.
        ivVideo.setVisibility(itemInfoHttp.isPhoto ? View.INVISIBLE : View.VISIBLE);
        ivHasFile.setVisibility(itemInfoHttp.hasFile() ? View.VISIBLE : View.INVISIBLE);

        pivPreviewPhoto.setOnClickListener(new PreviewFragmentClickListener());
        ivVideo.setOnClickListener(new PreviewFragmentClickListener());
        // Clicks on the root reach the listener but match no case, so they are consumed without
        // any action.
        viewRoot.setOnClickListener(new PreviewFragmentClickListener());

    }

    private class PreviewFragmentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.piv_preview_photo:
                    // Clicks can arrive after the fragment is detached. The cast assumes the host
                    // is IxtetoAlbumPreviewActivity.
                    if (null != getActivity()) {
                        ((IxtetoAlbumPreviewActivity)getActivity()).toggleTitle();
                    }
                    break;
                case R.id.iv_video:
                    if (null == getActivity()) {
                        break;
                    }

                    Intent intent;
                    // A downloaded copy plays from its local path in VideoPlayerActivity;
                    // otherwise PLVideoPlayerActivity plays from the item's URL.
                    if (itemInfoHttp.hasFile()) {
                        intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        intent.putExtra("pathurl", itemInfoHttp.getLocalPath());
                    } else {
                        intent = new Intent(getActivity(), PLVideoPlayerActivity.class);
                        intent.putExtra("pathurl", itemInfoHttp.getUrlPath());
                    }

                    // The player also gets the THUMB0 cache path, named from the item's stored md5
                    // field plus the type marker, and gets the item date under videotime.
                    intent.putExtra("thumb0path", AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(),
                            AlbumConfig.FILE_TYPE_THUMB0) + itemInfoHttp.md5
                            + TypeInfo.suffix(itemInfoHttp.path));
                    intent.putExtra("videotime", itemInfoHttp.date);
                    getActivity().startActivity(intent);
                default:
                    break;
            }
        }
    }
}
