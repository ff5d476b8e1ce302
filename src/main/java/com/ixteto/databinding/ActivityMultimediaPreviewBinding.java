/*
 * Wraps the media preview layout and drives two views from an ObservableInt named curType: a value
 * of 1 shows ivDownload and titles tvTitle with the photo string, and any other value or a null
 * curType hides ivDownload as INVISIBLE and uses the video string. setCurType registers a listener
 * on local field 0, sets dirty flag 0x1 and requests a rebind. Later set calls on that observable
 * come back through onFieldChange to onChangeCurType, which sets the same flag. invalidateAll sets
 * 0x2 instead, and executeBindings clears the flags under the lock and reapplies both views
 * whenever either bit was set.
 */
package com.ixteto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.RecyclerView;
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
import com.handmark.pulltorefresh.library.widgets.PinchImageViewPager;

public class ActivityMultimediaPreviewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // tvTitle and ivDownload carry expressions, so they are found by binding tag in slots 1
        // and 2, and the id map starts at slot 3.
        sViewsWithIds.put(R.id.vp_preview_media, 3);
        sViewsWithIds.put(R.id.fl_top, 4);
        sViewsWithIds.put(R.id.rl_title_normal, 5);
        sViewsWithIds.put(R.id.tv_back, 6);
        sViewsWithIds.put(R.id.tv_edit, 7);
        sViewsWithIds.put(R.id.iv_delete, 8);
        sViewsWithIds.put(R.id.rl_title_processing, 9);
        sViewsWithIds.put(R.id.tv_progress, 10);
        sViewsWithIds.put(R.id.tv_speed, 11);
        sViewsWithIds.put(R.id.pb_processing, 12);
        sViewsWithIds.put(R.id.tv_cancel, 13);
        sViewsWithIds.put(R.id.ll_bottom, 14);
        sViewsWithIds.put(R.id.rv_preview_media, 15);
        sViewsWithIds.put(R.id.view_empty, 16);
    }

    // views
    public final FrameLayout flTop;
    public final ImageView ivDelete;
    public final ImageView ivDownload;
    public final LinearLayout llBottom;
    private final RelativeLayout mboundView0;
    public final ProgressBar pbProcessing;
    public final RelativeLayout rlTitleNormal;
    public final RelativeLayout rlTitleProcessing;
    public final RecyclerView rvPreviewMedia;
    public final TextView tvBack;
    public final TextView tvCancel;
    public final TextView tvEdit;
    public final TextView tvProgress;
    public final TextView tvSpeed;
    public final TextView tvTitle;
    public final View viewEmpty;
    public final PinchImageViewPager vpPreviewMedia;
    // variables
    private ObservableInt mCurType;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking a snapshot and clearing under the lock means a change that arrives during
            // this pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String curTypePhotoTvTitleAndroidStringMultimediaPreviewPhotoTvTitleAndroidStringMultimediaPreviewVideo = null;
        int curTypePhotoViewVISIBLEViewINVISIBLE = 0;
        int curTypeGet = 0;
        android.databinding.ObservableInt curType = mCurType;

        // Mask 0x3 covers flag 0 (curType changed) and flag 1 (full invalidate); either one
        // recomputes both views.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null curType leaves curTypeGet at 0, which selects the video title and hides
                // ivDownload.
                if (curType != null) {
                    // read curType.get()
                    curTypeGet = curType.get();
                }


                // read curType.get() == 1 (photo)
                boolean curTypePhoto = (curTypeGet) == (1);
            if((dirtyFlags & 0x3L) != 0) {
                if(curTypePhoto) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }


                // read curType.get() == 1 ? photo title : video title
                curTypePhotoTvTitleAndroidStringMultimediaPreviewPhotoTvTitleAndroidStringMultimediaPreviewVideo = ((curTypePhoto) ? (tvTitle.getResources().getString(R.string.multimedia_preview_photo)) : (tvTitle.getResources().getString(R.string.multimedia_preview_video)));
                // read curType.get() == 1 ? View.VISIBLE : View.INVISIBLE
                curTypePhotoViewVISIBLEViewINVISIBLE = ((curTypePhoto) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // INVISIBLE keeps ivDownload's space in the layout, so the title row does not shift
            // between photo and video.
            this.ivDownload.setVisibility(curTypePhotoViewVISIBLEViewINVISIBLE);
            TextViewBindingAdapter.setText(this.tvTitle, curTypePhotoTvTitleAndroidStringMultimediaPreviewPhotoTvTitleAndroidStringMultimediaPreviewVideo);
        }
    }
    /**
     * Starts all ones so the binding is pending before the constructor narrows it to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityMultimediaPreviewBinding(DataBindingComponent bindingComponent, View root) {
        // One local field: slot 0 is reserved for the curType observable.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.flTop = (FrameLayout) bindings[4];
        this.ivDelete = (ImageView) bindings[8];
        this.ivDownload = (ImageView) bindings[2];
        // Clears the binding tag on each expression view once it has been mapped.
        this.ivDownload.setTag(null);
        this.llBottom = (LinearLayout) bindings[14];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pbProcessing = (ProgressBar) bindings[12];
        this.rlTitleNormal = (RelativeLayout) bindings[5];
        this.rlTitleProcessing = (RelativeLayout) bindings[9];
        this.rvPreviewMedia = (RecyclerView) bindings[15];
        this.tvBack = (TextView) bindings[6];
        this.tvCancel = (TextView) bindings[13];
        this.tvEdit = (TextView) bindings[7];
        this.tvProgress = (TextView) bindings[10];
        this.tvSpeed = (TextView) bindings[11];
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        this.viewEmpty = (View) bindings[16];
        this.vpPreviewMedia = (PinchImageViewPager) bindings[3];
        setRootTag(root);
        // Sets flag 0x2, so the first pass runs with curType still null and shows the video state
        // until a value is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            // Only id 4 is accepted, the same id setCurType reports through notifyPropertyChanged;
            // any other id returns false without touching state.
            if (4 == variableId) {
                setCurType((ObservableInt) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setCurType(android.databinding.ObservableInt CurType) {
        // Moves the listener for local field 0 to the new observable, so set calls on it reach
        // onFieldChange; this happens before the field is stored.
        updateRegistration(0, CurType);
        this.mCurType = CurType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding that the property changed, then schedules
        // executeBindings.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public android.databinding.ObservableInt getCurType() {
        return mCurType;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the curType registration made in setCurType.
            case 0 :
                return onChangeCurType((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCurType(ObservableInt CurType, int fieldId) {
        switch (fieldId) {
            // ObservableInt reports set calls as field id 0; returning true lets the base class
            // schedule the rebind after the flag is raised.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    public static ActivityMultimediaPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMultimediaPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityMultimediaPreviewBinding)DataBindingUtil.<ActivityMultimediaPreviewBinding>inflate(inflater, R.layout.activity_multimedia_preview, root, attachToRoot, bindingComponent);
    }
    public static ActivityMultimediaPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMultimediaPreviewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_multimedia_preview, null, false), bindingComponent);
    }
    public static ActivityMultimediaPreviewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMultimediaPreviewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Same guard as the album binding: only a root tagged for this layout is accepted, and
        // anything else throws a RuntimeException naming the tag it found.
        if (!"layout/activity_multimedia_preview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMultimediaPreviewBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): curType
        flag 1 (0x2L): null
    flag mapping end*/
}
