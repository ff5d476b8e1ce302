/*
 * Shows one local album item full screen. onCreateView reads the item from the "itemInfoHttp"
 * argument, draws its local thumbnail, and shows the play button only for videos. Tapping the
 * image asks the host preview activity to toggle its title. Tapping the play button starts
 * VideoPlayerActivity with the file path, a cached thumbnail path and a reformatted date.
 */
package com.ixteto.starlink.multimedia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixteto.R;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.mediaplayer.VideoPlayerActivity;
import com.ixteto.starlink.multimedia.activity.IxtetoMultimediaLocalPreviewActivity;
import com.ixteto.starlink.multimedia.engine.AlbumConfig;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;
import com.ixteto.starlink.multimedia.engine.TypeInfo;
import com.ixteto.starlink.multimedia.widget.IxtetoPreviewImageView;

public class IxtetoMultimediaLocalePreviewFragment extends IxtetoBaseFragment {


    private View viewRoot;
    public IxtetoPreviewImageView pivPreviewPhoto;
    private ImageView ivVideo;
    private AlbumItemInfoHttp itemInfoHttp;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewRoot = getScreenAdapter(1920,1080).adapterViewW(R.layout.fragment_multimedia_preview);
        initUI();
        initData();
        return viewRoot;
    }

    private void initUI() {
        pivPreviewPhoto = (IxtetoPreviewImageView) viewRoot.findViewById(R.id.piv_preview_photo);
        ivVideo = (ImageView) viewRoot.findViewById(R.id.iv_video);
    }

    private void initData() {
        // The arguments must contain "itemInfoHttp". If the value is null, the views stay blank
        // but the click listeners are still attached.
        itemInfoHttp = (AlbumItemInfoHttp) getArguments().getSerializable("itemInfoHttp");
        if(itemInfoHttp!=null){
            // The item is kept as the view's tag along with its thumbnail URL.
            pivPreviewPhoto.setTag(itemInfoHttp);
            pivPreviewPhoto.setUrl(itemInfoHttp.getLocalThumb1());
            ivVideo.setVisibility(itemInfoHttp.isPhoto ? View.INVISIBLE:View.VISIBLE);
        }
        pivPreviewPhoto.setOnClickListener(new PreviewFragmentClickListener());
        ivVideo.setOnClickListener(new PreviewFragmentClickListener());

        // The root shares the same listener, so its taps act only if its id is one of the two
        // handled ids.
        viewRoot.setOnClickListener(new PreviewFragmentClickListener());
    }

    private class PreviewFragmentClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.piv_preview_photo:
                    // This assumes the host is IxtetoMultimediaLocalPreviewActivity.
                    if(getActivity()!=null){
                        ((IxtetoMultimediaLocalPreviewActivity)getActivity()).toggleTitle();
                    }
                    break;
                case R.id.iv_video:
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    String mediaUrl = itemInfoHttp.getLocalPath();
                    intent.putExtra("pathurl", mediaUrl);
                    // The path joins the thumb0 cache directory for the current device type's
                    // ordinal, the item's md5, and the suffix TypeInfo derives from the item's
                    // path.
                    String	thumb0path = AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(), AlbumConfig.FILE_TYPE_THUMB0) + itemInfoHttp.md5 + TypeInfo.suffix(itemInfoHttp.path);
                    intent.putExtra("thumb0path", thumb0path);
                    // date must contain a space. The part before it has its dashes turned into
                    // dots and is joined to the second part, so yyyy-MM-dd HH:mm:ss becomes
                    // yyyy.MM.dd HH:mm:ss. Any third part is dropped.
                    String[] splitdate=itemInfoHttp.date.split(" ");
                    String alubmtime=splitdate[0].replace("-",".")+" "+splitdate[1];
                    intent.putExtra("videotime",alubmtime);
                    getActivity().startActivity(intent);
                    break;
                default:break;
            }

        }
    }
}
