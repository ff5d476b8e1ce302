/*
 * Feeds the local preview pager one fragment per file row, each given that file's
 * AlbumItemInfoHttp as a serializable argument under "itemInfoHttp". When a page becomes primary,
 * its fragment's pivPreviewPhoto becomes the pager's main pinch view and the position is posted to
 * the handler as message 0. Returning POSITION_NONE makes every page be recreated whenever the
 * data set is reported changed.
 */
package com.ixteto.starlink.multimedia.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem;
import com.ixteto.starlink.multimedia.fragment.IxtetoMultimediaLocalePreviewFragment;
import com.handmark.pulltorefresh.library.widgets.PinchImageViewPager;

import java.util.List;

/**
 * 本地多媒体文件大图适配器
 */

public class IxtetoMultimediaLocalePreviewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * 当前需要预览的多媒体文件集合
     */
    private List<IxtetoMultimediaRecyclerAdapterItem> adapterItems;
    /**
     * 父视图的viewPager
     */
    private PinchImageViewPager viewPager;
    /**
     * 父Activity的hanlder
     */
    private Handler handler;

    public IxtetoMultimediaLocalePreviewPagerAdapter(FragmentManager fm, List<IxtetoMultimediaRecyclerAdapterItem> adapterItems, PinchImageViewPager viewPager, Handler handler) {
        super(fm);
        this.adapterItems = adapterItems;
        this.viewPager = viewPager;
        this.handler = handler;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new IxtetoMultimediaLocalePreviewFragment();
        Bundle bundle = new Bundle();
        // adapterItems must hold only file rows, because contentItem is read without a type check
        // and title rows are built with a null contentItem.
        bundle.putSerializable("itemInfoHttp", adapterItems.get(position).contentItem.itemInfoHttp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return adapterItems.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        IxtetoMultimediaLocalePreviewFragment fragment = (IxtetoMultimediaLocalePreviewFragment) object;
        viewPager.setMainPinchImageView(fragment.pivPreviewPhoto);
        // ViewPager calls setPrimaryItem each time it settles its pages, so the same position can
        // be posted more than once. The message's what is 0 and its obj is the boxed position.
        Message message = handler.obtainMessage(0, position);
        message.sendToTarget();
    }

    @Override
    public int getItemPosition(Object object) {
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
}
