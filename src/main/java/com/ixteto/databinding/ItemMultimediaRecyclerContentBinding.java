/*
 * Binds one multimedia grid cell's views to an AlbumItemInfoHttp. The constructor looks up eight
 * views, setItemInfo stores the item and marks it dirty, and executeBindings later reads the
 * item's photo, raw, file and hd flags. From these it sets the visibility of the file marker and
 * the type badge and picks the badge drawable. mDirtyFlags is shared between the setters and
 * executeBindings under the object's lock: bit 0x1 means the item changed and 0x2 means a full
 * refresh. Instances come from the static inflate and bind factories, which require the layout's
 * root tag.
 */
package com.ixteto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.widget.ViewFrame;

public class ItemMultimediaRecyclerContentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view ID to its slot in the bindings array built by mapBindings; slots 0 to 2 are
     * not listed, and those are exactly the views whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_thumb, 3);
        sViewsWithIds.put(R.id.iv_select, 4);
        sViewsWithIds.put(R.id.tv_duration_video, 5);
        sViewsWithIds.put(R.id.pb_downloading, 6);
        sViewsWithIds.put(R.id.view_frame, 7);
    }

    public final ImageView ivHasFile;
    public final ImageView ivSelect;
    public final ImageView ivThumb;
    public final ImageView ivVideo;
    public final ProgressBar pbDownloading;
    public final TextView tvDurationVideo;
    public final ViewFrame viewFrame;
    private final RelativeLayout mboundView0;
    private AlbumItemInfoHttp mItemInfo;
    /**
     * Starts with every bit set, so the binding reports pending work at once; 0x1 marks a new
     * item, 0x2 a full refresh, and the higher bits are only set in executeBindings's local copy
     * to record which branch each condition took.
     */
    private long mDirtyFlags = -1L;

    public ItemMultimediaRecyclerContentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots: 0 is the root layout, 1 and 2 the badge and file-marker icons, 3 to 7 the
        // views listed in sViewsWithIds; the casts fail if the layout's view types differ.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.ivHasFile = (ImageView) bindings[2];
        this.ivHasFile.setTag(null);
        this.ivSelect = (ImageView) bindings[4];
        this.ivThumb = (ImageView) bindings[3];
        this.ivVideo = (ImageView) bindings[1];
        this.ivVideo.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pbDownloading = (ProgressBar) bindings[6];
        this.tvDurationVideo = (TextView) bindings[5];
        this.viewFrame = (ViewFrame) bindings[7];
        setRootTag(root);
        // Queues the first pass with a null item, which gives the defaults of a hidden file marker
        // and a visible badge showing the video icon until setItemInfo is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, dropping any pending 0x1; that has no effect on the
            // result because 0x2 passes the same 0x3 mask in executeBindings.
            mDirtyFlags = 0x2L;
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
            case 9:
                setItemInfo((AlbumItemInfoHttp) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItemInfo(AlbumItemInfoHttp ItemInfo) {
        // Only the dirty bit is set under the lock; the rebind reads whatever mItemInfo holds when
        // it runs, so the last of several quick calls wins.
        this.mItemInfo = ItemInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public AlbumItemInfoHttp getItemInfo() {
        return mItemInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because the constructor registered zero observable fields, so no
        // field-change callback has anything to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags in one locked step, so a setter running during this pass
            // sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean itemInfoIsPhoto = false;
        boolean itemInfoIsRaw = false;
        int itemInfoIsPhotoBooleanTrueItemInfoIsRawViewVISIBLEViewINVISIBLE = 0;
        boolean itemInfoIsHD = false;
        Drawable itemInfoIsRawIvVideoAndroidDrawableIconMultimediaTypeRawItemInfoIsHDIvVideoAndroidDrawableIconMultimediaTypeHdIvVideoAndroidDrawableIconMultimediaTypeVideo = null;
        boolean itemInfoIsNotPhoto = false;
        Drawable itemInfoIsHDIvVideoAndroidDrawableIconMultimediaTypeHdIvVideoAndroidDrawableIconMultimediaTypeVideo = null;
        boolean itemInfoHasFile = false;
        int itemInfoHasFileViewVISIBLEViewINVISIBLE = 0;
        AlbumItemInfoHttp itemInfo = mItemInfo;

        // Any pending change recomputes everything; with a null item all flags stay false, so the
        // file marker becomes INVISIBLE and the badge VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {


            if (itemInfo != null) {
                // read itemInfo.photo
                itemInfoIsPhoto = itemInfo.isPhoto();
                // read itemInfo.raw
                itemInfoIsRaw = itemInfo.isRaw();
                // read itemInfo.file
                itemInfoHasFile = itemInfo.hasFile();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // Bit 0x100 (not raw) gates the later isHD read, so isHD is never called on a raw
                // item.
                if (itemInfoIsRaw) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (itemInfoHasFile) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }


            // read !itemInfo.photo
            itemInfoIsNotPhoto = !itemInfoIsPhoto;
            // read itemInfo.file ? View.VISIBLE : View.INVISIBLE
            itemInfoHasFileViewVISIBLEViewINVISIBLE = ((itemInfoHasFile) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));

            if ((dirtyFlags & 0x3L) != 0) {
                if (itemInfoIsNotPhoto) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
        }
        // The badge shows for any non-photo and for a photo only when it is raw; e.g. photo=true,
        // raw=false gives false, so ivVideo becomes INVISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {


            // read !itemInfo.photo ? true : itemInfo.raw
            boolean itemInfoIsPhotoBooleanTrueItemInfoIsRaw = ((itemInfoIsNotPhoto) ? (true) : (itemInfoIsRaw));
            if ((dirtyFlags & 0x3L) != 0) {
                if (itemInfoIsPhotoBooleanTrueItemInfoIsRaw) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }


            // read (!itemInfo.photo ? true : itemInfo.raw) ? View.VISIBLE : View.INVISIBLE
            itemInfoIsPhotoBooleanTrueItemInfoIsRawViewVISIBLEViewINVISIBLE = ((itemInfoIsPhotoBooleanTrueItemInfoIsRaw) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // Only non-raw items reach here; hd picks the HD icon and otherwise the video icon, e.g. a
        // non-raw HD video gets icon_multimedia_type_hd.
        if ((dirtyFlags & 0x100L) != 0) {


            if (itemInfo != null) {
                // read itemInfo.hd
                itemInfoIsHD = itemInfo.isHD();
            }
            if ((dirtyFlags & 0x100L) != 0) {
                if (itemInfoIsHD) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }


            // read itemInfo.hd ? @drawable/icon_multimedia_type_hd : @drawable/icon_multimedia_type_video
            itemInfoIsHDIvVideoAndroidDrawableIconMultimediaTypeHdIvVideoAndroidDrawableIconMultimediaTypeVideo = ((itemInfoIsHD) ? (getDrawableFromResource(ivVideo, R.drawable.icon_multimedia_type_hd)) : (getDrawableFromResource(ivVideo, R.drawable.icon_multimedia_type_video)));
        }
        // Raw wins over hd: a raw item gets the raw icon and the hd result is unused; the drawable
        // is assigned even when the badge is INVISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {


            // read itemInfo.raw ? @drawable/icon_multimedia_type_raw : itemInfo.hd ? @drawable/icon_multimedia_type_hd : @drawable/icon_multimedia_type_video
            itemInfoIsRawIvVideoAndroidDrawableIconMultimediaTypeRawItemInfoIsHDIvVideoAndroidDrawableIconMultimediaTypeHdIvVideoAndroidDrawableIconMultimediaTypeVideo = ((itemInfoIsRaw) ? (getDrawableFromResource(ivVideo, R.drawable.icon_multimedia_type_raw)) : (itemInfoIsHDIvVideoAndroidDrawableIconMultimediaTypeHdIvVideoAndroidDrawableIconMultimediaTypeVideo));
        }
        // Views are written only here and only when 0x1 or 0x2 was pending, so a pass with no
        // pending change leaves them untouched.
        if ((dirtyFlags & 0x3L) != 0) {

            this.ivHasFile.setVisibility(itemInfoHasFileViewVISIBLEViewINVISIBLE);
            this.ivVideo.setVisibility(itemInfoIsPhotoBooleanTrueItemInfoIsRawViewVISIBLEViewINVISIBLE);
            ImageViewBindingAdapter.setImageDrawable(this.ivVideo, itemInfoIsRawIvVideoAndroidDrawableIconMultimediaTypeRawItemInfoIsHDIvVideoAndroidDrawableIconMultimediaTypeHdIvVideoAndroidDrawableIconMultimediaTypeVideo);
        }
    }

    public static ItemMultimediaRecyclerContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemMultimediaRecyclerContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemMultimediaRecyclerContentBinding) DataBindingUtil.<ItemMultimediaRecyclerContentBinding>inflate(inflater, R.layout.item_multimedia_recycler_content, root, attachToRoot, bindingComponent);
    }

    public static ItemMultimediaRecyclerContentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemMultimediaRecyclerContentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through the same root-tag check as
        // bind.
        return bind(inflater.inflate(R.layout.item_multimedia_recycler_content, null, false), bindingComponent);
    }

    public static ItemMultimediaRecyclerContentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemMultimediaRecyclerContentBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root's tag must equal this layout string; a view with any other tag, including null,
        // throws RuntimeException.
        if (!"layout/item_multimedia_recycler_content_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMultimediaRecyclerContentBinding(bindingComponent, view);
    }
}
