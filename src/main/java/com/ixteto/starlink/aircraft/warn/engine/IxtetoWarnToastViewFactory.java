/*
 * Builds the small warning-toast views that the warning manager displays, from either a string
 * resource id or a literal string. One shared instance keeps, per id and per text, the time it
 * last built a view. A request for the same id or text within 1500 ms of the last build returns
 * null instead of a view. The caller must handle that null.
 */
package com.ixteto.starlink.aircraft.warn.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.HashMap;

public class IxtetoWarnToastViewFactory {
    private static IxtetoWarnToastViewFactory instance;

    /**
     * Created on the first call and returned unchanged afterwards, so both maps and their
     * timestamps are shared by every caller.
     */
    public static IxtetoWarnToastViewFactory getInstance() {
        if (instance == null) {
            instance = new IxtetoWarnToastViewFactory();
        }
        return instance;
    }

    /**
     * Icon choices for the toast; ICON_NULL hides the image view rather than setting a picture.
     */
    public static final int ICON_NULL = 1;
    public static final int ICON_SUCCEED = 2;
    public static final int ICON_FAILED = 3;
    public static final int ICON_NOTE = 4;

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Long> oldStringLists;
    /**
     * Last build time keyed by text, read by the String overload; ids and texts are tracked
     * separately even when they show the same words.
     */
    private HashMap<String, Long> oldStrings;
    /**
     * Holds the most recent build time across both overloads; it is only written here.
     */
    private long oldTime;

    private IxtetoWarnToastViewFactory() {
        oldStringLists = new HashMap<Integer, Long>();
        oldStrings = new HashMap<String, Long>();
    }

    public View createIxtetoWarnToastView(int warnInfoStringId, int toastIcon, Context mContext) { //传入资源
        View warnToastView = null;
        // Example: id X built at t=0 makes a request at t=1000 return null and one at t=1500 build
        // a new view, which resets the timestamp to 1500.
        if (oldStringLists.get(warnInfoStringId) == null || (System.currentTimeMillis() - oldStringLists.get(warnInfoStringId) >= 1500)) {
            oldStringLists.remove(Integer.valueOf(warnInfoStringId));
            oldTime = System.currentTimeMillis();
            oldStringLists.put(warnInfoStringId, oldTime);

            // Inflated from the application context rather than the mContext argument.
            warnToastView = LayoutInflater.from(IxtetoStarlinkApplication.getAppContext()).inflate(R.layout.common_warn_toast_view_layout, null);
            TextView tv = (TextView) warnToastView.findViewById(R.id.notify_tv);
            ImageView iv = (ImageView) warnToastView.findViewById(R.id.notify_iv);
            // An icon value outside the four constants leaves the image view as the layout defines
            // it.
            switch (toastIcon) {
                case ICON_NULL:
                    iv.setVisibility(View.GONE);
                    break;
                case ICON_SUCCEED:
                    iv.setImageResource(R.mipmap.icon_warn_toast_succeed);
                    break;
                case ICON_FAILED:
                    iv.setImageResource(R.mipmap.icon_warn_toast_fail);
                    break;
                case ICON_NOTE:
                    iv.setImageResource(R.mipmap.icon_warn_toast_note);
                    break;
            }
            tv.setText(warnInfoStringId);
            // Each new view is passed through ScreenAdapterUtils' width adaptation before it is
            // returned.
            ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080).adapterViewW(warnToastView);
        }
        return warnToastView;
    }

    /**
     * Same flow as the id overload, but keyed by the text, so two different strings never suppress
     * each other.
     */
    public View createIxtetoWarnToastView(String text, int toastIcon, Context mContext) { //传入String
        View warnToastView = null;
        if (oldStrings.get(text) == null || (System.currentTimeMillis() - oldStrings.get(text) >= 1500)) {
            oldStrings.remove(text);
            oldTime = System.currentTimeMillis();
            oldStrings.put(text, oldTime);

            warnToastView = LayoutInflater.from(IxtetoStarlinkApplication.getAppContext()).inflate(R.layout.common_warn_toast_view_layout, null);
            TextView tv = (TextView) warnToastView.findViewById(R.id.notify_tv);
            ImageView iv = (ImageView) warnToastView.findViewById(R.id.notify_iv);
            switch (toastIcon) {
                case ICON_NULL:
                    iv.setVisibility(View.GONE);
                    break;
                case ICON_SUCCEED:
                    iv.setImageResource(R.mipmap.icon_warn_toast_succeed);
                    break;
                case ICON_FAILED:
                    iv.setImageResource(R.mipmap.icon_warn_toast_fail);
                    break;
                case ICON_NOTE:
                    iv.setImageResource(R.mipmap.icon_warn_toast_note);
                    break;
            }
            tv.setText(text);
            ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080).adapterViewW(warnToastView);
        }
        return warnToastView;
    }
}
