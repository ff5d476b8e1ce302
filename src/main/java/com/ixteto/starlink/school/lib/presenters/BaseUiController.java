package com.ixteto.starlink.school.lib.presenters;

import com.ixteto.starlink.school.lib.Display;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the attached UIs and hands each one the callbacks the subclass creates for it.
 */
public abstract class BaseUiController<U extends Ui<CB>, CB> {

    private final Set<U> mUis = new CopyOnWriteArraySet<>();
    private Display mDisplay;

    public synchronized void attachUi(U ui) {
        mUis.add(ui);
        ui.setCallbacks(createUiCallbacks(ui));
        onUiAttached(ui);
    }

    public synchronized void detachUi(U ui) {
        onUiDetached(ui);
        ui.setCallbacks(null);
        mUis.remove(ui);
    }

    /** Stops the controller's work; the attached UIs stay. */
    public void suspend() {
        onSuspended();
    }

    /** The live set of attached UIs. */
    protected Set<U> getUis() {
        return mUis;
    }

    public Display getDisplay() {
        return mDisplay;
    }

    public void setDisplay(Display display) {
        mDisplay = display;
    }

    protected abstract CB createUiCallbacks(U ui);

    public abstract void populateUi(U ui);

    protected void onUiAttached(U ui) {
    }

    protected void onUiDetached(U ui) {
    }

    protected void onSuspended() {
    }
}
