/*
 * Builds a row of a title and a segmented group of three radio buttons, inflated into itself. The
 * row registers itself as the group's checked-change listener and hands each selection change to
 * the optional public listener field.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.widget.IxtetoSegmentedGroup;

public class IxtetoTextRadioButton extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {

    private IxtetoSegmentedGroup sg_radio_button;

    private RadioButton rb_button1;
    private RadioButton rb_button2;
    private RadioButton rb_button3;

    private TextView tv_title;
    /**
     * Public field that callers assign directly; while it is null, selection changes are not
     * reported anywhere.
     */
    public RadioButtonChangeListener radioButtonChangeListener;

    public interface RadioButtonChangeListener {
        void onRadioButtonChange(RadioGroup group, int checkedId);
    }

    public IxtetoTextRadioButton(Context context) {
        super(context);
        initViews();
    }

    public IxtetoTextRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    /**
     * Reads indices 0 to 2 only, in order for buttons one to three. A shorter array throws
     * ArrayIndexOutOfBoundsException, and extra entries are ignored.
     */
    public void setButtonText(String[] stringids) {
        rb_button1.setText(stringids[0]);
        rb_button2.setText(stringids[1]);
        rb_button3.setText(stringids[2]);
    }


    /**
     * The int is a string resource id for the title.
     */
    public void setTv_title(int stringid) {
        tv_title.setText(stringid);
    }

    private void initViews() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.ixteto_setting_text_radio_button, this, true);
        tv_title = view.findViewById(R.id.tv_title);
        sg_radio_button = view.findViewById(R.id.sg_radio_button);
        // Registering on the group means onCheckedChanged below receives every selection change,
        // including changes made in code.
        sg_radio_button.setOnCheckedChangeListener(this);
        rb_button1 = view.findViewById(R.id.rb_button_one);
        rb_button2 = view.findViewById(R.id.rb_button_two);
        rb_button3 = view.findViewById(R.id.rb_button_three);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Without a listener the change is dropped; group and checkedId are passed through
        // unchanged.
        if (null != radioButtonChangeListener) {
            radioButtonChangeListener.onRadioButtonChange(group, checkedId);
        }
    }
}
