/*
 * Binds one preview cell of a multimedia recycler: the constructor looks up four child views and
 * the root, and executeBindings shows or hides the whole cell from the needShow variable. Four
 * variables can be set through setVariable, but only setNeedShow marks state dirty and requests a
 * rebind; index, firstVisibleItem and itemInfoHttps are just stored. mDirtyFlags is shared under
 * the object's lock, with 0x8 for needShow and 0x10 for a full refresh, and the two
 * observable-field callbacks set bits 0x1 and 0x2.
 */
package com.ixteto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.starlink.multimedia.widget.ViewFrame;

public class ItemMultimediaRecyclerPreviewBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps IDs to slots 1 to 4 of the bindings array; slot 0 is the root layout, the only view
     * whose tag the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_preview_media, 1);
        sViewsWithIds.put(R.id.img_is_video, 2);
        sViewsWithIds.put(R.id.iv_media_type, 3);
        sViewsWithIds.put(R.id.view_frame, 4);
    }

    public final ImageView imgIsVideo;
    public final ImageView ivMediaType;
    public final ImageView ivPreviewMedia;
    public final ViewFrame viewFrame;
    private final RelativeLayout mboundView0;
    private Integer mIndex;
    private Boolean mNeedShow;
    private ObservableInt mFirstVisibleItem;
    private ObservableList mItemInfoHttps;
    /**
     * Every bit set at first; 0x1 and 0x2 come from the observable callbacks, 0x8 from
     * setNeedShow, 0x10 from invalidateAll, and 0x20 and 0x40 only record the needShow branch in
     * executeBindings's local copy.
     */
    private long mDirtyFlags = -1L;

    public ItemMultimediaRecyclerPreviewBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable local fields, matching localFieldId 0 and 1 in
        // onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.imgIsVideo = (ImageView) bindings[2];
        this.ivMediaType = (ImageView) bindings[3];
        this.ivPreviewMedia = (ImageView) bindings[1];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.viewFrame = (ViewFrame) bindings[4];
        setRootTag(root);
        // The first pass runs with mNeedShow null, which unboxes to false, so the cell starts
        // INVISIBLE until setNeedShow(true).
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits; 0x10 alone passes the 0x18 mask, so the root's visibility is
            // still refreshed.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 7:
                setIndex((Integer) variable);
                break;
            case 11:
                setNeedShow((Boolean) variable);
                break;
            case 5:
                setFirstVisibleItem((ObservableInt) variable);
                break;
            case 10:
                setItemInfoHttps((ObservableList) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setIndex(Integer Index) {
        // Stores only, with no dirty bit and no rebind, so nothing on screen changes from this
        // call.
        this.mIndex = Index;
    }

    public Integer getIndex() {
        return mIndex;
    }

    public void setNeedShow(Boolean NeedShow) {
        // Bit 0x8 plus the rebind request make the next executeBindings re-read mNeedShow;
        // notifyPropertyChanged(11) tells this binding's listeners about the new value.
        this.mNeedShow = NeedShow;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    public Boolean getNeedShow() {
        return mNeedShow;
    }

    public void setFirstVisibleItem(ObservableInt FirstVisibleItem) {
        this.mFirstVisibleItem = FirstVisibleItem;
    }

    public ObservableInt getFirstVisibleItem() {
        return mFirstVisibleItem;
    }

    public void setItemInfoHttps(ObservableList ItemInfoHttps) {
        this.mItemInfoHttps = ItemInfoHttps;
    }

    public ObservableList getItemInfoHttps() {
        return mItemInfoHttps;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is firstVisibleItem and 1 is itemInfoHttps; any other ID returns false.
        switch (localFieldId) {
            case 0:
                return onChangeFirstVisibleItem((ObservableInt) object, fieldId);
            case 1:
                return onChangeItemInfoHttps((ObservableList) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFirstVisibleItem(ObservableInt FirstVisibleItem, int fieldId) {
        // Field ID 0 means the whole value changed; returning true tells the caller a rebind is
        // needed, and other field IDs are ignored.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItemInfoHttps(ObservableList ItemInfoHttps, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so bits set by a later setter start a new pass
        // instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        int needShowViewVISIBLEViewINVISIBLE = 0;
        Boolean needShow = mNeedShow;

        // Runs for a needShow change or a full refresh; e.g. needShow null or false gives
        // INVISIBLE, and true gives VISIBLE.
        if ((dirtyFlags & 0x18L) != 0) {


            // read safeUnbox(needShow) ? View.VISIBLE : View.INVISIBLE
            needShowViewVISIBLEViewINVISIBLE = ((DynamicUtil.safeUnbox(needShow)) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));

            if ((dirtyFlags & 0x18L) != 0) {
                if (DynamicUtil.safeUnbox(needShow)) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Hides the root itself with INVISIBLE, so the cell keeps its space in the list
            // instead of collapsing as GONE would.
            this.mboundView0.setVisibility(needShowViewVISIBLEViewINVISIBLE);
        }
    }

    public static ItemMultimediaRecyclerPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemMultimediaRecyclerPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemMultimediaRecyclerPreviewBinding) DataBindingUtil.<ItemMultimediaRecyclerPreviewBinding>inflate(inflater, R.layout.item_multimedia_recycler_preview, root, attachToRoot, bindingComponent);
    }

    public static ItemMultimediaRecyclerPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemMultimediaRecyclerPreviewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Parentless inflation, then the same root-tag check as bind.
        return bind(inflater.inflate(R.layout.item_multimedia_recycler_preview, null, false), bindingComponent);
    }

    public static ItemMultimediaRecyclerPreviewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemMultimediaRecyclerPreviewBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root's tag must equal this layout string; any other tag, including null, throws
        // RuntimeException.
        if (!"layout/item_multimedia_recycler_preview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMultimediaRecyclerPreviewBinding(bindingComponent, view);
    }
}
