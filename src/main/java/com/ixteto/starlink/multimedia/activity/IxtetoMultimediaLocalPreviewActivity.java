/*
 * The screen is a full-screen pager for previewing local media items. It is opened from the local
 * select screen with a start index, the item list and a selection set, all passed through
 * MultimediaInstance.sharedObjects rather than the Intent. The user pages through items and
 * toggles the current one's selection, which changes both the set and the item's isSelected flag.
 * The user can also finish with RESULT_OK to ask the caller to import. The pager adapter is given
 * the handler, whose messages carry a page index used to redraw the checkbox for that page.
 */
package com.ixteto.starlink.multimedia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.multimedia.adapter.IxtetoMultimediaLocalePreviewPagerAdapter;
import com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;
import com.handmark.pulltorefresh.library.widgets.PinchImageViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IxtetoMultimediaLocalPreviewActivity extends IxtetoBaseActivity {

    private PinchImageViewPager pivpPreviewMedia;
    private TextView tvBack;
    private ImageView ivSelect;
    private TextView tvImport;
    private RelativeLayout rlTitleNormal;
    private RelativeLayout rlBottom;

    /**
     * The list is replaced in loadDatas by the shared value, which can be null.
     */
    private List<IxtetoMultimediaRecyclerAdapterItem> adapterItems = new ArrayList<>();
    /**
     * It must be non-null by setListeners, because setCurrentItem unboxes it.
     */
    private Integer curIndex;
    /**
     * It is replaced by the shared set. Since loadDatas does not remove selectedItems from the
     * map, a recreated screen finds the same set again.
     */
    private Set<IxtetoMultimediaRecyclerAdapterItem> selectedItems = new HashSet<>();
    private IxtetoMultimediaLocalePreviewPagerAdapter adapter;
    private LocalMediaPreviewHandler handler;

    /**
     * Request code 0 is the value the select screen's onActivityResult checks before importing.
     */
    public static void actionStart(Activity context,
                                   Integer index,
                                   List<IxtetoMultimediaRecyclerAdapterItem> adapterItems,
                                   Set<IxtetoMultimediaRecyclerAdapterItem> selectedItems) {
        Intent intent = new Intent(context, IxtetoMultimediaLocalPreviewActivity.class);
        MultimediaInstance.sharedObjects.put("curIndex", index);
        MultimediaInstance.sharedObjects.put("adapterItems", adapterItems);
        MultimediaInstance.sharedObjects.put("selectedItems", selectedItems);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes through ScreenAdapterUtils with a 1920 by 1080 reference size, the same
        // as the select screen.
        this.setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_multimedia_local_preview));
        this.initViews();
        // initViews and loadDatas must both run before setListeners, which needs the views, the
        // handler, the list and the index.
        this.loadDatas();
        // After the process was killed, the caller's list is gone and there is nothing to preview.
        if (adapterItems == null) {
            finish();
            return;
        }
        this.setListeners();
    }

    private void initViews() {
        pivpPreviewMedia = (PinchImageViewPager) findViewById(R.id.pivp_preview_media);
        tvBack = (TextView) findViewById(R.id.tv_cancel);
        ivSelect = (ImageView) findViewById(R.id.iv_select);
        tvImport = (TextView) findViewById(R.id.tv_import);
        rlTitleNormal = (RelativeLayout) findViewById(R.id.rl_title_normal);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
    }

    private void loadDatas() {
        // The handler is created here so setListeners can hand it to the pager adapter.
        handler = new LocalMediaPreviewHandler(this);
        curIndex = (Integer) MultimediaInstance.sharedObjects.get("curIndex");
        adapterItems = (List<IxtetoMultimediaRecyclerAdapterItem>) MultimediaInstance.sharedObjects.get("adapterItems");
        selectedItems = (Set<IxtetoMultimediaRecyclerAdapterItem>) MultimediaInstance.sharedObjects.get("selectedItems");
        // curIndex and adapterItems are consumed once read, so actionStart must put them again
        // before every launch. onSaveInstanceState puts them back for a recreated screen.
        MultimediaInstance.sharedObjects.remove("curIndex");
        // selectedItems is deliberately left in the map.
        MultimediaInstance.sharedObjects.remove("adapterItems");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pager's current page is stored, not the start index, so a recreated screen reopens
        // on the page the user was viewing.
        MultimediaInstance.sharedObjects.put("curIndex", pivpPreviewMedia.getCurrentItem());
        MultimediaInstance.sharedObjects.put("adapterItems", adapterItems);
    }

    private void setListeners() {
        // Pager positions index straight into adapterItems, since the adapter is built from this
        // same list.
        adapter = new IxtetoMultimediaLocalePreviewPagerAdapter(getSupportFragmentManager(), adapterItems, pivpPreviewMedia, handler);
        pivpPreviewMedia.setAdapter(adapter);
        pivpPreviewMedia.setCurrentItem(curIndex);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // curItem is the list entry at the pager's current page.
                IxtetoMultimediaRecyclerAdapterItem curItem = adapterItems.get(pivpPreviewMedia.getCurrentItem());
                // The flag and the set are changed together so they stay in step. An unselected
                // item is added, its icon turns on and the flag becomes true; a second tap
                // reverses all three.
                if (curItem.contentItem.isSelected) {
                    selectedItems.remove(curItem);
                    ivSelect.setImageResource(R.mipmap.icon_common_checkbox_off);
                    curItem.contentItem.isSelected = false;
                } else {
                    selectedItems.add(curItem);
                    ivSelect.setImageResource(R.mipmap.icon_common_checkbox_on);
                    curItem.contentItem.isSelected = true;
                }
                // The count includes items selected on the calling screen. For example, with 2
                // selected there and 1 deselected here, import stays enabled.
                tvImport.setEnabled(selectedItems.size() > 0);
            }
        });
        tvImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result data is sent; the caller imports from the shared selection set itself.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Both bars follow the title bar's state. If the title is GONE, both become VISIBLE; otherwise
     * both become GONE, whatever the bottom bar's own state was.
     */
    public void toggleTitle() {
        boolean isShow = rlTitleNormal.getVisibility() == View.GONE;
        rlTitleNormal.setVisibility(isShow ? View.VISIBLE : View.GONE);
        rlBottom.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * As a static nested class it holds no implicit reference to the activity. It reaches the
     * activity only through getOwner, checked below for null or destroyed.
     */
    private static class LocalMediaPreviewHandler extends WeakHandler<IxtetoMultimediaLocalPreviewActivity> {

        public LocalMediaPreviewHandler(IxtetoMultimediaLocalPreviewActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IxtetoMultimediaLocalPreviewActivity activity = getOwner();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // msg.obj must be an Integer page index within adapterItems. The icon is redrawn from
            // that item's isSelected flag.
            IxtetoMultimediaRecyclerAdapterItem curItem = activity.adapterItems.get((Integer) msg.obj);
            if (curItem.contentItem.isSelected) {
                activity.ivSelect.setImageResource(R.mipmap.icon_common_checkbox_on);
            } else {
                activity.ivSelect.setImageResource(R.mipmap.icon_common_checkbox_off);
            }
        }
    }
}
