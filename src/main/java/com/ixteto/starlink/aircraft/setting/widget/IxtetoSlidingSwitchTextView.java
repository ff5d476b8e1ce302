/*
 * Builds a row that inflates a text label and a sliding switch into itself and passes text, on/off
 * state and slideability on to those two children.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.widget.IxtetoSlidingSwitch;

/**
 * Row of a text label and a sliding switch, inflated from ixteto_sliding_switch_with_text into this
 * layout.
 */
public class IxtetoSlidingSwitchTextView extends RelativeLayout {

    /**
     * Set by initViews from the inflated layout; the setters below use these fields and do no null
     * checks.
     */
    TextView tv_text;
    IxtetoSlidingSwitch ss_switch;

    public IxtetoSlidingSwitchTextView(Context context) {
        super(context);
        // Both constructors call initViews, so the child fields are filled before any setter can
        // run.
        initViews();
    }

    public IxtetoSlidingSwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }


    public void setOpenSwitch(boolean isopen) {
        this.ss_switch.setState(isopen);
    }

    public IxtetoSlidingSwitch getSs_switch() {
        return ss_switch;
    }

    public void setSlideable(boolean slideable) {

        ss_switch.setSlideable(slideable);
    }


    /**
     * Replaces only the field reference: the inflated switch stays in the layout, and later
     * setOpenSwitch and setSlideable calls act on the object passed here.
     */
    public void setSs_switch(IxtetoSlidingSwitch ss_switch) {
        this.ss_switch = ss_switch;
    }


    /**
     * The int is a string resource id, passed to TextView.setText(int).
     */
    public void setTv_text(int mstring) {
        tv_text.setText(mstring);
    }

    private void initViews() {


        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, the children are added to this row and the row itself is
        // returned, so the lookups below search its own children.
        View view = inflater.inflate(R.layout.ixteto_sliding_switch_with_text, this, true);

        tv_text = (TextView) view.findViewById(R.id.tv_text);

        ss_switch = (IxtetoSlidingSwitch) view.findViewById(R.id.ss_switch);

    }


}
