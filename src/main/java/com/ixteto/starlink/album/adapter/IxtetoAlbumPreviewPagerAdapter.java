/*
 * A full-screen preview pager in which each page is a new preview fragment that receives one item
 * and the activity handler as arguments. setList replaces the items, and because getItemPosition
 * returns POSITION_NONE, every change rebuilds all pages. setPrimaryItem tells the pinch view
 * pager which page's image is the current zoomable one.
 */
package com.ixteto.starlink.album.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ixteto.starlink.album.activity.IxtetoAlbumPreviewActivity;
import com.ixteto.starlink.album.fragment.IxtetoAlbumPreviewFragment;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.handmark.pulltorefresh.library.widgets.PinchImageViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IxtetoAlbumPreviewPagerAdapter extends FragmentStatePagerAdapter {

    private List<AlbumItemInfoHttp> itemInfoHttps = new ArrayList<>();
    private PinchImageViewPager viewPager;
    private IxtetoAlbumPreviewActivity.AlbumPreviewHandler handler;

    public IxtetoAlbumPreviewPagerAdapter(FragmentManager fm, PinchImageViewPager viewPager, IxtetoAlbumPreviewActivity.AlbumPreviewHandler handler) {
        super(fm);
        this.viewPager = viewPager;
        this.handler = handler;
    }

    public void setList(List<AlbumItemInfoHttp> itemInfoHttps) {
        // The items are copied into a new list, so later changes to the caller's list do not reach
        // the adapter; the item objects themselves are shared.
        this.itemInfoHttps = new CopyOnWriteArrayList<>(itemInfoHttps);
        notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // getItem only ever creates IxtetoAlbumPreviewFragment, so this cast holds.
        IxtetoAlbumPreviewFragment ixtetoAlbumPreviewFragment = (IxtetoAlbumPreviewFragment) object;
        // With no items, nothing is handed to the pager as the main image.
        if (itemInfoHttps.size() > 0) {
            viewPager.setMainPinchImageView(ixtetoAlbumPreviewFragment.pivPreviewPhoto);
        }
    }

    @Override
    public Fragment getItem(int position) {
        IxtetoAlbumPreviewFragment ixtetoAlbumPreviewFragment = new IxtetoAlbumPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("itemInfoHttp", itemInfoHttps.get(position));
        // putSerializable requires the handler type to implement Serializable.
        bundle.putSerializable("handler", handler);
        ixtetoAlbumPreviewFragment.setArguments(bundle);
        return ixtetoAlbumPreviewFragment;
    }

    @Override
    public int getCount() {
        return itemInfoHttps.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages,
        // so a replaced list never shows fragments built from the old items.
        return POSITION_NONE;
    }
}
