/*
 * Shows the "about" settings page, with its title, a back arrow, the app version and a website
 * line. The page is built each time it is attached to a window. Clicks on the back arrow and on
 * the website line are sent to the listener registered through setOnGereralAboutListener. If no
 * listener is set when a click happens, the click is ignored.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.utils.IxtetoSystemUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoGeneralAboutView extends RelativeLayout implements View.OnClickListener {

    private View leftBack;
    private TextView text_website;
    private TextView tv_version;

    public IxtetoGeneralAboutView(Context context) {
        super(context);
    }

    public IxtetoGeneralAboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoGeneralAboutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        loadDatas();
        setListeners();
    }

    /**
     * findview
     */
    private void initViews() {
        // Attaching can happen more than once. Clearing the children first keeps a second attach
        // from stacking another copy of the layout on top of the first.
        removeAllViews();
        // The whole page comes from the general_about layout inflated through ScreenAdapterUtils.
        // The title text, the back arrow and the two text fields are all looked up inside that
        // inflated view.
        View viewScrollGeneral = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.general_about);
        TextView tv = (TextView) viewScrollGeneral.findViewById(R.id.tv_setting_title);
        tv.setText(R.string.setting_common_about);
        leftBack = viewScrollGeneral.findViewById(R.id.left_back_iv);
        leftBack.setVisibility(View.VISIBLE);
        text_website = (TextView) viewScrollGeneral.findViewById(R.id.text_website);
        tv_version = (TextView) viewScrollGeneral.findViewById(R.id.text_version);
        addView(viewScrollGeneral);
    }

    /**
     * loadconfiginfo
     */
    private void loadDatas() {
        tv_version.setText(IxtetoSystemUtils.getVersion());
    }

    /**
     * initeventlisten
     */
    private void setListeners() {
        leftBack.setOnClickListener(this);
        text_website.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The switch goes by view id, and both buttons share this handler. A click on any other
        // view falls through without effect.
        switch (view.getId()) {
            case R.id.text_website:
                if (mOnGereralAboutListener != null) {
                    // The listener gets the website line's current text as shown on screen, not a
                    // fixed value. Whatever the layout or a later setText puts there is the link
                    // that gets opened.
                    mOnGereralAboutListener.goBrowerLink(text_website.getText().toString());
                }
                break;
            case R.id.left_back_iv:
                if (mOnGereralAboutListener != null) {
                    mOnGereralAboutListener.goBack();
                }
                break;
        }
    }

    /**
     * listenerinterface
     */
    public interface OnGereralAboutListener {
        void goBack();

        void goBrowerLink(String website);
    }

    /**
     * This field is read at click time, not at attach time, so the listener can be set or replaced
     * before or after the view is attached.
     */
    private OnGereralAboutListener mOnGereralAboutListener;

    public void setOnGereralAboutListener(OnGereralAboutListener listener) {
        mOnGereralAboutListener = listener;
    }
}
