/*
 * Shows one album item as a page of the preview screen. onCreateView inflates the layout, initUI
 * finds the views, and initData fills them from the AlbumItemInfoHttp passed in the arguments. For
 * downloaded remote photos, EXIF values read from the local file fill an info panel that the info
 * icon shows and hides. A shared click listener toggles the host activity's title when the photo
 * is tapped, and opens VideoPlayerActivity when the play icon is tapped.
 */
package com.ixteto.starlink.multimedia.fragment;

import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.utils.StringUtils;
import com.ixteto.starlink.mediaplayer.VideoPlayerActivity;
import com.ixteto.starlink.multimedia.activity.IxtetoMultimediaPreviewActivity;
import com.ixteto.starlink.multimedia.engine.AlbumConfig;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;
import com.ixteto.starlink.multimedia.engine.TypeInfo;
import com.ixteto.starlink.multimedia.widget.IxtetoPreviewImageView;

import java.io.IOException;
import java.util.Locale;

public class IxtetoMultimediaPreviewFragment extends IxtetoBaseFragment {
    public IxtetoPreviewImageView pivPreviewPhoto;
    private ImageView ivInfo;
    private ImageView ivVideo;
    private LinearLayout llInfo;
    private TextView tvInfoIndex;
    private TextView tvInfoValue;

    private View viewRoot;
    private AlbumItemInfoHttp itemInfoHttp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the screen adapter with 1920 by 1080 as its reference size. initUI must
        // run before initData, because initData writes into the views that initUI finds.
        viewRoot = getScreenAdapter(1920, 1080).adapterViewW(R.layout.fragment_multimedia_preview);

        initUI();
        initData();
        return viewRoot;
    }

    private void initUI() {
        pivPreviewPhoto = (IxtetoPreviewImageView) viewRoot.findViewById(R.id.piv_preview_photo);
        ivInfo = (ImageView) viewRoot.findViewById(R.id.iv_info);
        ivVideo = (ImageView) viewRoot.findViewById(R.id.iv_video);
        llInfo = (LinearLayout) viewRoot.findViewById(R.id.ll_info);
        tvInfoValue = (TextView) viewRoot.findViewById(R.id.tv_info_value);
        tvInfoIndex = (TextView) viewRoot.findViewById(R.id.tv_info_index);
    }

    private void initData() {
        // The arguments must hold a serializable under the key itemInfoHttp. When that entry is
        // absent, the views keep their layout defaults, but the click listeners below are still
        // attached.
        itemInfoHttp = (AlbumItemInfoHttp) getArguments().getSerializable("itemInfoHttp");
        if (itemInfoHttp != null) {
            // The tag must be set before setUrl. When the URL is not an existing file, setUrl
            // builds an ImageLoadTask whose constructor reads this tag to name the cache file and
            // update the database.
            pivPreviewPhoto.setTag(itemInfoHttp);
            pivPreviewPhoto.setUrl(itemInfoHttp.getLocalThumb1());

            // The play icon shows only for videos. Photos hide it as INVISIBLE, not GONE, so it
            // keeps its space in the layout.
            ivVideo.setVisibility(itemInfoHttp.isPhoto ? View.INVISIBLE : View.VISIBLE);
            // The info icon appears only for photos whose file is present and that did not come
            // from local storage; every other item hides it.
            if (itemInfoHttp.hasFile() && !itemInfoHttp.isLocal && itemInfoHttp.isPhoto) {
                ivInfo.setVisibility(View.VISIBLE);
                try {
                    if (itemInfoHttp.isPhoto) {
                        // Keeps the first ten characters, which is the day part of a date shaped
                        // like YYYY-MM-DD hh:mm:ss.
                        String date = itemInfoHttp.getDate().substring(0, 10);
                        ExifInterface exif = new ExifInterface(itemInfoHttp.getLocalPath());
                        String model = exif.getAttribute(ExifInterface.TAG_MODEL);
                        // Joins the width and length tags with an asterisk, so 4000 and 3000 give
                        // 4000*3000.
                        String resolution = String.format("%s*%s", exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH), exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                        String focal = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
                        String exposure = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                        // Turns the exposure time in seconds into a shutter fraction. For example,
                        // 0.004 gives 1.0 / 0.004 = 250.0, which passes through
                        // StringUtils.subZeroAndDot and gets 1/ in front.
                        String speed = exposure == null ? null : String.format(Locale.getDefault(), "1/%s", StringUtils.subZeroAndDot(1.0d / Double.parseDouble(exposure)));
                        String iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                        tvInfoIndex.setText(R.string.multimedia_media_info_index_photo);
                        // Writes six values, one per line, in the order date, model, resolution,
                        // f-number, shutter and ISO.
                        tvInfoValue.setText(String.format("%s\n%s\n%s\n%s\n%s\n%s", date, model, resolution, focal, speed, iso));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ivInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Switches between INVISIBLE and VISIBLE; a panel in any other state, such
                        // as GONE, is made INVISIBLE.
                        if (llInfo.getVisibility() == View.INVISIBLE) {
                            llInfo.setVisibility(View.VISIBLE);
                        } else {
                            llInfo.setVisibility(View.INVISIBLE);
                        }

                    }
                });
            } else {
                ivInfo.setVisibility(View.INVISIBLE);
            }
        }
        pivPreviewPhoto.setOnClickListener(new PreviewFragmentClickListener());
        ivVideo.setOnClickListener(new PreviewFragmentClickListener());
        viewRoot.setOnClickListener(new PreviewFragmentClickListener());
    }

    /**
     * One instance of this class serves each of the photo, the play icon and the root view, and it
     * dispatches on the clicked view's id.
     */
    private class PreviewFragmentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.piv_preview_photo:
                    // getActivity returns null once the fragment is detached, and the toggle is
                    // skipped then. The cast assumes the host is IxtetoMultimediaPreviewActivity.
                    if (getActivity() != null) {
                        ((IxtetoMultimediaPreviewActivity) getActivity()).toggleTitle();
                    }
                    break;
                case R.id.iv_video:
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("pathurl", itemInfoHttp.getLocalPath());
                    // The thumbnail path follows the cache naming: cache dir for the device type
                    // (FILE_TYPE_THUMB0), then md5, then the suffix of the original path.
                    intent.putExtra("thumb0path",
                            AlbumConfig.dirCache(
                                    MultimediaInstance.deviceType.ordinal(),
                                    AlbumConfig.FILE_TYPE_THUMB0) + itemInfoHttp.md5 + TypeInfo.suffix(itemInfoHttp.path));
                    // Splits the date at spaces and swaps dashes for dots in the first part, so
                    // YYYY-MM-DD hh:mm:ss becomes YYYY.MM.DD hh:mm:ss.
                    String[] date = itemInfoHttp.date.split(" ");
                    String videotime = date[0].replace("-", ".") + " " + date[1];
                    intent.putExtra("videotime", videotime);
                    getActivity().startActivity(intent);
                    break;
            }
        }
    }
}
