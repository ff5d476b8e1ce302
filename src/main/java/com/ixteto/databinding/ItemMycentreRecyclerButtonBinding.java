/*
 * Binds one button row and keeps the button's enabled state in step with an ObservableBoolean.
 * setBtnEnabled registers a listener on the new observable and raises dirty bit 0x1, and a later
 * change of its value sets the same bit through onFieldChange. executeBindings takes and clears
 * the bits and, when any is set, copies the value into btnAction, treating a missing observable as
 * disabled. The static factories lead to the constructor, which requests a full first pass.
 */
package com.ixteto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixteto.R;

public class ItemMycentreRecyclerButtonBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final Button btnAction;
    private final LinearLayout rootLayout;

    private ObservableBoolean mBtnEnabled;
    /**
     * Bit 0x1 means the enabled observable or its value changed, 0x2 a full refresh; the
     * constructor's invalidateAll replaces the initial -1 with 0x2.
     */
    private long mDirtyFlags = -1;

    public ItemMycentreRecyclerButtonBinding(DataBindingComponent bindingComponent, View root) {
        // One listener slot, index 0, is reserved for the enabled observable.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.btnAction = (Button) bindings[1];
        this.btnAction.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
            // Only id 3 is accepted, and a value that is not an ObservableBoolean makes the cast
            // throw.
            case 3 :
                setBtnEnabled((ObservableBoolean) variable);
                return true;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }
    public void setBtnEnabled(ObservableBoolean BtnEnabled) {
        // Registering first moves the listener from the old observable to this one, so toggling
        // the new value reaches onChangeBtnEnabled.
        updateRegistration(0, BtnEnabled);
        this.mBtnEnabled = BtnEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public ObservableBoolean getBtnEnabled() {
        return mBtnEnabled;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBtnEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBtnEnabled(ObservableBoolean BtnEnabled, int fieldId) {
        switch (fieldId) {
            // fieldId 0 means the value changed; it shares bit 0x1 with setBtnEnabled because both
            // need the same refresh.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
            // Clearing under the lock lets a toggle arriving during this pass set the bit again
            // and schedule another pass.
            mDirtyFlags = 0;
        }
        boolean BtnEnabledGet = false;
        ObservableBoolean BtnEnabled = mBtnEnabled;

        if ((dirtyFlags & 0x3L) != 0) {

                // Example: after setBtnEnabled(null) the bit 0x1 is set, this read is skipped, and
                // the button is set disabled.
                if (BtnEnabled != null) {
                    // read btnEnabled.get()
                    BtnEnabledGet = BtnEnabled.get();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnAction.setEnabled(BtnEnabledGet);
        }
    }
    public static ItemMycentreRecyclerButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemMycentreRecyclerButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemMycentreRecyclerButtonBinding)DataBindingUtil.<ItemMycentreRecyclerButtonBinding>inflate(inflater, R.layout.item_mycentre_recycler_button, root, attachToRoot, bindingComponent);
    }
    public static ItemMycentreRecyclerButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemMycentreRecyclerButtonBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_mycentre_recycler_button, null, false), bindingComponent);
    }
    public static ItemMycentreRecyclerButtonBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemMycentreRecyclerButtonBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, since the constructor casts views by index and a
        // view from another layout could fail those casts.
        if (!"layout/item_mycentre_recycler_button_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMycentreRecyclerButtonBinding(bindingComponent, view);
    }
}
