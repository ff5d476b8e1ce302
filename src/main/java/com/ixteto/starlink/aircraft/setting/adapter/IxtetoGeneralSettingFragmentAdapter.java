/*
 * Supplies the rows of a general settings list view from a list of GeneralSettingBody entries,
 * choosing a row layout and a binding item object for each entry by the int value of its
 * GeneralSettingBodyId. For each row, getView either inflates a fresh view or reuses a recycled
 * one whose tag holds the expected holder class. It then hands the holder and the entry to the
 * item object for that id, and finally calls that item's refushData. The adapter creates one item
 * object per row kind, and that object is shared by every row of its kind, so each getView call
 * rebinds it to the current row before refreshing. Taps on the firmware version, app about and
 * factory support rows are reported through the listener interface declared at the end, with the
 * tapped GeneralSettingBodyId; the clear-flight item is handed the same listener.
 */
package com.ixteto.starlink.aircraft.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.setting.engine.GeneralAboutItem;
import com.ixteto.starlink.aircraft.setting.engine.GeneralCalibateSwitchItem;
import com.ixteto.starlink.aircraft.setting.engine.GeneralClearFlightItem;
import com.ixteto.starlink.aircraft.setting.engine.GeneralFactoryItem;
import com.ixteto.starlink.aircraft.setting.engine.GeneralFirmwareItem;
import com.ixteto.starlink.aircraft.setting.engine.GeneralMapCacheSwitchItem;
import com.ixteto.starlink.aircraft.setting.engine.GeneralMapTitleItem;
import com.ixteto.starlink.aircraft.setting.engine.GeneralParamUnitItem;
import com.ixteto.starlink.aircraft.setting.engine.GeneralSettingBody;
import com.ixteto.starlink.aircraft.setting.engine.GeneralShowFlightSwitchItem;
import com.ixteto.starlink.aircraft.setting.engine.GeneralTextItem;
import com.ixteto.starlink.aircraft.setting.engine.GeneralTutorialItem;
import com.ixteto.starlink.aircraft.setting.engine.GeneralUseAmapItem;
import com.ixteto.starlink.aircraft.setting.engine.GeneralVideoDecoderItem;
import com.ixteto.starlink.aircraft.setting.engine.GeneralYouToBeItem;
import com.ixteto.starlink.aircraft.setting.enums.GeneralSettingBodyId;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.IxtetoSlidingSwitch;

import java.util.ArrayList;

/**
 * List adapter whose view types are the id values 0 to 13 named by the constants below. Each
 * entry's id value must lie in that range, because Android list views require every view type to
 * be below getViewTypeCount().
 */
public class IxtetoGeneralSettingFragmentAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's own list, which is held by reference and not
     * copied. Changes made to that list show after notifyDataSetChanged. The list must not be
     * null, because getCount reads its size.
     */
    private ArrayList<GeneralSettingBody> mGeneralSettingBodylist = new ArrayList<>();

    /**
     * Receives the id of a tapped arrow row. It may be null, in which case the click handlers
     * built in the get*View helpers do nothing, since they check it at tap time.
     */
    private OnIxtetoGeneralSettingFragmentAdapterListener onIxtetoGeneralSettingFragmentAdapterListener;
    /**
     * Used to inflate every row through ScreenAdapterUtils, and passed to the tutorial and video
     * decoder items when they are created.
     */
    private Context context;

    /*顶部标题*/
    private static final int TOP_TITLE = 0;
    /*常规参数单位*/
    private static final int PARAMTERS_UNIT = 1;
    /*显示教程*/
    private static final int TUTORIAL = 2;
    /*视频解码器设置*/
    private static final int VIDEODECODER = 3;
    /*地图*/
    private static final int MAP = 4;
    /*是否使用高德地图*/
    private static final int IS_USE_AMAP = 5;
    /*显示飞行轨迹*/
    private static final int SHOW_FLIGHT = 6;
    /*校准坐标*/
    private static final int CALIBRATE_COORDINATES = 7;
    /*地图缓存*/
    private static final int MAP_CACHE = 8;
    /*清除飞行轨迹*/
    private static final int CLEAR_FLIGHT = 9;
    /*查看Youtobe*/
    private static final int YOUTOBE = 10;
    /*固件版本*/
    private static final int FIRMWARE_VERSION = 11;
    /*APP关于*/
    private static final int APP_ABOUT = 12;
    //工厂测试
    private static final  int FACTORY_SUPPORT=13;

    /**
     * Binding items for the title-style rows. There is one per row kind, created once in the
     * constructor and shared by all rows of that kind. getView points each one at the current
     * row's holder and entry before calling init or refushData.
     */
    private GeneralMapTitleItem mMapTitleItem;
    private GeneralTextItem mGeneralTextItem;
    private GeneralFirmwareItem mFirmwareItem;
    private GeneralAboutItem mAppAboutItem;
    private GeneralFactoryItem mFactoryItem;

    /**
     * Binding items for the action, unit and switch rows. Of all the items, only mClearFlightItem
     * is given the adapter's listener.
     */
    private GeneralClearFlightItem mClearFlightItem;
    private GeneralParamUnitItem mGeneralParamUnitItem;
    private GeneralShowFlightSwitchItem mShowFlightItem;
    private GeneralCalibateSwitchItem mCalibateItem;

    private GeneralMapCacheSwitchItem mMapCacheItem;
    private GeneralTutorialItem tutorialItem;
    private GeneralVideoDecoderItem videoDecoderItemItem;
    private GeneralUseAmapItem useAmapItem;
    private GeneralYouToBeItem youToBeItem;
    /**
     * Stores the list, listener and context, and builds every item object up front, so getView
     * only rebinds items and never creates them. The tutorial and video decoder items take the
     * context; the clear-flight item takes the listener.
     */
    public IxtetoGeneralSettingFragmentAdapter(ArrayList<GeneralSettingBody> generalSettingBodylist, OnIxtetoGeneralSettingFragmentAdapterListener onIxtetoGeneralSettingFragmentAdapterListener, Context context) {
        this.context = context;
        mGeneralSettingBodylist=generalSettingBodylist;
        this.onIxtetoGeneralSettingFragmentAdapterListener=onIxtetoGeneralSettingFragmentAdapterListener;
        mMapTitleItem = new GeneralMapTitleItem();
        mGeneralTextItem=new GeneralTextItem();
        mFirmwareItem=new GeneralFirmwareItem();
        mAppAboutItem=new GeneralAboutItem();
        mFactoryItem=new GeneralFactoryItem();

        mClearFlightItem = new GeneralClearFlightItem(onIxtetoGeneralSettingFragmentAdapterListener);
        mGeneralParamUnitItem = new GeneralParamUnitItem();
        mShowFlightItem = new GeneralShowFlightSwitchItem();
        mCalibateItem = new GeneralCalibateSwitchItem();
        mMapCacheItem = new GeneralMapCacheSwitchItem();
        tutorialItem=new GeneralTutorialItem(context);
        videoDecoderItemItem=new GeneralVideoDecoderItem(context);
        useAmapItem=new GeneralUseAmapItem();
        youToBeItem=new GeneralYouToBeItem();

    }

    @Override
    public int getCount() {
        // Each list entry is one row, so an empty list shows no rows and getView is never asked
        // for a position.
        return mGeneralSettingBodylist.size();
    }

    @Override
    public Object getItem(int position) {
        return mGeneralSettingBodylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids change when entries are inserted or removed;
        // hasStableIds keeps BaseAdapter's default of false.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum's int value is used directly as the view type. For example, an entry whose id
        // value is 8 is built as a MAP_CACHE row in getView. An entry whose getBodyId returns null
        // would throw here.
        return mGeneralSettingBodylist.get(position).getBodyId().value;
    }

    @Override
    public int getViewTypeCount() {
        // Fixed at 14 to cover the values 0 (TOP_TITLE) through 13 (FACTORY_SUPPORT). Adding a row
        // kind means raising this count, adding a constant, and adding a case to all three
        // switches in getView.
        return 14;
    }

    /**
     * Builds or rebinds the row at position in three steps: read the view type, get a view and
     * holder (fresh or recycled), then refresh through the item for the entry's id. In every
     * branch setmHolder or setHolder runs before init, and refushData always runs last, once the
     * item points at this row's holder and entry.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For a position past the end or a null entry, all work is skipped and convertView is
        // returned as passed in, which may be null. The size > 0 test adds nothing for
        // non-negative positions, since position < size already implies it.
        if(position<mGeneralSettingBodylist.size()&&mGeneralSettingBodylist.size()>0&&mGeneralSettingBodylist.get(position)!=null){
            // type is the id's int value and drives the two view-building switches. The refresh
            // switch further down matches on the enum itself instead.
            int type = getItemViewType(position);
            // The same entry is handed to the item in both branches and is what refushData later
            // works from.
            GeneralSettingBody body=mGeneralSettingBodylist.get(position);
            // No recycled view: inflate the layout for this type, make a fresh holder, bind the
            // item to both, and let init connect holder and view. A type value with no case here
            // leaves convertView null.
            if (convertView == null) {
                switch (type) {
                    case TOP_TITLE: {
                        BaseTitleViewHolder mViewTitleHolder=new BaseTitleViewHolder();
                        convertView = getTopTitleView();
                        mGeneralTextItem.setmHolder(mViewTitleHolder, body);
                        mGeneralTextItem.init(convertView);
                    }
                    break;

                    case PARAMTERS_UNIT:
                        ViewParamterUnitHolder mViewParamterUnitHolder = new ViewParamterUnitHolder();
                        convertView = getParamterUnitView();
                        mGeneralParamUnitItem.setmHolder(mViewParamterUnitHolder, body);
                        mGeneralParamUnitItem.init(convertView);
                        break;


                    case TUTORIAL:
                        ViewTutorialHolder viewtutorialHolder=new ViewTutorialHolder();
                        convertView = getTorturialView();
                        tutorialItem.setmHolder(viewtutorialHolder,body);
                        tutorialItem.init(convertView);

                        break;

                    case VIDEODECODER:
                        ViewVideoDecoderHolder mVideoDecoderHolder = new ViewVideoDecoderHolder();
                        convertView = getVideoDecoderView();
                        videoDecoderItemItem.setHolder(mVideoDecoderHolder, body);
                        videoDecoderItemItem.init(convertView);
                        break;

                    case IS_USE_AMAP:
                        ViewUseAmapHolder viewUseAmapHolder=new ViewUseAmapHolder();
                        convertView = getUseAmapView();
                        useAmapItem.setmHolder(viewUseAmapHolder,body);
                        useAmapItem.init(convertView);

                        break;
                    case MAP: {
                        BaseTitleViewHolder mViewMapTitleHolder = new BaseTitleViewHolder();
                        convertView = getMapTitleView();
                        mMapTitleItem.setmHolder(mViewMapTitleHolder, body);
                        mMapTitleItem.init(convertView);
                    }
                    break;
                    case SHOW_FLIGHT:
                        ViewShowFlightHolder mViewShowFlightHolder = new ViewShowFlightHolder();
                        convertView = getShowFlightView();
                        mShowFlightItem.setmHolder(mViewShowFlightHolder, body);
                        mShowFlightItem.init(convertView);
                        break;

                    case CALIBRATE_COORDINATES:
                        ViewCalibateHolder mViewCalibateHolder = new ViewCalibateHolder();
                        // Calibrate rows are inflated with getShowFlightView here but with
                        // getCalibrateView in the recycle fallback. Both inflate
                        // item_common_lv_switch, so the row layout is the same either way.
                        convertView = getShowFlightView();
                        mCalibateItem.setmHolder(mViewCalibateHolder, body);
                        mCalibateItem.init(convertView);
                        break;

                    case MAP_CACHE:
                        ViewMapCacheHolder mViewMapCacheHolder = new ViewMapCacheHolder();
                        // Map cache rows likewise use getShowFlightView here and getMapCacheView
                        // in the fallback. Both helpers inflate the same item_common_lv_switch
                        // layout.
                        convertView = getShowFlightView();
                        mMapCacheItem.setmHolder(mViewMapCacheHolder, body);
                        mMapCacheItem.init(convertView);
                        break;

                    case CLEAR_FLIGHT:
                        ViewClearFlightHolder mViewClearFlightHolder = new ViewClearFlightHolder();
                        convertView = getClearFlightLineView();
                        mClearFlightItem.setmHolder(mViewClearFlightHolder, body);
                        mClearFlightItem.init(convertView);
                        break;

                    case YOUTOBE:
                        ViewYouToBeHolder mYouToBeHolder = new ViewYouToBeHolder();
                        convertView = getYouToBeView();
                        youToBeItem.setHolder(mYouToBeHolder, body);
                        youToBeItem.init(convertView);
                        break;

                    // Firmware, about and factory rows share the two-text arrow layout and the
                    // plain BaseTitleViewHolder. They differ only in their item object and in the
                    // id their click handler reports.
                    case FIRMWARE_VERSION:{
                        BaseTitleViewHolder mFirmwareVersionHolder=new BaseTitleViewHolder();
                        convertView = getFirmwareView();
                        mFirmwareItem.setmHolder(mFirmwareVersionHolder, body);
                        mFirmwareItem.init(convertView);
                    }break;

                    case APP_ABOUT:{
                        BaseTitleViewHolder mAppAboutHolder=new BaseTitleViewHolder();
                        convertView = getAboutView();
                        mAppAboutItem.setmHolder(mAppAboutHolder,body);
                        mAppAboutItem.init(convertView);
                    }break;

                    case FACTORY_SUPPORT:{
                        BaseTitleViewHolder mFactorySupportHolder=new BaseTitleViewHolder();
                        convertView=getFactoryMode();
                        mFactoryItem.setmHolder(mFactorySupportHolder,body);
                        mFactoryItem.init(convertView);
                    }break;
                }
            } else {
                // A recycled view comes from the list view's scrap for the same view type. If its
                // tag holds a holder of the expected class, only the item is rebound and init is
                // skipped. Otherwise a new row is inflated and initialised exactly as in the
                // branch above, and the recycled view is dropped.
                switch (type) {
                    case TOP_TITLE: {
                        // Every holder class here extends BaseTitleViewHolder, so this check
                        // accepts a tag of any holder class. What keeps other row kinds out of
                        // this case is the per-type recycling. The same broad check applies to the
                        // map, firmware, about and factory cases.
                        if(convertView.getTag() instanceof BaseTitleViewHolder){
                            BaseTitleViewHolder mViewTitleHolder = (BaseTitleViewHolder) convertView.getTag();
                            mGeneralTextItem.setmHolder(mViewTitleHolder, body);
                        }else{
                            BaseTitleViewHolder mViewTitleHolder=new BaseTitleViewHolder();
                            convertView = getTopTitleView();
                            mGeneralTextItem.setmHolder(mViewTitleHolder, body);
                            mGeneralTextItem.init(convertView);
                        }

                    }
                    break;

                    case PARAMTERS_UNIT:
                        // Subclass holders are matched by their own class, so a recycled view
                        // tagged with some other holder falls through to inflating a new row.
                        if(convertView.getTag() instanceof ViewParamterUnitHolder){
                            ViewParamterUnitHolder mViewParamterUnitHolder = (ViewParamterUnitHolder) convertView.getTag();
                            mGeneralParamUnitItem.setmHolder(mViewParamterUnitHolder, body);
                        }else{
                            ViewParamterUnitHolder mViewParamterUnitHolder=new ViewParamterUnitHolder();
                            convertView = getParamterUnitView();
                            mGeneralParamUnitItem.setmHolder(mViewParamterUnitHolder, body);
                            mGeneralParamUnitItem.init(convertView);
                        }
                        break;


                    case TUTORIAL:
                        if(convertView.getTag() instanceof ViewTutorialHolder){
                            ViewTutorialHolder viewtutorialHolder=(ViewTutorialHolder)convertView.getTag();
                            tutorialItem.setmHolder(viewtutorialHolder,body);

                        }else{
                            ViewTutorialHolder viewtutorialHolder=new ViewTutorialHolder();
                            convertView = getTorturialView();
                            tutorialItem.setmHolder(viewtutorialHolder,body);
                            tutorialItem.init(convertView);
                        }

                        break;

                    case VIDEODECODER:
                        if(convertView.getTag() instanceof ViewVideoDecoderHolder){
                            ViewVideoDecoderHolder mVideoDecoderHolder = (ViewVideoDecoderHolder) convertView.getTag();
                            videoDecoderItemItem.setHolder(mVideoDecoderHolder, body);
                        } else{
                            ViewVideoDecoderHolder mVideoDecoderHolder = new ViewVideoDecoderHolder();
                            convertView = getVideoDecoderView();
                            videoDecoderItemItem.setHolder(mVideoDecoderHolder, body);
                            videoDecoderItemItem.init(convertView);
                        }
                        break;

                    case IS_USE_AMAP:
                        if(convertView.getTag() instanceof ViewUseAmapHolder){
                            ViewUseAmapHolder viewUseAmapHolder=(ViewUseAmapHolder)convertView.getTag();
                            useAmapItem.setmHolder(viewUseAmapHolder,body);

                        }else{
                            ViewUseAmapHolder viewUseAmapHolder=new ViewUseAmapHolder();
                            convertView = getUseAmapView();
                            useAmapItem.setmHolder(viewUseAmapHolder,body);
                            useAmapItem.init(convertView);
                        }

                        break;
                    case MAP: {
                        if(convertView.getTag() instanceof BaseTitleViewHolder){
                            BaseTitleViewHolder mViewMapTitleHolder = (BaseTitleViewHolder) convertView.getTag();
                            mMapTitleItem.setmHolder(mViewMapTitleHolder, body);
                        } else{
                            BaseTitleViewHolder mViewMapTitleHolder = new BaseTitleViewHolder();
                            convertView = getMapTitleView();
                            mMapTitleItem.setmHolder(mViewMapTitleHolder, body);
                            mMapTitleItem.init(convertView);
                        }
                    }
                    break;
                    case SHOW_FLIGHT:
                        if(convertView.getTag() instanceof ViewShowFlightHolder){
                            ViewShowFlightHolder mViewShowFlightHolder = (ViewShowFlightHolder) convertView.getTag();
                            mShowFlightItem.setmHolder(mViewShowFlightHolder, body);
                        } else{
                            ViewShowFlightHolder mViewShowFlightHolder = new ViewShowFlightHolder();
                            convertView = getShowFlightView();
                            mShowFlightItem.setmHolder(mViewShowFlightHolder, body);
                            mShowFlightItem.init(convertView);
                        }
                        break;

                    case CALIBRATE_COORDINATES:
                        if(convertView.getTag() instanceof ViewCalibateHolder){
                            ViewCalibateHolder mViewCalibateHolder = (ViewCalibateHolder) convertView.getTag();
                            mCalibateItem.setmHolder(mViewCalibateHolder, body);
                        } else{
                            ViewCalibateHolder mViewCalibateHolder = new ViewCalibateHolder();
                            convertView = getCalibrateView();
                            mCalibateItem.setmHolder(mViewCalibateHolder, body);
                            mCalibateItem.init(convertView);
                        }
                        break;

                    case MAP_CACHE:
                        if(convertView.getTag() instanceof ViewMapCacheHolder){
                            ViewMapCacheHolder mViewMapCacheHolder = (ViewMapCacheHolder) convertView.getTag();
                            mMapCacheItem.setmHolder(mViewMapCacheHolder, body);
                        } else{
                            ViewMapCacheHolder mViewMapCacheHolder = new ViewMapCacheHolder();
                            convertView = getMapCacheView();
                            mMapCacheItem.setmHolder(mViewMapCacheHolder, body);
                            mMapCacheItem.init(convertView);
                        }
                        break;

                    case CLEAR_FLIGHT:
                        if(convertView.getTag() instanceof ViewClearFlightHolder){
                            ViewClearFlightHolder mViewClearFlightHolder = (ViewClearFlightHolder) convertView.getTag();
                            mClearFlightItem.setmHolder(mViewClearFlightHolder, body);
                        } else{
                            ViewClearFlightHolder mViewClearFlightHolder = new ViewClearFlightHolder();
                            convertView = getClearFlightLineView();
                            mClearFlightItem.setmHolder(mViewClearFlightHolder, body);
                            mClearFlightItem.init(convertView);
                        }

                        break;

                    case YOUTOBE:
                        if(convertView.getTag() instanceof ViewYouToBeHolder){
                            ViewYouToBeHolder mYouToBeHolder = (ViewYouToBeHolder) convertView.getTag();
                            youToBeItem.setHolder(mYouToBeHolder, body);
                        } else{
                            ViewYouToBeHolder mYouToBeHolder = new ViewYouToBeHolder();
                            convertView = getYouToBeView();
                            youToBeItem.setHolder(mYouToBeHolder, body);
                            youToBeItem.init(convertView);
                        }
                        break;

                    case FIRMWARE_VERSION:{
                        if(convertView.getTag() instanceof BaseTitleViewHolder){
                            BaseTitleViewHolder mFirmwareVersionHolder = (BaseTitleViewHolder) convertView.getTag();
                            mFirmwareItem.setmHolder(mFirmwareVersionHolder, body);
                        } else{
                            BaseTitleViewHolder mFirmwareVersionHolder = new BaseTitleViewHolder();
                            convertView = getFirmwareView();
                            mFirmwareItem.setmHolder(mFirmwareVersionHolder, body);
                            mFirmwareItem.init(convertView);
                        }
                    }break;

                    case APP_ABOUT:{
                        if(convertView.getTag() instanceof BaseTitleViewHolder){
                            BaseTitleViewHolder mAppAboutHolder = (BaseTitleViewHolder) convertView.getTag();
                            mAppAboutItem.setmHolder(mAppAboutHolder, body);
                        } else{
                            BaseTitleViewHolder mAppAboutHolder = new BaseTitleViewHolder();
                            convertView = getAboutView();
                            mAppAboutItem.setmHolder(mAppAboutHolder, body);
                            mAppAboutItem.init(convertView);
                        }
                    }break;

                    case FACTORY_SUPPORT:{
                        if(convertView.getTag() instanceof BaseTitleViewHolder){
                            BaseTitleViewHolder mFactorySupportHolder = (BaseTitleViewHolder) convertView.getTag();
                            mFactoryItem.setmHolder(mFactorySupportHolder, body);
                        } else{
                            BaseTitleViewHolder mFactorySupportHolder = new BaseTitleViewHolder();
                            convertView = getFactoryMode();
                            mFactoryItem.setmHolder(mFactorySupportHolder, body);
                            mFactoryItem.init(convertView);
                        }
                    }break;
                }
            }

            // This switch is on the GeneralSettingBodyId enum, so its labels are the enum's
            // constants, not the int fields that share their names. An id with no label here gets
            // no refresh. It runs for fresh and recycled rows alike, so a reused row is refreshed
            // with its new entry.
            switch (body.getBodyId()){
                case TOP_TITLE:
                    mGeneralTextItem.refushData();
                    break;

                case PARAMTERS_UNIT:
                    mGeneralParamUnitItem.refushData();
                    break;

                case TUTORIAL:
                    tutorialItem.refushData();
                    break;

                case IS_USE_AMAP:
                    useAmapItem.refushData();
                    break;

                case MAP:
                    mMapTitleItem.refushData();
                    break;

                case SHOW_FLIGHT:
                    mShowFlightItem.refushData();
                    break;

                case CALIBRATE_COORDINATES:
                    mCalibateItem.refushData();
                    break;

                case MAP_CACHE:
                    mMapCacheItem.refushData();
                    break;

                case CLEAR_FLIGHT:
                    mClearFlightItem.refushData();
                    break;

                case YOUTOBE:
                    youToBeItem.refushData();
                    break;

                case VIDEODECODER:
                    videoDecoderItemItem.refushData();
                    break;

                case FIRMWARE_VERSION:
                    mFirmwareItem.refushData();
                    break;

                case APP_ABOUT:
                    mAppAboutItem.refushData();
                    break;

                case FACTORY_SUPPORT:
                    mFactoryItem.refushData();
                    break;
            }


        }
        // Returns the fresh view, or the recycled one when its holder matched. Either way the item
        // for this type is left bound to this row.
        return convertView;
    }
    /**
     * Inflates the two-text arrow row and makes the whole row report FACTORY_SUPPORT when tapped.
     * The listener field is read at tap time, so a listener that is null then turns the tap into a
     * no-op.
     */
    private View getFactoryMode(){
        // Every row in this adapter is inflated through ScreenAdapterUtils with the same 1920 by
        // 1080 reference size.
        View view = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_2text_arrow);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onIxtetoGeneralSettingFragmentAdapterListener!=null){
                    onIxtetoGeneralSettingFragmentAdapterListener.onClick(GeneralSettingBodyId.FACTORY_SUPPORT);
                }
            }
        });
        return view;
    }
    /**
     * Same arrow layout and click pattern as getFactoryMode, reporting APP_ABOUT instead.
     */
    private View getAboutView() {
        View view = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_2text_arrow);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onIxtetoGeneralSettingFragmentAdapterListener!=null){
                    onIxtetoGeneralSettingFragmentAdapterListener.onClick(GeneralSettingBodyId.APP_ABOUT);
                }
            }
        });
        return view;
    }

    /**
     * Same arrow layout and click pattern, reporting FIRMWARE_VERSION when the row is tapped.
     */
    private View getFirmwareView() {
        View view = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_2text_arrow);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIxtetoGeneralSettingFragmentAdapterListener != null) {
                    onIxtetoGeneralSettingFragmentAdapterListener.onClick(GeneralSettingBodyId.FIRMWARE_VERSION);
                }
            }
        });
        return view;
    }

    /**
     * Map section heading, built from the plain left-title layout with no click handling.
     */
    private View getMapTitleView() {
        return ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_left_title);
    }

    /**
     * Layout holding the unit row's radio group and two choices, bound through
     * ViewParamterUnitHolder.
     */
    private View getParamterUnitView() {
        return ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_general_paramter_unit);
    }

    /**
     * Top heading of the list, using the bold title layout.
     */
    private View getTopTitleView() {
        return ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_bold_title);
    }

    /**
     * Same layout as getShowFlightView, getMapCacheView and getUseAmapView. The switch rows differ
     * only in the item that binds them.
     */
    private View getCalibrateView() {
        return ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_switch);
    }

    /**
     * The tutorial row is the only one built from the short switch layout.
     */
    private View getTorturialView() {
        return ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_switch_short);
    }

    private View getShowFlightView() {
        return ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_switch);
    }

    /**
     * Shares its switch layout with getYouToBeView; the two rows are told apart only by view type
     * and item.
     */
    private View getVideoDecoderView() {
        return ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_youtobe_lv_switch);
    }

    private View getYouToBeView() {
        return ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_youtobe_lv_switch);
    }

    private View getMapCacheView() {
        return ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_switch);
    }

    /**
     * The clear-flight row has its own layout, whose button is reached through
     * ViewClearFlightHolder.mBtn_clear.
     */
    private View getClearFlightLineView() {
        return ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_map_clear_fly_line);
    }

    private View getUseAmapView() {
        return ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.item_common_lv_switch);
    }


    /**
     * Callback for row taps. The argument names the setting row that was pressed, which for the
     * arrow rows built in this adapter is FIRMWARE_VERSION, APP_ABOUT or FACTORY_SUPPORT.
     */
    public interface OnIxtetoGeneralSettingFragmentAdapterListener {
        void onClick(GeneralSettingBodyId settingBodyId);
    }
    /**
     * Base of every holder class below, and the tag type for title, map, firmware, about and
     * factory rows. Like its subclasses it is a non-static inner class, so each instance is
     * created through, and keeps a reference to, this adapter.
     */
    public class BaseTitleViewHolder {
        public TextView tv_title;
    }
    /**
     * Holds the radio group and its two radio buttons for the parameter unit row.
     */
    public   class ViewParamterUnitHolder extends BaseTitleViewHolder {
        public RadioGroup rb_group;
        /**
         * This tv_title hides the inherited field, and the two are separate fields. Code that
         * reaches this holder through a BaseTitleViewHolder reference sees the base field, not
         * this one.
         */
        public TextView tv_title;
        public RadioButton rb_mentre,rb_unit;

    }

    /**
     * Declares no tv_title of its own, so the inherited field is the one used. mBtn_clear is the
     * row's clear button.
     */
    public   class ViewClearFlightHolder extends BaseTitleViewHolder {
        public Button mBtn_clear;

    }

    /**
     * Holder for the calibrate switch row. Like most switch holders here it redeclares tv_title,
     * hiding the base field.
     */
    public   class ViewCalibateHolder extends BaseTitleViewHolder {
        public IxtetoSlidingSwitch mSlidingSwitch;
        public TextView  tv_title;
    }

    /**
     * Holder for the tutorial switch row. Its tv_title is separate from the inherited one.
     */
    public   class ViewTutorialHolder   extends BaseTitleViewHolder {
        public IxtetoSlidingSwitch mSlidingSwitch;
        public TextView  tv_title;
    }

    /**
     * Holder for the map choice switch row. Its tv_title likewise hides the base field.
     */
    public   class ViewUseAmapHolder  extends BaseTitleViewHolder {
        public IxtetoSlidingSwitch mSlidingSwitch;
        public TextView  tv_title;
    }

    /**
     * Holder for the show-flight switch row. Its tv_title is separate from the inherited one.
     */
    public class ViewShowFlightHolder extends BaseTitleViewHolder {
        public IxtetoSlidingSwitch mSlidingSwitch;
        public TextView tv_title;

    }

    /**
     * Holder for the video decoder switch row. It has the same fields as the YouToBe holder and is
     * checked by its own class.
     */
    public class ViewVideoDecoderHolder extends BaseTitleViewHolder {
        public IxtetoSlidingSwitch mSlidingSwitch;
        public TextView tv_title;
    }

    /**
     * Holder for the YouToBe switch row. It is a distinct class from ViewVideoDecoderHolder, so a
     * recycled view tagged with one never matches the other's case.
     */
    public class ViewYouToBeHolder extends BaseTitleViewHolder {
        public IxtetoSlidingSwitch mSlidingSwitch;
        public TextView tv_title;
    }

    /**
     * The only switch holder without its own tv_title, so for map cache rows the inherited field
     * is the one in use.
     */
    public class ViewMapCacheHolder extends BaseTitleViewHolder {
        public IxtetoSlidingSwitch mSlidingSwitch;

    }


}
