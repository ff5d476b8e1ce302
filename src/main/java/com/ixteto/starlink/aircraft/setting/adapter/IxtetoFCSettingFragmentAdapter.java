/*
 * Shows the flight-control settings screen as a list whose rows are built from an FCSettingBody
 * list. When beginner mode is on, the list holds fixed, read-only limit values; otherwise it holds
 * editable speed, altitude, distance and return-height rows. Each row type is inflated by its own
 * builder method. Some builders wrap the row in a helper item object, and the adapter keeps a
 * reference to that object. A global config-change listener, registered in the constructor,
 * forwards unit and config changes to those helpers and rebuilds the row list.
 * removeAllConfigerChangeListener must be called to unregister it.
 */
package com.ixteto.starlink.aircraft.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.setting.engine.IxtetoAircraftSettingBean;
import com.ixteto.starlink.aircraft.setting.engine.FCAltitudeSettingItem;
import com.ixteto.starlink.aircraft.setting.engine.FCBackHomeHeightItem;
import com.ixteto.starlink.aircraft.setting.engine.FCBeginnerModeItem;
import com.ixteto.starlink.aircraft.setting.engine.FCDistanceSettingItem;
import com.ixteto.starlink.aircraft.setting.engine.FCHoriSpeedSettingItem;
import com.ixteto.starlink.aircraft.setting.engine.FCSettingBody;
import com.ixteto.starlink.aircraft.setting.enums.FCSettingBodyId;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.common.main.application.GlobalObserver;
import com.ixteto.starlink.common.main.interfaces.IIxtetoConfigChangedListener;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;

public class IxtetoFCSettingFragmentAdapter extends BaseAdapter {
    /**
     * getView's switch compares these ints against FCSettingBodyId.value taken from
     * getItemViewType. Only the values 0 to 10 have a case there.
     */
    public static final int TOP_TITLE = 0;
    public static final int COMPASS_CALIBRATION = 1;
    public static final int FRESHMAN_MODE = 2;
    public static final int HEIGHT_LIMIT = 3;
    public static final int SPEED_LIMIT = 4;
    public static final int DISTANCE_LIMIT = 5;
    public static final int BACK_HOME_HEIGHT_LIMIT = 6;
    public static final int ADVANCE_SETTING = 7;
    public static final int BEGINNER_MODE_ALTITUDE = 8;
    public static final int BEGINNER_MODE_DISTANCE = 9;
    public static final int BEGINNER_MODE_GO_HOME_HEIGHT = 10;
    public static final int ENABLE_ATTI = 11;
    public static final int FRONT_LED = 12;
    public static final int FLIGHT_DATA = 13;

    /**
     * The constructor replaces this with the caller's list reference, and loadBegginerModeDate
     * clears and refills that same list, so the caller's list changes with it.
     */
    private ArrayList<FCSettingBody> mFCSettingBodylist = new ArrayList<>();

    /**
     * Each field holds the most recently inflated row of its kind, because every builder call
     * inflates a new view and overwrites the field.
     */
    private View fcSettingTitleView, compasssView, beginnerModeView,
            advancedView, speedView, backHomeHeightView, limitAltitudeView,
            beginnerModeAltitudeView,beginnerModeDistanceView,beginnerModeGoHomeHeightView;


    /**
     * The helper items are reassigned whenever their row is rebuilt, so the config listener always
     * reaches the instance behind the latest row.
     */
    private FCAltitudeSettingItem fcAltitudeSettingItem;

    /*
     * 水平速度
     */
    private FCHoriSpeedSettingItem fcHoriSpeedSettingItem;
    /*
     * 返航高度
     */
    private FCBackHomeHeightItem fcBackHomeHeightItem;

    private FCDistanceSettingItem fcDistanceSettingItem;

    private FCBeginnerModeItem fcBeginnerModeItem;

    /**
     * Read from the settings bean in initData and re-read in the config listener just before the
     * row list is rebuilt.
     */
    private IxtetoBeginnerMode beginnerMode;

    /**
     * The last seen unit flag; the listener compares it with NumUtil.isEnUnit() so the beginner
     * texts are rewritten only when the unit actually flips.
     */
    private boolean isEnUnit;
    /**
     * These stay null until their beginner row is first inflated, which is why refushData checks
     * each one.
     */
    private TextView tv_data_beginner_altitude,tv_data_beginner_distance,tv_data_beginner_back_home_height;

    private IxtetoAircraftSettingBean ixtetoAircraftSettingBean;

    private Context context;

    private OnIxtetoFCSettingFragmentAdapterListener onIxtetoFCSettingFragmentAdapterListener;

    /**
     * initData must run before initView, since initBeginnerMode reads the beginnerMode that
     * initData loads. The registration at the end keeps this adapter in GlobalObserver until
     * removeAllConfigerChangeListener is called.
     */
    public IxtetoFCSettingFragmentAdapter(Context mCxt, ArrayList<FCSettingBody> bodyList, OnIxtetoFCSettingFragmentAdapterListener onIxtetoFCSettingFragmentAdapterListener) {

        this.context = mCxt;
        this.mFCSettingBodylist = bodyList;
        this.onIxtetoFCSettingFragmentAdapterListener = onIxtetoFCSettingFragmentAdapterListener;

        initData();
        initView();

        GlobalObserver.getInstance().addIIxtetoConfigChangedListener(configChangedListener);

    }

    private void initView() {
        initBeginnerMode();
    }

    private void initBeginnerMode() {
        // Only IxtetoBeginnerMode.ON selects the seven-row beginner list; any other value, null
        // included, gives the eight-row full list.
        loadBegginerModeDate(beginnerMode == IxtetoBeginnerMode.ON);
        notifyDataSetChanged();
    }


    private void initData() {

        ixtetoAircraftSettingBean = IxtetoSettingDataManager.getIxtetoAircraftSettingBean();
        isEnUnit = NumUtil.isEnUnit();
        beginnerMode = ixtetoAircraftSettingBean.getBeginnerMode();
    }


    @Override
    public int getCount() {
        return mFCSettingBodylist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the body id's value. ListView requires it to lie between 0 and
        // getViewTypeCount() - 1, so ids must stay in 0 to 10.
        return mFCSettingBodylist.get(position).getBodyId().value;
    }

    @Override
    public int getViewTypeCount() {
        // Eleven types cover values 0 through 10, which are the values handled in getView's
        // switch.
        return 11;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FCSettingBody fcSettingBody = mFCSettingBodylist.get(position);
        int type = getItemViewType(position);
        // A fresh row is inflated by the builder for its type and tagged with a ViewHolder that
        // records the body id.
        if (convertView == null) {
            switch (type) {
                case TOP_TITLE:
                    convertView = getTopTitleView();
                    break;
                case COMPASS_CALIBRATION:
                    convertView = getCompassCalibrationView();
                    break;
                case FRESHMAN_MODE:
                    convertView = getBeginnerModeView();
                    break;
                case HEIGHT_LIMIT:
                    convertView = getLimitAltitudeView();
                    break;
                case SPEED_LIMIT:
                    convertView = getSpeedView();
                    break;
                case DISTANCE_LIMIT:
                    convertView = getLimitDistanceView();
                    break;
                case BACK_HOME_HEIGHT_LIMIT:
                    convertView = getLimitBackHomeHeightView();
                    break;
                case ADVANCE_SETTING:
                    convertView = getAdvancedView();
                    break;
                case BEGINNER_MODE_ALTITUDE:
                    convertView = getBeginnerModeAltitudeView();
                    break;
                case BEGINNER_MODE_DISTANCE:
                    convertView = getBeginnerModeDistanceView();
                    break;
                case BEGINNER_MODE_GO_HOME_HEIGHT:
                    convertView = getBeginnerModeGoHomeHeightView();
                    break;
                default:
                    break;
            }
            if(convertView != null){
                ViewHolder holder = new ViewHolder();
                holder.view = convertView;
                holder.typeID = fcSettingBody.getBodyId();
                convertView.setTag(holder);
            }

        } else {
            // ListView hands back a recycled view of the same type, so it is kept as is unless it
            // carries no ViewHolder tag, in which case a new row is inflated.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // 没有标记或和当前的不一致
            if (holder == null || fcSettingBody.getBodyId().value != type) {
                switch (type) {
                    case TOP_TITLE:
                        convertView = getTopTitleView();
                        break;
                    case COMPASS_CALIBRATION:
                        convertView = getCompassCalibrationView();
                        break;
                    case FRESHMAN_MODE:
                        convertView = getBeginnerModeView();
                        break;
                    case HEIGHT_LIMIT:
                        convertView = getLimitAltitudeView();
                        break;
                    case SPEED_LIMIT:
                        convertView = getSpeedView();
                        break;
                    case DISTANCE_LIMIT:
                        convertView = getLimitDistanceView();
                        break;
                    case BACK_HOME_HEIGHT_LIMIT:
                        convertView = getLimitBackHomeHeightView();
                        break;
                    case ADVANCE_SETTING:
                        convertView = getAdvancedView();
                        break;
                    case BEGINNER_MODE_ALTITUDE:
                        convertView = getBeginnerModeAltitudeView();
                        break;
                    case BEGINNER_MODE_DISTANCE:
                        convertView = getBeginnerModeDistanceView();
                        break;
                    case BEGINNER_MODE_GO_HOME_HEIGHT:
                        convertView = getBeginnerModeGoHomeHeightView();
                        break;
                    default:
                        break;
                }
            }
        }
        // The title is set on every row, new or reused, so each row layout must contain
        // R.id.tv_title or setText will fail on a null view.
        if (convertView != null) {
            TextView textView = (TextView) (convertView).findViewById(R.id.tv_title);
            textView.setText(fcSettingBody.getTitle());
        }


        return convertView;
    }



    private  FCSettingBodyId getFCSettingBodyId(int pos){
        return null;
    }

    /**
     * The tag attached to each inflated row; getView only tests whether it is present.
     */
    public class ViewHolder{
        View view;
        FCSettingBodyId typeID;
    }


    private View getTopTitleView(){
        fcSettingTitleView = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_bold_title);

        return fcSettingTitleView;

    }


    public View getCompassCalibrationView(){

        compasssView = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_2text_arrow);
        compasssView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is passed up as COMPASS_CALIBRATION. The listener given to the
                // constructor must be non-null or this throws.
                onIxtetoFCSettingFragmentAdapterListener.onClick(FCSettingBodyId.COMPASS_CALIBRATION);
            }
        });


        return compasssView;
    }

    public View getBeginnerModeView(){

        beginnerModeView = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_text_slideswitch);
        // The beginner-mode item receives this adapter as well as the view, so it can act on the
        // list the adapter shows.
        fcBeginnerModeItem = new FCBeginnerModeItem(beginnerModeView, this, context);
          return beginnerModeView;
    }

    public View getLimitAltitudeView(){

        limitAltitudeView = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_limit_ranage);
        fcAltitudeSettingItem = new FCAltitudeSettingItem(limitAltitudeView, context);

        return limitAltitudeView;

    }

    public View getLimitDistanceView(){

        View distanceSettingView = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_lv_distance_limit);

        // The row handed to ListView is whatever the distance item exposes through getContentView,
        // not necessarily the view inflated above.
        fcDistanceSettingItem = new FCDistanceSettingItem(distanceSettingView, this);

        return fcDistanceSettingItem.getContentView();

    }



    public View getLimitBackHomeHeightView(){

        backHomeHeightView = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_limit_ranage);
        fcBackHomeHeightItem = new FCBackHomeHeightItem(backHomeHeightView, context);
        // This links the return-height item to the altitude item, so fcAltitudeSettingItem must
        // already exist. In the full list, HEIGHT_LIMIT comes before BACK_HOME_HEIGHT_LIMIT.
        fcAltitudeSettingItem.setMaxBackHomeHeightItem(fcBackHomeHeightItem);
        return backHomeHeightView;
    }

    public View getSpeedView(){
        speedView = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_radiogroup);
        fcHoriSpeedSettingItem = new FCHoriSpeedSettingItem(speedView);
        return speedView;
    }

    public View getAdvancedView(){
        advancedView = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_2text_arrow);
        advancedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passed up as ADVANCE_SETTING, so the host decides where the advanced settings
                // open.
                onIxtetoFCSettingFragmentAdapterListener.onClick(FCSettingBodyId.ADVANCE_SETTING);
            }
        });
        return advancedView;
    }

    public View getBeginnerModeAltitudeView(){
        beginnerModeAltitudeView = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_rigth_tv);

        tv_data_beginner_altitude = (TextView) beginnerModeAltitudeView.findViewById(R.id.tv_data);
        // The text is the number joined directly to the unit string. For example, a value of 30
        // with unit "m" shows "30m".
        tv_data_beginner_altitude.setText(FlyControlSettingUtil.getBeginnerAltitude() + NumUtil.getUnit());
        return beginnerModeAltitudeView;
    }

    public View getBeginnerModeDistanceView(){
        beginnerModeDistanceView = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_rigth_tv);

        tv_data_beginner_distance = (TextView) beginnerModeDistanceView.findViewById(R.id.tv_data);
        tv_data_beginner_distance.setText(FlyControlSettingUtil.getBeginnerDistance() + NumUtil.getUnit());
        return beginnerModeDistanceView;
    }

    public View getBeginnerModeGoHomeHeightView(){
        beginnerModeGoHomeHeightView = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_rigth_tv);

        tv_data_beginner_back_home_height = (TextView) beginnerModeGoHomeHeightView.findViewById(R.id.tv_data);
        tv_data_beginner_back_home_height.setText(FlyControlSettingUtil.getBeginnerGoHomeHeight() + NumUtil.getUnit());
        return beginnerModeGoHomeHeightView;
    }


    /**
     * 销毁
     */
    public void removeAllConfigerChangeListener() {
        // This is the only place the listener registered in the constructor is removed. Without
        // it, GlobalObserver keeps a reference to this adapter and its views.
        GlobalObserver.getInstance().removeIIxtetoConfigChangedListener(configChangedListener);
    }

    IIxtetoConfigChangedListener configChangedListener = new IIxtetoConfigChangedListener() {
        @Override
        public void onConfigChanged() {

            // The beginner rows are plain text, so only they need redrawing here. The other rows
            // are refreshed by their own items below.
            if (NumUtil.isEnUnit() != isEnUnit) {
                isEnUnit = NumUtil.isEnUnit();
                refushData();
            }


            // The change is forwarded to each helper that has been built; a null check skips rows
            // that were never inflated.
            if (fcBackHomeHeightItem != null) {
                fcBackHomeHeightItem.configChangedListener.onConfigChanged();
            }
            if (fcAltitudeSettingItem != null)
                fcAltitudeSettingItem.configChangedListener.onConfigChanged();
            if (fcDistanceSettingItem != null)
                fcDistanceSettingItem.configChangedListener.onConfigChanged();
            if (null != fcHoriSpeedSettingItem)
                fcHoriSpeedSettingItem.configChangedListener.onConfigChanged();
            // This runs on every config change once the beginner row exists. It re-reads the mode
            // and rebuilds the list through initBeginnerMode, which also calls
            // notifyDataSetChanged, so a mode toggle swaps the whole row set.
            if (null != fcBeginnerModeItem) {
                fcBeginnerModeItem.updateUI();
                beginnerMode = ixtetoAircraftSettingBean.getBeginnerMode();
                initBeginnerMode();
            }


        }
    };


    public interface OnIxtetoFCSettingFragmentAdapterListener {
        void onClick(FCSettingBodyId type);
    }

    /**
     * 加载新手模式数据
     *
     * @param isOn
     */
    public void loadBegginerModeDate(boolean isOn) {
        // The list is rebuilt from scratch, so repeated calls never duplicate rows. Position order
        // sets display order, and in the full list HEIGHT_LIMIT precedes BACK_HOME_HEIGHT_LIMIT
        // for the reason noted in getLimitBackHomeHeightView.
        mFCSettingBodylist.clear();
        if (isOn) {
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.TOP_TITLE, R.string.ixteto_fc_setting_title));
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.COMPASS_CALIBRATION, R.string.ixteto_fc_setting_compass_adjust_title));
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.FRESHMAN_MODE, R.string.ixteto_fc_setting_beginner_mode_title));
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.BEGINNER_MODE_ALTITUDE, R.string.ixteto_fc_setting_altitude_limit_title));
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.BEGINNER_MODE_DISTANCE, R.string.ixteto_fc_setting_distance_limit_title));
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.BEGINNER_MODE_GO_HOME_HEIGHT, R.string.ixteto_fc_setting_go_home_altitude_title));
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.ADVANCE_SETTING, R.string.ixteto_fc_setting_advanced_title));
        } else {
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.TOP_TITLE, R.string.ixteto_fc_setting_title));
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.COMPASS_CALIBRATION, R.string.ixteto_fc_setting_compass_adjust_title));
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.FRESHMAN_MODE, R.string.ixteto_fc_setting_beginner_mode_title));
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.SPEED_LIMIT, R.string.ixteto_fc_setting_horizontal_speed_title));
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.HEIGHT_LIMIT, R.string.ixteto_fc_setting_altitude_limit_title));
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.DISTANCE_LIMIT, R.string.ixteto_fc_setting_distance_limit_title));
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.BACK_HOME_HEIGHT_LIMIT, R.string.ixteto_fc_setting_go_home_altitude_title));
            mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.ADVANCE_SETTING, R.string.ixteto_fc_setting_advanced_title));
        }
    }

    /**
     * 换单位刷新新手模式的数据的
     */
    private void refushData() {
        // Each text is redrawn with the current value and unit only if its row has been inflated
        // at least once.
        if(tv_data_beginner_altitude != null){
            tv_data_beginner_altitude.setText(FlyControlSettingUtil.getBeginnerAltitude() + NumUtil.getUnit());
        }
        if(tv_data_beginner_distance != null){
            tv_data_beginner_distance.setText(FlyControlSettingUtil.getBeginnerDistance() + NumUtil.getUnit());
        }
        if(tv_data_beginner_back_home_height != null){
            tv_data_beginner_back_home_height.setText(FlyControlSettingUtil.getBeginnerGoHomeHeight() + NumUtil.getUnit());
        }
    }
}
