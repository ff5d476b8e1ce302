/*
 * Base dialog fragment that keeps the host's full-screen, immersive look and releases request
 * callbacks when destroyed. hideDialogFragmentNavigationBar works on the dialog's own window, so
 * it must run once the dialog exists, as from onCreateView. hideNavigationBar changes the host
 * activity's decor view instead. Subclasses get the onDestroy cleanup only if they call
 * super.onDestroy.
 */
package com.ixteto.starlink.common.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;

import com.ixteto.starlink.common.main.utils.IxtetoBaseRequestUtils;
import com.ixteto.starlink.common.widget.basepopwindow.PopwindowGlobalObserver;

/**
 * DailogFragment基类
 */

public class IxtetoBaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 隐藏导航栏只针对Dailog窗口
     */
    protected void hideDialogFragmentNavigationBar() {
        PopwindowGlobalObserver.getInstance().onUpdate();
        // The window is added non-focusable so that showing it does not take focus. It copies the
        // activity's current system UI flags so the dialog starts with the same bars hidden.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        // Replaces any earlier show listener. Once shown, the non-focusable flag is cleared and
        // the layout is pushed again through the WindowManager so the dialog can take input.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (getDialog() != null) {
                    if (getDialog().getWindow()!=null){
                        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        WindowManager wmManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        wmManager.updateViewLayout(getDialog().getWindow().getDecorView(), getDialog().getWindow().getAttributes());
                    }
                }
            }
        });
    }
    protected void hideNavigationBar() {
        if (getActivity() != null) {
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            // API 19 and up get sticky immersive mode, where swiped-in bars hide again. Older
            // versions fall back to dimmed low-profile bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19
                uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            getActivity().getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        IxtetoBaseRequestUtils.getInstance().removeAll1TimeCallbacksFromClass(this);
    }
}
