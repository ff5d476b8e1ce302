/*
 * Supplies the preview pager with one IxtetoMultimediaPreviewFragment per AlbumItemInfoHttp,
 * passed as a serializable argument under "itemInfoHttp". Whenever a page becomes primary, its
 * fragment's pivPreviewPhoto is handed to the PinchImageViewPager as the main pinch view, so pinch
 * gestures act on the page in view. POSITION_NONE from getItemPosition makes each page be rebuilt
 * after a data set change.
 */
package com.ixteto.starlink.multimedia.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.fragment.IxtetoMultimediaPreviewFragment;
import com.handmark.pulltorefresh.library.widgets.PinchImageViewPager;

import java.util.List;

public class IxtetoMultimediaPreviewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * 当前需要预览的多媒体文件集合
     */
    private List<AlbumItemInfoHttp> itemInfoHttps;
    /**
     * 待预览的viewPager
     */
    private PinchImageViewPager viewPager;

    public IxtetoMultimediaPreviewPagerAdapter(FragmentManager fm, List<AlbumItemInfoHttp> itemInfoHttps, PinchImageViewPager viewPager) {
        super(fm);
        this.itemInfoHttps = itemInfoHttps;
        this.viewPager = viewPager;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new IxtetoMultimediaPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("itemInfoHttp", itemInfoHttps.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return itemInfoHttps.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only ever creates this fragment type.
        IxtetoMultimediaPreviewFragment fragment = (IxtetoMultimediaPreviewFragment) object;
        viewPager.setMainPinchImageView(fragment.pivPreviewPhoto);
    }

    @Override
    public int getItemPosition(Object object) {
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
}
