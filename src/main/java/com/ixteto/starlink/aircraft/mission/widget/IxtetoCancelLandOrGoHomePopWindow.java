/*
 * Shows a small popup whose whole content area sends a halt request to the aircraft's mission
 * command manager; the failure message names cancelling landing or going home. The constructor
 * inflates a layout scaled to 1920x1080, builds a wrap-width popup of the caller's height and
 * makes the content clickable. Callers set the label with setCancelPopContentTv and place it with
 * showAsDropDown. Only failure is reported, as a warn toast; the click itself never closes the
 * popup.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoCancelLandOrGoHomePopWindow {
    private PopupWindow cancelPopwindow;
    private View cancelPopwindowContentView;
    private final Context mContext;
    private float widthScale;
    private TextView tv_cancle_pop_content;

    public IxtetoCancelLandOrGoHomePopWindow(Context mContext, int cancelPopHeight) {
        this.mContext = mContext;
        initView(cancelPopHeight);
        setListener();
    }

    private void setListener() {
        // The whole content view acts as the button, not a single child view.
        cancelPopwindowContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCancelGoHomeComand();
            }
        });
    }

    public void sendCancelGoHomeComand() {
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().halt(new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
            // Success gives no feedback and leaves the popup open; the caller must dismiss it.
            @Override
            public void onResult(Integer integer) {
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                showWarnTosast(R.string.mission_land_go_home_cancle_failed, 3);
            }
        });
    }

    private void initView(int popHeight) {
        widthScale = ScreenAdapterUtils.getInstance(mContext,1920,1080).getWidthScale();
        cancelPopwindowContentView = ScreenAdapterUtils.getInstance(mContext,1920,1080).adapterViewW(R.layout.popupwindow_land_go_home_cancel);
        cancelPopwindow = new PopupWindow(cancelPopwindowContentView);
        cancelPopwindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        cancelPopwindow.setHeight(popHeight);
        // Touches outside the popup do not close it.
        cancelPopwindow.setOutsideTouchable(false);
        // A non-null background lets PopupWindow handle the back key and touch dispatch itself on
        // older platform versions.
        cancelPopwindow.setBackgroundDrawable(new BitmapDrawable());

        tv_cancle_pop_content = (TextView) cancelPopwindowContentView.findViewById(R.id.tv_land_go_home_cancel_pop);
    }

    /**
     * id must be a valid string resource; 0 would throw Resources.NotFoundException.
     */
    public void setCancelPopContentTv(int id) {
        tv_cancle_pop_content.setText(id);
    }

    private void showWarnTosast(int stringId, int warnType) {
        View warnToastView = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(stringId, warnType, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(warnToastView);
    }

    public boolean isShowing() {
        return cancelPopwindow.isShowing();
    }

    public void showAsDropDown(View anchor) {
        // x is 150 design pixels scaled by widthScale, e.g. 0.75 gives 112 px; y of -anchor height
        // lines the popup's top up with the anchor's top instead of its bottom.
        cancelPopwindow.showAsDropDown(anchor, (int)(150 * widthScale), -anchor.getHeight());
    }

    public void dismiss() {
        cancelPopwindow.dismiss();
    }
}
