/*
 * Wraps the album preview screen's layout so callers get each view with an id as a typed field.
 * The layout has no variables or expressions to bind. The static inflate and bind methods all lead
 * to the constructor, which walks the view tree once through mapBindings and copies each array
 * slot into its field. invalidateAll, hasPendingBindings and executeBindings share only the
 * dirty-flag word, guarded by this object's lock.
 */
package com.ixteto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.warn.widget.IxtetoWarnToastViewGroup;
import com.ixteto.starlink.multimedia.widget.PullToRefreshFixedViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalRecyclerView;

public class ActivityMultimediaAlbumPreviewBinding extends ViewDataBinding {

    /**
     * No included sub-layouts, so null goes to mapBindings for the include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root,
        // so these 22 ids take slots 1 through 22, which is why the constructor asks for 23 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vp_preview_media, 1);
        sViewsWithIds.put(R.id.fl_top, 2);
        sViewsWithIds.put(R.id.rl_title_normal, 3);
        sViewsWithIds.put(R.id.ll_exit, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.tv_album, 6);
        sViewsWithIds.put(R.id.iv_delete, 7);
        sViewsWithIds.put(R.id.iv_download, 8);
        sViewsWithIds.put(R.id.iv_preview_share, 9);
        sViewsWithIds.put(R.id.rl_title_processing, 10);
        sViewsWithIds.put(R.id.tv_progress, 11);
        sViewsWithIds.put(R.id.tv_speed, 12);
        sViewsWithIds.put(R.id.pb_processing, 13);
        sViewsWithIds.put(R.id.tv_cancel, 14);
        sViewsWithIds.put(R.id.ll_bottom, 15);
        sViewsWithIds.put(R.id.rv_preview_media, 16);
        sViewsWithIds.put(R.id.ll_info, 17);
        sViewsWithIds.put(R.id.tv_info_title, 18);
        sViewsWithIds.put(R.id.progress_bar, 19);
        sViewsWithIds.put(R.id.tv_info, 20);
        sViewsWithIds.put(R.id.view_empty, 21);
        sViewsWithIds.put(R.id.rl_ixteto_warn_toast, 22);
    }

    // views
    public final FrameLayout flTop;
    public final ImageView ivDelete;
    public final ImageView ivDownload;
    public final ImageView ivPreviewShare;
    public final LinearLayout llBottom;
    public final LinearLayout llExit;
    public final LinearLayout llInfo;
    /**
     * The root RelativeLayout in slot 0, kept private since callers reach it through getRoot.
     */
    private final RelativeLayout mboundView0;
    public final ProgressBar pbProcessing;
    public final ProgressBar progressBar;
    public final IxtetoWarnToastViewGroup rlIxtetoWarnToast;
    public final RelativeLayout rlTitleNormal;
    public final RelativeLayout rlTitleProcessing;
    public final PullToRefreshHorizontalRecyclerView rvPreviewMedia;
    public final TextView tvAlbum;
    public final TextView tvCancel;
    public final TextView tvInfo;
    public final TextView tvInfoTitle;
    public final TextView tvProgress;
    public final TextView tvSpeed;
    public final TextView tvTitle;
    public final View viewEmpty;
    public final PullToRefreshFixedViewPager vpPreviewMedia;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags under the lock keeps a concurrent invalidateAll from
        // being lost; with no bound expressions, clearing them is the whole effect, so
        // hasPendingBindings turns false afterward.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set so the binding counts as pending until first run; the
     * constructor's invalidateAll then narrows it to the single flag 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityMultimediaAlbumPreviewBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local fields, because this layout observes no data objects.
        super(bindingComponent, root, 0);
        // One tree walk returns 23 slots; the casts below trust that each slot holds the view type
        // the layout declares, so changing a view's class in the layout needs the matching cast
        // changed here.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.flTop = (FrameLayout) bindings[2];
        this.ivDelete = (ImageView) bindings[7];
        this.ivDownload = (ImageView) bindings[8];
        this.ivPreviewShare = (ImageView) bindings[9];
        this.llBottom = (LinearLayout) bindings[15];
        this.llExit = (LinearLayout) bindings[4];
        this.llInfo = (LinearLayout) bindings[17];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the layout tag that bind checked, once mapping no longer needs it.
        this.mboundView0.setTag(null);
        this.pbProcessing = (ProgressBar) bindings[13];
        this.progressBar = (ProgressBar) bindings[19];
        this.rlIxtetoWarnToast = (IxtetoWarnToastViewGroup) bindings[22];
        this.rlTitleNormal = (RelativeLayout) bindings[3];
        this.rlTitleProcessing = (RelativeLayout) bindings[10];
        this.rvPreviewMedia = (PullToRefreshHorizontalRecyclerView) bindings[16];
        this.tvAlbum = (TextView) bindings[6];
        this.tvCancel = (TextView) bindings[14];
        this.tvInfo = (TextView) bindings[20];
        this.tvInfoTitle = (TextView) bindings[18];
        this.tvProgress = (TextView) bindings[11];
        this.tvSpeed = (TextView) bindings[12];
        this.tvTitle = (TextView) bindings[5];
        this.viewEmpty = (View) bindings[21];
        this.vpPreviewMedia = (PullToRefreshFixedViewPager) bindings[1];
        // Stores this binding on the root so DataBindingUtil can later find it from the view.
        setRootTag(root);
        // Marks the one flag dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts, including the all-ones starting value before the constructor
            // narrows it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id falls through and false tells the caller the value was
        // not taken.
        switch(variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is registered, so no change is ever reported.
        switch (localFieldId) {
        }
        return false;
    }

    public static ActivityMultimediaAlbumPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Overloads without a component use the default one from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMultimediaAlbumPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, optionally attaches it to root, and builds this
        // binding from it.
        return (ActivityMultimediaAlbumPreviewBinding)DataBindingUtil.<ActivityMultimediaAlbumPreviewBinding>inflate(inflater, R.layout.activity_multimedia_album_preview, root, attachToRoot, bindingComponent);
    }
    public static ActivityMultimediaAlbumPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMultimediaAlbumPreviewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through the same tag check as
        // bind.
        return bind(inflater.inflate(R.layout.activity_multimedia_album_preview, null, false), bindingComponent);
    }
    public static ActivityMultimediaAlbumPreviewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMultimediaAlbumPreviewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects views from another layout: a root tagged layout/activity_multimedia_preview_0
        // throws here, and an untagged view throws with "null" in the message.
        if (!"layout/activity_multimedia_album_preview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMultimediaAlbumPreviewBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
