/*
 * Shows a list of firmware component names from the a9_firmware_version string array, each paired
 * with a version value that starts as "N/A". On every attach, the view rebuilds the list and first
 * asks the aircraft for its component versions. Only when that reply succeeds does it ask for the
 * remote controller versions. Both replies write into the same GeneralFirmwareBean by fixed row
 * index and hand it back to the adapter to refresh. A non-empty lens version inserts an extra row
 * at index 1, which shifts every later row down by one. Before the queries, lines from a local
 * comparison file are also read into the bean's file list.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoRCVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.interfaces.IIxtetoFirmVersionCallback;
import com.ixteto.sdk.error.IxtetoFirmWareInfoError;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoGeneralFirmwareVerAdapter;
import com.ixteto.starlink.aircraft.setting.engine.GeneralFirmwareBean;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.FileUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class IxtetoGeneralFirmwareVersionView extends RelativeLayout {

    private ListView lv_firmware_ver;
    private View left_back_iv;
    private TextView tv_setting_title;

    private GeneralFirmwareBean mFirmwarBean;
    private IxtetoGeneralFirmwareVerAdapter mIxtetoGeneralFirmwareVerAdapter;

    public IxtetoGeneralFirmwareVersionView(Context context) {
        super(context);
        // Each constructor creates the bean, so loadDatas can always clear and refill its lists
        // without a null check.
        mFirmwarBean = new GeneralFirmwareBean();
    }

    public IxtetoGeneralFirmwareVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFirmwarBean = new GeneralFirmwareBean();
    }

    public IxtetoGeneralFirmwareVersionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFirmwarBean = new GeneralFirmwareBean();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        setListeners();
        loadDatas();
    }

    /**
     * On detach, the view is passed to remove1TimeCallbacksFromClass of the same manager that
     * received both version requests.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IxtetoAircraftRequsetManager.getIxtetoFirmVersionRequestManager().remove1TimeCallbacksFromClass(this);
    }

    private void initViews() {
        removeAllViews();
        View viewScrollGeneral = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.general_firmware_version);
        lv_firmware_ver = (ListView) viewScrollGeneral.findViewById(R.id.lv_firmware_ver);
        left_back_iv = viewScrollGeneral.findViewById(R.id.left_back_iv);
        tv_setting_title = (TextView) viewScrollGeneral.findViewById(R.id.tv_setting_title);
        tv_setting_title.setText(R.string.setting_common_firmware_version);
        addView(viewScrollGeneral);
    }

    private void setListeners() {
        left_back_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnIxtetoGeneralFirmwareVersionListener != null) {
                    mOnIxtetoGeneralFirmwareVersionListener.goBack();
                }
            }
        });
    }

    private void loadDatas() {
        getFirmwareLocal();
        // The row names come from a resource array, and its order fixes the row each index means.
        // Because getFirmwareBeanList writes up to index 20, the array must hold at least 21
        // entries, or set will throw.
        TypedArray typedArray = IxtetoStarlinkApplication.getAppContext().getResources().obtainTypedArray(R.array.a9_firmware_version);
        int arrayLen = typedArray.length();
        // Emptied first, as each attach loads the page again.
        mFirmwarBean.getmFirmwareNameList().clear();
        mFirmwarBean.getmFirmwareValueList().clear();
        // Names and values are filled in step, one "N/A" per name, so both lists have the same
        // length and the same index refers to the same row in each.
        for (int i = 0; i < arrayLen; i++) {
            mFirmwarBean.getmFirmwareNameList().add(typedArray.getString(i));
            mFirmwarBean.getmFirmwareValueList().add("N/A");
        }
        typedArray.recycle();
        // A new adapter is built on every load around the same bean object. Later replies refresh
        // it through setmFirmwareBean.
        mIxtetoGeneralFirmwareVerAdapter = new IxtetoGeneralFirmwareVerAdapter(mFirmwarBean);
        lv_firmware_ver.setAdapter(mIxtetoGeneralFirmwareVerAdapter);
        queryFirmwareVersion();
    }

    /**
     * Reads firmwareversionforcompare.txt from the app's local SD directory, if the file exists.
     * It adds one entry per line to the bean's file list. A missing file leaves the list
     * untouched, and an IOException is only printed.
     */
    private void getFirmwareLocal() {
        try {
            String path = FileUtils.getAppLocalSdDir() + "/X-STAR/firmwareversionforcompare.txt";
            File f = new File(path);
            if (f.exists()) {
                BufferedReader br = new BufferedReader(new FileReader(f));
                String readline = "";
                while ((readline = br.readLine()) != null) {
                    // A line without a space is blanked so that it still adds an entry. This keeps
                    // each entry at the same position as its line in the file.
                    if (!readline.contains(" ")) {
                        readline = "";
                    }
                    // Keeps the text after the last space. For example, "camera 1.2.3" gives
                    // "1.2.3", and a blanked line gives "" (lastIndexOf returns -1, so the
                    // substring starts at 0).
                    mFirmwarBean.getmFirmwareFileList().add(readline.substring(readline.lastIndexOf(' ') + 1, readline.length()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: querycurrentverison
     */
    private void queryFirmwareVersion() {
        // The component query runs first because it decides whether the lens row is inserted. The
        // RC reply relies on that to pick its row indexes.
        IxtetoAircraftRequsetManager.getIxtetoFirmVersionRequestManager().requestIxtetoAircraftComponentVersion(new IIxtetoFirmVersionCallback<IxtetoAircraftComponentVersionInfo>() {
            @Override
            public void onReceiveVersion(IxtetoAircraftComponentVersionInfo ixtetoAircraftComponentVersionInfo) {
                getFirmwareBeanList(ixtetoAircraftComponentVersionInfo);
                mIxtetoGeneralFirmwareVerAdapter.setmFirmwareBean(mFirmwarBean);
                IxtetoLog.d("IXTETO_FIRMVERSION", "requestIxtetoAircraftComponentVersion " + ixtetoAircraftComponentVersionInfo.getJson());
                // The RC query is sent only from this success path. If the component query fails,
                // it is only logged, and every row keeps "N/A".
                queryRcVersion(ixtetoAircraftComponentVersionInfo);
            }

            @Override
            public void onFailure(IxtetoFirmWareInfoError ixtetoFirmWareInfoError) {
                IxtetoLog.d("IXTETO_FIRMVERSION", "requestIxtetoAircraftComponentVersion Failed");
            }
        });
    }

    private void queryRcVersion(final IxtetoAircraftComponentVersionInfo ixtetoAircraftComponentVersionInfo) {
        IxtetoAircraftRequsetManager.getIxtetoFirmVersionRequestManager().requestIxtetoRCVersion(new IIxtetoFirmVersionCallback<IxtetoRCVersionInfo>() {
            @Override
            public void onReceiveVersion(IxtetoRCVersionInfo ixtetoRCVersionInfo) {
                // Component rows are written by getFirmwareBeanList at indexes 0 to 3, 5, 7 to 14
                // and 16 to 20, which leaves 4, 6 and 15 for the RC values. When the lens row has
                // been inserted at index 1, those three rows have moved to 5, 7 and 16. For
                // example, the repeater row at 4 becomes row 5.
                if (!TextUtils.isEmpty(ixtetoAircraftComponentVersionInfo.getLensVersion())) {  //has lens entry
                    //set repeater
                    mFirmwarBean.getmFirmwareValueList().set(5, ixtetoRCVersionInfo.getRepeater());
                    //set remocontrollerversion
                    mFirmwarBean.getmFirmwareValueList().set(7, ixtetoRCVersionInfo.getRemoteControl());
                    //set rf tx version
                    mFirmwarBean.getmFirmwareValueList().set(16, ixtetoRCVersionInfo.getRfTx());
                } else { //no lens entry
                    //set repeater
                    mFirmwarBean.getmFirmwareValueList().set(4, ixtetoRCVersionInfo.getRepeater());
                    //set remocontrollerversion
                    mFirmwarBean.getmFirmwareValueList().set(6, ixtetoRCVersionInfo.getRemoteControl());
                    //set rf tx version
                    mFirmwarBean.getmFirmwareValueList().set(15, ixtetoRCVersionInfo.getRfTx());
                }
                // The RC values are written before this refresh hands the bean back to the
                // adapter, so they appear in the same update.
                mIxtetoGeneralFirmwareVerAdapter.setmFirmwareBean(mFirmwarBean);
                IxtetoLog.d("IXTETO_FIRMVERSION", "requestIxtetoRCVersion " + ixtetoRCVersionInfo.getJson());
            }

            @Override
            public void onFailure(IxtetoFirmWareInfoError ixtetoFirmWareInfoError) {
                IxtetoLog.d("IXTETO_FIRMVERSION", "requestIxtetoRCVersion Failed");
            }
        });

    }

    /**
     * Each value is written into a row that loadDatas has already created, using the row layout
     * before any lens insertion. The lens row is added last so that these fixed indexes still hit
     * the right rows.
     */
    private void getFirmwareBeanList(IxtetoAircraftComponentVersionInfo ixtetoAircraftComponentVersionInfo) {
        //set cameraversion
        mFirmwarBean.getmFirmwareValueList().set(0, ixtetoAircraftComponentVersionInfo.getCamera());
        //set fmuversion
        mFirmwarBean.getmFirmwareValueList().set(1, ixtetoAircraftComponentVersionInfo.getFmu());
        //set dspversion
        mFirmwarBean.getmFirmwareValueList().set(2, ixtetoAircraftComponentVersionInfo.getDSP());
        //set rouversion
        mFirmwarBean.getmFirmwareValueList().set(3, ixtetoAircraftComponentVersionInfo.getRouter());
        //set gimbalversion
        mFirmwarBean.getmFirmwareValueList().set(5, ixtetoAircraftComponentVersionInfo.getGimbal());
        //set battery
        mFirmwarBean.getmFirmwareValueList().set(7, ixtetoAircraftComponentVersionInfo.getBattery());
        //gimballoader
        mFirmwarBean.getmFirmwareValueList().set(8, ixtetoAircraftComponentVersionInfo.getGimbalBootloader());
        //pitchESCversion
        mFirmwarBean.getmFirmwareValueList().set(9, ixtetoAircraftComponentVersionInfo.getGimbalPitchESC());
        //rollversion
        mFirmwarBean.getmFirmwareValueList().set(10, ixtetoAircraftComponentVersionInfo.getGimbalRollESC());
        //yawversion
        mFirmwarBean.getmFirmwareValueList().set(11, ixtetoAircraftComponentVersionInfo.getGimbalYawESC());
        //opticalflow
        mFirmwarBean.getmFirmwareValueList().set(12, ixtetoAircraftComponentVersionInfo.getOpticalFlow());
        //sonar
        mFirmwarBean.getmFirmwareValueList().set(13, ixtetoAircraftComponentVersionInfo.getSonar());
        //rfRx
        mFirmwarBean.getmFirmwareValueList().set(14, ixtetoAircraftComponentVersionInfo.getRfRx());
        //TB
        mFirmwarBean.getmFirmwareValueList().set(16, ixtetoAircraftComponentVersionInfo.getTB());
        //focESC1
        mFirmwarBean.getmFirmwareValueList().set(17, ixtetoAircraftComponentVersionInfo.getFocESC1());
        //focESC2
        mFirmwarBean.getmFirmwareValueList().set(18, ixtetoAircraftComponentVersionInfo.getFocESC2());
        //focESC3
        mFirmwarBean.getmFirmwareValueList().set(19, ixtetoAircraftComponentVersionInfo.getFocESC3());
        //focESC4
        mFirmwarBean.getmFirmwareValueList().set(20, ixtetoAircraftComponentVersionInfo.getFocESC4());
        if (!TextUtils.isEmpty(ixtetoAircraftComponentVersionInfo.getLensVersion())) {
            // Row 1 is compared with the lens title so that a repeated component reply during the
            // same load does not insert the lens row twice. add(1, ...) on both lists keeps names
            // and values aligned.
            if (!mFirmwarBean.getmFirmwareNameList().get(1).equals(getResources().getString(R.string.setting_general_camera_lens))) {
                mFirmwarBean.getmFirmwareNameList().add(1, getResources().getString(R.string.setting_general_camera_lens));
                mFirmwarBean.getmFirmwareValueList().add(1, ixtetoAircraftComponentVersionInfo.getLensVersion());
            }
        }
    }

    /**
     * listenerinterface
     */
    public interface OnIxtetoGeneralFirmwareVersionListener {
        void goBack();
    }

    /**
     * This field is read when the back arrow is clicked; if it is null at that time, the click
     * does nothing.
     */
    private OnIxtetoGeneralFirmwareVersionListener mOnIxtetoGeneralFirmwareVersionListener;

    public void setOnIxtetoGeneralFirmwareVersionListener(OnIxtetoGeneralFirmwareVersionListener listener) {
        mOnIxtetoGeneralFirmwareVersionListener = listener;
    }

}
