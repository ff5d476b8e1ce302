/*
 * Shows four radio buttons with bar columns for the RF channels of a USB-connected DSP, and lets
 * the user pick the active one. On each attach, a scan through IxtetoDspRFManager fills each
 * column's hz and bar height from the first four results. A get-current task then reports the
 * active hz, which checks the matching button and redraws its bar. A user check, when the USB link
 * is open, sends that column's hz with a set task, and success starts the scan chain again. The
 * isCodeSet flag separates checks made by code from checks made by the user, and detaching stops
 * the manager's tasks.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.IxtetoDspRFManager;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.info.RFData;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.interfaces.IxtetoRFInterfaces;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;

public class IxtetoDspUsbiView extends LinearLayout {

    /**
     * Guards the one-time inflation, and makes onResume do nothing before the views exist.
     */
    private boolean isInited = false;
    private TextView tv_title;
    private View columnOneView, columnTwoView, columnThreeView, columnFourView, columnOneBg, columnTwoBg, columnThreeBg, columnFourBg;
    private RadioButton columnOneBtn, columnTwoBtn, columnThreeBtn, columnFourBtn;

    /**
     * Last values from the get-current task: curRouteHz is matched against the four scanned hz
     * values to pick a column, and curRF becomes that column's bar height.
     */
    private int curRouteHz = 0, curRF = 0;
    /**
     * Hz of each column, filled from the first four scan entries. All stay 0 until the first scan
     * result arrives, so before then a current hz of 0 matches column one.
     */
    private int routeHzOne = 0, routeHzTwo = 0, routeHzThree = 0, routeHzFour = 0;
    /**
     * True only while updateUI() checks a button from device data, so the checked-change listener
     * does not send that selection back to the device as a set request.
     */
    private boolean isCodeSet = false;

    public IxtetoDspUsbiView(Context context) {
        super(context);
    }

    public IxtetoDspUsbiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach; the layout is inflated only once, and a new scan starts each time.
        // Detaching stops all manager tasks.
        if (!isInited) initViews();
        setListeners();
        startScanRFTask();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the scan started in onAttachedToWindow; reattaching starts a fresh scan
        // chain.
        IxtetoDspRFManager.getInstance().stopAll();
    }

    /**
     * Re-applies the cached current channel to the buttons and its column.
     */
    public void onResume(){
        if(isInited)updateUI();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_setting_dsp_usb, this, true);
        // Scales the inflated layout against a 1920x1080 design size; setColumnNum scales its bar
        // sizes with the same design size.
        ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(ResourcesUtils.getString(R.string.setting_title_dsp_usb));
        columnOneView = findViewById(R.id.column_one_view);
        columnTwoView = findViewById(R.id.column_two_view);
        columnThreeView = findViewById(R.id.column_three_view);
        columnFourView = findViewById(R.id.column_four_view);
        columnOneBg = findViewById(R.id.line_one);
        columnTwoBg = findViewById(R.id.line_two);
        columnThreeBg = findViewById(R.id.line_three);
        columnFourBg = findViewById(R.id.line_four);
        columnOneBtn = (RadioButton) findViewById(R.id.column_one_btn);
        columnTwoBtn = (RadioButton) findViewById(R.id.column_two_btn);
        columnThreeBtn = (RadioButton) findViewById(R.id.column_three_btn);
        columnFourBtn = (RadioButton) findViewById(R.id.column_four_btn);
        isInited = true;
    }

    private void setListeners() {
        columnOneBtn.setOnCheckedChangeListener(checkedChangeListener);
        columnTwoBtn.setOnCheckedChangeListener(checkedChangeListener);
        columnThreeBtn.setOnCheckedChangeListener(checkedChangeListener);
        columnFourBtn.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Acts only when a button becomes checked. It first unchecks the other three. Then, unless the
     * check came from updateUI() or the USB link is closed, it asks the device to switch to that
     * column's hz.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                updateUI(buttonView.getId());
                switch (buttonView.getId()) {
                    case R.id.column_one_btn:
                        if(!isCodeSet && IxtetoUSBHelper.instance().isUsbOpened())
                            startSetCurRFTask(routeHzOne);
                        break;
                    case R.id.column_two_btn:
                        if(!isCodeSet && IxtetoUSBHelper.instance().isUsbOpened())
                            startSetCurRFTask(routeHzTwo);
                        break;
                    case R.id.column_three_btn:
                        if(!isCodeSet && IxtetoUSBHelper.instance().isUsbOpened())
                            startSetCurRFTask(routeHzThree);
                        break;
                    case R.id.column_four_btn:
                        if(!isCodeSet && IxtetoUSBHelper.instance().isUsbOpened())
                            startSetCurRFTask(routeHzFour);
                        break;
                }
            }
        }
    };

    /**
     * Makes the four buttons act as one group: only the button with checkId stays checked.
     * Unchecking the others re-enters the listener with isChecked false, which it ignores.
     */
    private void updateUI(int checkId) {
        columnOneBtn.setChecked(checkId == R.id.column_one_btn);
        columnTwoBtn.setChecked(checkId == R.id.column_two_btn);
        columnThreeBtn.setChecked(checkId == R.id.column_three_btn);
        columnFourBtn.setChecked(checkId == R.id.column_four_btn);
    }


    /**
     * Starts the chain scan, then get-current. A null list is ignored, and the chain stops there
     * until the next attach or successful set.
     */
    private void startScanRFTask(){
        IxtetoDspRFManager.getInstance().startScanRFTask(5, new IxtetoRFInterfaces.OnGetRFTaskListener() {
            @Override
            public void onRFData(ArrayList<RFData> value) {
                if(value != null){
                    // Reads indexes 0 to 3, so the list needs at least four entries; a shorter
                    // list throws here.
                    routeHzOne = value.get(0).hz;
                    setColumnNum(columnOneBg,columnOneView,value.get(0).value);
                    routeHzTwo = value.get(1).hz;
                    setColumnNum(columnTwoBg,columnTwoView,value.get(1).value);
                    routeHzThree = value.get(2).hz;
                    setColumnNum(columnThreeBg,columnThreeView,value.get(2).value);
                    routeHzFour = value.get(3).hz;
                    setColumnNum(columnFourBg,columnFourView,value.get(3).value);
                    // Started only after all four hz values are stored, so the reported current hz
                    // can be matched against them.
                    startGetCurRFTask();
                }
            }
        });
    }

    private void startGetCurRFTask(){
        IxtetoDspRFManager.getInstance().startGetCurRFTask(5, new IxtetoRFInterfaces.OnGetCurRFTaskListener() {
            @Override
            public void onCurRFData(RFData value) {
                if(value != null){
                    curRouteHz = value.hz;
                    curRF = value.value;
                    updateUI();
                }
            }
        });
    }

    /**
     * Sets isCodeSet around setChecked so the listener updates the group but skips
     * startSetCurRFTask. The first match wins: if several columns share one hz, the earliest is
     * checked, and if none match, no button changes. All four buttons are enabled afterwards.
     */
    private void updateUI(){
        isCodeSet = true;
        if(curRouteHz == routeHzOne){
            columnOneBtn.setChecked(true);
            setColumnNum(columnOneBg,columnOneView,curRF);
        }else if(curRouteHz == routeHzTwo){
            columnTwoBtn.setChecked(true);
            setColumnNum(columnTwoBg,columnTwoView,curRF);
        }else if(curRouteHz == routeHzThree){
            columnThreeBtn.setChecked(true);
            setColumnNum(columnThreeBg,columnThreeView,curRF);
        }else if(curRouteHz == routeHzFour){
            columnFourBtn.setChecked(true);
            setColumnNum(columnFourBg,columnFourView,curRF);
        }
        isCodeSet = false;
        columnOneBtn.setEnabled(true);
        columnTwoBtn.setEnabled(true);
        columnThreeBtn.setEnabled(true);
        columnFourBtn.setEnabled(true);
    }

    /**
     * Sends the chosen hz to the device. On success a full rescan runs, which refreshes the
     * columns and then the current channel; a false result leaves the UI unchanged.
     */
    private void startSetCurRFTask(int serCurHz){
        IxtetoDspRFManager.getInstance().startSetCurRFTask(serCurHz, 5, new IxtetoRFInterfaces.OnSetRFTaskListener() {
            @Override
            public void onResult(boolean value) {
                if(value){
                    startScanRFTask();
                }
            }
        });
    }

    /**
     * Turns a signal value into a bar: the value is shifted by 100, and the bar gets a design
     * width of 20 and a design height of 476 * (120 - shifted) / 120, both then scaled to the
     * screen.
     */
    private void setColumnNum(View line,View column,int power){
        int height,width;
        power += 100;
        width = 20;
        height = 476;
        // Example: an input of -60 shifts to 40, giving 476 * 80 / 120 = 317 after truncation.
        // Heights stay within 0..476 only for inputs from -100 to 20.
        height = (int) ((height * ((120 - power) / 120f)));
        width = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).getScaledSize(width);
        height = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).getScaledSize(height);

        ViewGroup.LayoutParams layoutParams = column.getLayoutParams();

        // A shifted value up to 50 (an input up to -50) colours the line green; anything higher
        // colours it red.
        if (power <= 50) {
            line.setBackgroundColor(ResourcesUtils.getColor(R.color.green_light));
        } else {
            line.setBackgroundColor(ResourcesUtils.getColor(R.color.red));
        }

        layoutParams.width = width;
        layoutParams.height = height;
        column.setLayoutParams(layoutParams);
    }

}
