/*
 * Binds one title row of a multimedia list, which shows a date, a count of the row's items and a
 * photo-or-video icon, from an adapter item and a Boolean flag. Setters and observable callbacks
 * only OR bits into mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits under the lock, then refreshes just the views whose bits are set. It watches the title's
 * date field and item list through listener slots 0 and 1, and re-registers them on each read so a
 * replaced title item is followed. Every static inflate and bind factory ends in the constructor.
 */
package com.ixteto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem;

public class ItemMultimediaRecyclerTitleBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView ivAlbum;
    private final LinearLayout rootLayout;
    public final TextView tvAlbumCount;
    public final TextView tvDate;

    private IxtetoMultimediaRecyclerAdapterItem mAdapterItem;
    private Boolean mIsPhoto;
    /**
     * Bit set of pending refreshes: 0x1 is a date value change, 0x2 an item list change, 0x4 a new
     * adapter item, 0x8 a new photo flag and 0x10 everything. The constructor's invalidateAll
     * replaces the initial -1 with 0x10.
     */
    private long mDirtyFlags = -1;

    public ItemMultimediaRecyclerTitleBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 reserves the listener slots that updateRegistration uses for the date field (slot
        // 0) and the item list (slot 1).
        super(bindingComponent, root, 2);
        // Collects the 4 views of the layout by index, and each tag is cleared afterwards so only
        // the root keeps a tag.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivAlbum = (ImageView) bindings[2];
        this.ivAlbum.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvAlbumCount = (TextView) bindings[3];
        this.tvAlbumCount.setTag(null);
        this.tvDate = (TextView) bindings[1];
        this.tvDate.setTag(null);
        // Marks everything dirty so the first executeBindings fills all three views even before
        // any variable is set.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR, because 0x10 already selects every block in
                // executeBindings, so older bits add nothing.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Ids 1 and 8 go to the two typed setters; any other id returns false so the caller
            // knows this row does not take it, and a value of the wrong type makes the cast throw.
            case 1 :
                setAdapterItem((com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem) variable);
                return true;
            case 8 :
                setIsPhoto((java.lang.Boolean) variable);
                return true;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }
    public void setAdapterItem(IxtetoMultimediaRecyclerAdapterItem AdapterItem) {
        // The item is stored before the bit is raised so a pass that sees 0x4 reads the new item;
        // its date and list get listeners only later, inside executeBindings.
        this.mAdapterItem = AdapterItem;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public IxtetoMultimediaRecyclerAdapterItem getAdapterItem() {
        return mAdapterItem;
    }
    public void setIsPhoto(Boolean IsPhoto) {
        this.mIsPhoto = IsPhoto;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public Boolean getIsPhoto() {
        return mIsPhoto;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the indices passed to updateRegistration: 0 is the date field, 1 the
        // item list.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleDate((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeTitleItemItems((ObservableList<com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleDate(ObservableField<String> TitleDate, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, a change of the whole value, marks the date dirty; other ids return
            // false and cause no rebind.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTitleItemItems(ObservableList<com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem> TitleItemItems, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and clear under the lock, so a change arriving during this pass sets fresh bits
            // and schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String titleDateGet = null;
        ObservableField<java.lang.String> titleDate = null;
        ObservableList<IxtetoMultimediaRecyclerAdapterItem> titleItemItems = null;
        com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem adapterItem = mAdapterItem;
        java.lang.String stringValueOfTitleItemItemsSize = null;
        Drawable IsPhotoGetAndroidDrawableIsPhotoICONMULTIMEDIAPHOTOAndroidDrawableIconMultimediaVideo = null;
        java.lang.Boolean IsPhotoGet = mIsPhoto;
        com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem.TitleItem titleItem = null;
        int titleItemItemsSize = 0;
        boolean IsPhotoGetBooleanValue = false;

        // 0x17 covers every bit that reaches title data: date, list, adapter item or full refresh.
        if ((dirtyFlags & 0x17L) != 0) {

                if (adapterItem != null) {
                    // read adapterItem.titleItem
                    titleItem = adapterItem.titleItem;
                }

                // Example: a date change sets only 0x1, so this block runs but the 0x16 block
                // below does not, and tvAlbumCount is left as it was.
                if ((dirtyFlags & 0x15L) != 0) {

                        if (titleItem != null) {
                            // read adapterItem.titleItem.date
                            titleDate = titleItem.date;
                        }
                    // Registering on each pass points slot 0 at the current title item's date, so
                    // later changes to that field, not an old one, reach onFieldChange.
                    updateRegistration(0, titleDate);

                    if (titleDate != null) {
                        // read adapterItem.titleItem.date.get()
                        titleDateGet = titleDate.get();
                    }
                }
                if ((dirtyFlags & 0x16L) != 0) {

                        if (titleItem != null) {
                            // read adapterItem.titleItem.itemItems
                            titleItemItems = titleItem.itemItems;
                        }
                    updateRegistration(1, titleItemItems);

                    // With no adapter item, title item or list the size stays 0 and the count
                    // reads "0"; a list of 3 items reads "3".
                    if (titleItemItems != null) {
                        // read adapterItem.titleItem.itemItems.size()
                        titleItemItemsSize = titleItemItems.size();
                    }

                        // read java.lang.String.valueOf(adapterItem.titleItem.itemItems.size())
                        stringValueOfTitleItemItemsSize = java.lang.String.valueOf(titleItemItemsSize);
                }
        }

        // Only a new photo flag or a full refresh (0x8 or 0x10) touches the icon, so date or list
        // changes never reload the drawable.
        if ((dirtyFlags & 0x18L) != 0) {
                // null is treated as false
                IsPhotoGetBooleanValue = DynamicUtil.safeUnbox(IsPhotoGet);
            if ((dirtyFlags & 0x18L) != 0) {
                if(IsPhotoGetBooleanValue) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

            // true picks the photo icon, while false or null picks the video icon, both loaded
            // through ivAlbum's resources.
            if (IsPhotoGetBooleanValue) {
                IsPhotoGetAndroidDrawableIsPhotoICONMULTIMEDIAPHOTOAndroidDrawableIconMultimediaVideo = getDrawableFromResource(this.ivAlbum, R.drawable.icon_multimedia_photo);
            }
            else {
                IsPhotoGetAndroidDrawableIsPhotoICONMULTIMEDIAPHOTOAndroidDrawableIconMultimediaVideo = getDrawableFromResource(this.ivAlbum, R.drawable.icon_multimedia_video_);
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.ivAlbum, IsPhotoGetAndroidDrawableIsPhotoICONMULTIMEDIAPHOTOAndroidDrawableIconMultimediaVideo);
        }
        // Each view is written only when one of its bits is dirty, using the masks from the read
        // phase above.
        if ((dirtyFlags & 0x16L) != 0) {
            TextViewBindingAdapter.setText(this.tvAlbumCount, stringValueOfTitleItemItemsSize);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.tvDate, titleDateGet);
        }
    }
    public static ItemMultimediaRecyclerTitleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemMultimediaRecyclerTitleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemMultimediaRecyclerTitleBinding)DataBindingUtil.<ItemMultimediaRecyclerTitleBinding>inflate(inflater, R.layout.item_multimedia_recycler_title, root, attachToRoot, bindingComponent);
    }
    public static ItemMultimediaRecyclerTitleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemMultimediaRecyclerTitleBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the caller attaches the returned root itself.
        return bind(inflater.inflate(R.layout.item_multimedia_recycler_title, null, false), bindingComponent);
    }
    public static ItemMultimediaRecyclerTitleBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemMultimediaRecyclerTitleBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, since the constructor casts views by index and a
        // view from another layout could fail those casts.
        if (!"layout/item_multimedia_recycler_title_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMultimediaRecyclerTitleBinding(bindingComponent, view);
    }
}
