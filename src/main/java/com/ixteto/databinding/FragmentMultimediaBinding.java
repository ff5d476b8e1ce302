/*
 * Binds the multimedia fragment layout, whose views include a title bar, a media-type segmented
 * selector, a sync hint, an album RecyclerView and an empty-state panel. Setters and observable
 * callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later takes a
 * snapshot of those bits and clears them, then updates only the affected views. The adapter list's
 * size decides whether the list or the empty panel is shown. curType decides whether photo or
 * video empty-state strings appear.
 */
package com.ixteto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.widget.IxtetoSegmentedGroup;
import com.ixteto.starlink.multimedia.fragment.IxtetoMultimediaFragment;

public class FragmentMultimediaBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their slots in the bindings array, for views that have an id but no binding
     * expression.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 6 to 15 come from this table; slots 0 to 5 are the root and the views that carry
        // expressions.
        sViewsWithIds.put(R.id.ll_title, 6);
        sViewsWithIds.put(R.id.rl_title_normal, 7);
        sViewsWithIds.put(R.id.tv_add, 8);
        sViewsWithIds.put(R.id.segment_media_type, 9);
        sViewsWithIds.put(R.id.type_photos, 10);
        sViewsWithIds.put(R.id.type_videos, 11);
        sViewsWithIds.put(R.id.rl_sync_hint, 12);
        sViewsWithIds.put(R.id.tv_sync_hint, 13);
        sViewsWithIds.put(R.id.iv_sync_hint, 14);
        sViewsWithIds.put(R.id.iv_close_hint, 15);
    }

    public final ImageView ivCloseHint;

    public final ImageView ivSyncHint;

    public final LinearLayout llEmptyInfo;

    public final LinearLayout llTitle;

    /**
     * Starts with every bit set so the first check reports pending work; the constructor's
     * invalidateAll then narrows it to the invalidate-all bit. Guarded by this object's lock
     * because setters and executeBindings may run on different threads.
     */
    private long mDirtyFlags = -1L;

    private ObservableList mAdapterItems;

    private ObservableInt mCurType;

    private IxtetoMultimediaFragment mFragment;

    /**
     * The layout root, which has no id and so is only reachable through slot 0.
     */
    private final RelativeLayout mboundView0;

    public final RecyclerView prrvAlbum;

    public final RelativeLayout rlSyncHint;

    public final RelativeLayout rlTitleNormal;

    public final IxtetoSegmentedGroup segmentMediaType;

    public final TextView tvAdd;

    public final TextView tvEmptyInfoContent;

    public final TextView tvEmptyInfoTitle;

    public final TextView tvSelect;

    public final TextView tvSyncHint;

    public final RadioButton typePhotos;

    public final RadioButton typeVideos;

    private ObservableInt mSyncStatus;

    /**
     * Only stores the value, with no observer registration, dirty bit or rebind request.
     */
    public void setSyncStatus(@Nullable ObservableInt SyncStatus) {
        this.mSyncStatus = SyncStatus;
    }

    @Nullable
    public ObservableInt getSyncStatus() {
        return mSyncStatus;
    }

    /**
     * Also only stores the reference; nothing in executeBindings reads it.
     */
    public void setFragment(@Nullable IxtetoMultimediaFragment fragment) {
        this.mFragment = fragment;
    }

    @Nullable
    public IxtetoMultimediaFragment getFragment() {
        return mFragment;
    }

    /**
     * Registers in observer slot 1 before storing, so later changes to the list reach
     * onFieldChange with localFieldId 1.
     */
    public void setAdapterItems(@Nullable ObservableList adapterItems) {
        updateRegistration(1, adapterItems);
        this.mAdapterItems = adapterItems;
        synchronized (this) {
            // Bit 0x2 makes the next executeBindings recompute the list-size branch.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        // Schedules executeBindings rather than running it now, so several setters in a row cause
        // one pass.
        super.requestRebind();
    }

    @Nullable
    public ObservableList getAdapterItems() {
        return mAdapterItems;
    }

    public void setCurType(@Nullable ObservableInt curType) {
        // Uses observer slot 2, matching case 2 in onFieldChange.
        updateRegistration(2, curType);
        this.mCurType = curType;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Nullable
    public ObservableInt getCurType() {
        return mCurType;
    }

    public FragmentMultimediaBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable slots, indexed 0 to 2 as in onFieldChange.
        super(bindingComponent, root, 3);
        // Walks the view tree once and fills a 16-element array, indexed by binding tag or by the
        // sViewsWithIds table.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.ivCloseHint = (ImageView) bindings[15];
        this.ivSyncHint = (ImageView) bindings[14];
        this.llEmptyInfo = (LinearLayout) bindings[3];
        // Clears the binding tag the layout placed on this expression view, so it is not mistaken
        // for a bound view later.
        this.llEmptyInfo.setTag(null);
        this.llTitle = (LinearLayout) bindings[6];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.prrvAlbum = (RecyclerView) bindings[2];
        this.prrvAlbum.setTag(null);
        this.rlSyncHint = (RelativeLayout) bindings[12];
        this.rlTitleNormal = (RelativeLayout) bindings[7];
        this.segmentMediaType = (IxtetoSegmentedGroup) bindings[9];
        this.tvAdd = (TextView) bindings[8];
        this.tvEmptyInfoContent = (TextView) bindings[5];
        this.tvEmptyInfoContent.setTag(null);
        this.tvEmptyInfoTitle = (TextView) bindings[4];
        this.tvEmptyInfoTitle.setTag(null);
        this.tvSelect = (TextView) bindings[1];
        this.tvSelect.setTag(null);
        this.tvSyncHint = (TextView) bindings[13];
        this.typePhotos = (RadioButton) bindings[10];
        this.typeVideos = (RadioButton) bindings[11];
        // Tags the root with this binding so DataBindingUtil can find it from the view.
        setRootTag(root);
        // Forces the first full pass; without it the views would keep their layout defaults until
        // a setter ran.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any branch bits set earlier are dropped. Bit 0x10
                // satisfies both the 0x12 and 0x14 checks in executeBindings.
                mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the invalidate-all bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case 12 :
                setSyncStatus((ObservableInt) variable);
                break;
            case 6 :
                setFragment((IxtetoMultimediaFragment) variable);
                break;
            case 2 :
                setAdapterItems((ObservableList) variable);
                break;
            case 4 :
                setCurType((ObservableInt) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSyncStatus((ObservableInt) object, fieldId);
            case 1 :
                return onChangeAdapterItems((ObservableList) object, fieldId);
            case 2 :
                return onChangeCurType((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSyncStatus(ObservableInt SyncStatus, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the object dirty; any other field id returns false.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeAdapterItems(ObservableList adapterItems, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeCurType(ObservableInt curType, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Works on a local copy of the flags so a setter running during this pass sets fresh bits
        // for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean albumItemsIsEmpty = false;
        int curTypeInt1Int0 = 0;
        java.lang.String tvEmptyInfoTitleAndroidStringMultimediaAlbumEmptyPhotoTitleTvEmptyInfoTitleAndroidStringMultimediaAlbumEmptyVideoTitle = null;
        boolean curTypeInt1 = false;
        int adapterItemsSizeInt0ViewGONEViewVISIBLE = 0;
        java.lang.String tvEmptyInfoContentAndroidStringMultimediaAlbumEmptyPhotoContentTvEmptyInfoContentAndroidStringMultimediaAlbumEmptyVideoContent = null;
        int adapterItemsSizeInt0ViewVISIBLEViewGONE = 0;
        ObservableList adapterItems = mAdapterItems;
        ObservableInt curType = mCurType;
        int adapterItemsSizeInt0 = 0;

        // Runs when adapterItems changed or on invalidate-all.
        if ((dirtyFlags & 0x12L) != 0) {



                // A null list leaves the size at 0, so it is handled exactly like an empty list.
                if (adapterItems != null) {
                    // read adapterItems.size()
                    adapterItemsSizeInt0 = adapterItems.size();
                }


                // read adapterItems.size() > 0
                albumItemsIsEmpty = (adapterItemsSizeInt0) > (0);
            if((dirtyFlags & 0x12L) != 0) {
                // Records the chosen branch in the local flags, as listed in the flag mapping at
                // the end of the class.
                if(albumItemsIsEmpty) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }


                // read adapterItems.size() > 0 ? View.GONE : View.VISIBLE
                adapterItemsSizeInt0ViewGONEViewVISIBLE = ((albumItemsIsEmpty) ? (View.GONE) : (View.VISIBLE));
                // read adapterItems.size() > 0 ? View.VISIBLE : View.GONE
                adapterItemsSizeInt0ViewVISIBLEViewGONE = ((albumItemsIsEmpty) ? (View.VISIBLE) : (View.GONE));
        }
        // Runs when curType changed or on invalidate-all.
        if ((dirtyFlags & 0x14L) != 0) {





                // A null curType leaves the value at 0, which selects the video strings.
                if (curType != null) {
                    // read curType.get()
                    curTypeInt1Int0 = curType.get();
                }


                // read curType.get() == 1
                curTypeInt1 = (curTypeInt1Int0) == (1);
            // Example: curType 1 sets 0x400 and 0x1000 and loads the photo title and content; 0 or
            // 2 set 0x200 and 0x800 and load the video ones.
            if((dirtyFlags & 0x14L) != 0) {
                if(curTypeInt1) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                }
            }


                // read curType.get() == 1 ? @string/multimedia_album_empty_photo_title : @string/multimedia_album_empty_video_title
                tvEmptyInfoTitleAndroidStringMultimediaAlbumEmptyPhotoTitleTvEmptyInfoTitleAndroidStringMultimediaAlbumEmptyVideoTitle = ((curTypeInt1) ? (tvEmptyInfoTitle.getResources().getString(R.string.multimedia_album_empty_photo_title)) : (tvEmptyInfoTitle.getResources().getString(R.string.multimedia_album_empty_video_title)));
                // read curType.get() == 1 ? @string/multimedia_album_empty_photo_content : @string/multimedia_album_empty_video_content
                tvEmptyInfoContentAndroidStringMultimediaAlbumEmptyPhotoContentTvEmptyInfoContentAndroidStringMultimediaAlbumEmptyVideoContent = ((curTypeInt1) ? (tvEmptyInfoContent.getResources().getString(R.string.multimedia_album_empty_photo_content)) : (tvEmptyInfoContent.getResources().getString(R.string.multimedia_album_empty_video_content)));
        }
        // View updates are applied only after all values are computed, and only for the groups
        // whose bits were set.
        if ((dirtyFlags & 0x12L) != 0) {

            this.llEmptyInfo.setVisibility(adapterItemsSizeInt0ViewGONEViewVISIBLE);
            this.prrvAlbum.setVisibility(adapterItemsSizeInt0ViewVISIBLEViewGONE);
            // tvSelect is disabled while the list is empty or null.
            this.tvSelect.setEnabled(albumItemsIsEmpty);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // The binding adapter is used rather than calling setText directly.
            TextViewBindingAdapter.setText(this.tvEmptyInfoContent, tvEmptyInfoContentAndroidStringMultimediaAlbumEmptyPhotoContentTvEmptyInfoContentAndroidStringMultimediaAlbumEmptyVideoContent);
            TextViewBindingAdapter.setText(this.tvEmptyInfoTitle, tvEmptyInfoTitleAndroidStringMultimediaAlbumEmptyPhotoTitleTvEmptyInfoTitleAndroidStringMultimediaAlbumEmptyVideoTitle);
        }
    }

    /**
     * Uses the default binding component.
     */
    @NonNull
    public static FragmentMultimediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMultimediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and attaches it to root when attachToRoot is true.
        return android.databinding.DataBindingUtil.<FragmentMultimediaBinding>inflate(inflater, R.layout.fragment_multimedia, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentMultimediaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMultimediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so layout params tied to a parent are not applied, then
        // validates the root through bind.
        return bind(inflater.inflate(R.layout.fragment_multimedia, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentMultimediaBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMultimediaBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from this layout's root, whose tag must match exactly, and
        // reports the tag it found.
        if (!"layout/fragment_multimedia_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMultimediaBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): syncStatus
        flag 1 (0x2L): adapterItems
        flag 2 (0x4L): curType
        flag 4 (0x10L): invalidate all
        flags 5, 7 (0x20L, 0x80L): adapterItems.size() > 0 is false
        flags 6, 8 (0x40L, 0x100L): adapterItems.size() > 0 is true
        flags 9, 11 (0x200L, 0x800L): curType.get() == 1 is false
        flags 10, 12 (0x400L, 0x1000L): curType.get() == 1 is true
    flag mapping end*/
}
