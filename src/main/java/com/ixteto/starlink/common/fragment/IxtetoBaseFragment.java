/*
 * Base fragment that gives subclasses a main-thread Handler, a screen adapter built from the
 * application context, and the same immersive flags as the dialog base. onDestroy drops every
 * pending Handler message, nulls the Handler and hands this instance to the request helper for
 * cleanup.
 */
package com.ixteto.starlink.common.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.main.utils.IxtetoBaseRequestUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoBaseFragment extends Fragment {

    /**
     * Set to null in onDestroy, so code that may run after destruction must check it before
     * posting.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 根据不同设计屏幕尺寸获取屏幕适配的ScreenAdapterUtils
     *
     * @param w 设计宽度
     * @param h 设计高度
     * @return ScreenAdapterUtils
     */
    protected ScreenAdapterUtils getScreenAdapter(int w, int h) {
        // Uses the application context, so it works even while the fragment is detached.
        return ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), w, h);
    }

    public void hideNavigationBar() {
        if (getActivity() != null) {
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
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
        if (mHandler != null) {
            // A null token removes all pending callbacks and messages, not just one kind.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        IxtetoBaseRequestUtils.getInstance().removeAll1TimeCallbacksFromClass(this);
    }
}
