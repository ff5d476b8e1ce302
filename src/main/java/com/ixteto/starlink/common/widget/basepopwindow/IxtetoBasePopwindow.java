/*
 * Popup window that, on each show call, first asks the shared observer to dismiss every registered
 * popup that is showing, then registers itself under its hash code. Its internal dismiss listener
 * stays on the platform window, forwards to any caller-supplied listener and then unregisters the
 * popup. If showing throws, the registration is undone and the exception is printed, not rethrown.
 */
package com.ixteto.starlink.common.widget.basepopwindow;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 所有PopWindow的基类
 * 提供了取消监听注册的默认实现
 */

public class IxtetoBasePopwindow extends PopupWindow implements IIxtetoPopwindowUpdateListener{
    /**
     * Caller's dismiss listener, run by the internal listener instead of being installed on the
     * window.
     */
    private OnDismissListener listener;
    public IxtetoBasePopwindow() {
        super();
    }

    public IxtetoBasePopwindow(View contentView) {
        super(contentView, 0, 0);
    }

    public IxtetoBasePopwindow(int width, int height) {
        super(null, width, height);
    }

    public IxtetoBasePopwindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public IxtetoBasePopwindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Other popups are dismissed before this one registers, so the broadcast skips this popup
     * unless an earlier show left it registered.
     */
    private void initGlobalObserver() {
        PopwindowGlobalObserver.getInstance().onUpdate();
        PopwindowGlobalObserver.getInstance().addIIxtetoPopwindowUpdateListener(hashCode(), this);
        setOnDismissListener(onDismissListener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        try {
            initGlobalObserver();
            super.showAsDropDown(anchor);
        } catch (Exception e) {
            // Undo the registration made just before, so a window that failed to show is not left
            // counted by hasPopShowing.
            PopwindowGlobalObserver.getInstance().removeIIxtetoPopwindowUpdateListener(hashCode());
            e.printStackTrace();
        }

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        try {
            initGlobalObserver();
            super.showAsDropDown(anchor, xoff, yoff);
        } catch (Exception e) {
            PopwindowGlobalObserver.getInstance().removeIIxtetoPopwindowUpdateListener(hashCode());
            e.printStackTrace();
        }

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        try {
            initGlobalObserver();
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } catch (Exception e) {
            PopwindowGlobalObserver.getInstance().removeIIxtetoPopwindowUpdateListener(hashCode());
            e.printStackTrace();
        }

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            initGlobalObserver();
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            PopwindowGlobalObserver.getInstance().removeIIxtetoPopwindowUpdateListener(hashCode());
            e.printStackTrace();
        }
    }



    @Override
    public void setOnDismissListener(OnDismissListener onListener) {
        // Both null and the internal listener reinstall the internal listener; any other listener
        // is only stored and chained, so callers cannot drop the unregistering step.
        if (onListener == onDismissListener || onListener == null){
            super.setOnDismissListener(onDismissListener);
        }else {
            listener = onListener;
        }
    }

    private OnDismissListener onDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            if (listener != null) listener.onDismiss();
            PopwindowGlobalObserver.getInstance().removeIIxtetoPopwindowUpdateListener(IxtetoBasePopwindow.this.hashCode());
            // Null reinstalls the internal listener; the stored caller listener is kept for later
            // shows.
            setOnDismissListener(null);
        }
    };
    @Override
    public void onUpdate() {
        // Called by the observer for each registered popup; only a showing popup is dismissed,
        // which runs the internal listener and unregisters it.
        try {
            if (isShowing()){
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
