/*
 * Inflates the photo-choice layout into a full-width, focusable popup shown at the bottom of the
 * anchor's window. A tap on any of the three entries dismisses the popup. The two picture entries
 * then pass their view id to the listener set with setmPopInterface, and cancel passes nothing.
 */
package com.ixteto.starlink.mycentre.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixteto.R;
import com.ixteto.starlink.mycentre.interfaces.IxtetoEditProfilePpwInterface;

/**
 * The profile photo popup: take a photo, pick one from the album, or cancel.
 */
public class IxtetoEditProfilePopwidow implements View.OnClickListener {

    private final PopupWindow mPopupWindow;
    private IxtetoEditProfilePpwInterface mPopInterface;

    public IxtetoEditProfilePopwidow(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.popwindow_mycentre_user_photo, null);
        view.findViewById(R.id.take_photo).setOnClickListener(this);
        view.findViewById(R.id.take_album).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background is set so that, together with setOutsideTouchable, a touch outside the
        // popup closes it. The colour 0 is fully transparent.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setmPopInterface(IxtetoEditProfilePpwInterface popInterface) {
        mPopInterface = popInterface;
    }

    public void showUserPhotoPop(View anchor) {
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismissUserPhotoPop() {
        mPopupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        dismissUserPhotoPop();
        // This is also skipped when no listener is set, so a tap then only closes the popup.
        if (v.getId() != R.id.tv_cancel && mPopInterface != null) {
            mPopInterface.onClick(v.getId());
        }
    }
}
