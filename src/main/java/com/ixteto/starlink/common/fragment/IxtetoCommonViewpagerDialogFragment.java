/*
 * Frameless settings dialog that shows a list of pages in a non-swipeable ViewPager, with one tab
 * per page in a title bar. Pages must be added with addDatas before the view is created, because
 * onCreateView builds the adapter and the tabs from that list once. Tab and page share the same
 * index, with tabViewMaps and tabViewPositionMaps mapping each way, and clicks or page changes
 * leave one tab selected. While resumed, it watches the aircraft heartbeat and closes itself when
 * the link returns after a loss, then notifies its listener from onDestroy.
 */
package com.ixteto.starlink.common.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.starlink.aircraft.setting.fragment.IxtetoFCSettingFragment;
import com.ixteto.starlink.aircraft.setting.fragment.IxtetoGeneralSettingFragment;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;
import com.ixteto.starlink.common.adapter.CommonViewpagerFragmentAdapter;
import com.ixteto.starlink.common.engine.ViewpagerFragmentObj;
import com.ixteto.starlink.common.enums.DesignSize;
import com.ixteto.starlink.common.interfaces.OnSwitchTabClickListener;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.MyHomeViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IxtetoCommonViewpagerDialogFragment extends IxtetoBaseDialogFragment {
    public static final String TAG = "IxtetoCommonViewpagerDialogFragment";
    public static final String TO_FC_SETTING = "TO_FC_SETTING";
    public static final String TO_GENERAL_SETTING = "TO_GENERAL_SETTING";
    /**
     * Pages in tab order. The adapter is given this same list.
     */
    private ArrayList<ViewpagerFragmentObj> fmObjlist = new ArrayList<>();
    private Map<View, Integer> tabViewPositionMaps = new HashMap<>();
    @SuppressLint("UseSparseArrays")
    private Map<Integer, View> tabViewMaps = new HashMap<>();
    private CommonViewpagerFragmentAdapter adapter;
    private OnIxtetoCommonViewpagerDialogFragmentListener onIxtetoCommonViewpagerDialogFragmentListener;
    /**
     * Chooses the tab selected on open. Only TO_FC_SETTING differs; any other value opens the
     * general settings page.
     */
    private String pageType = TO_GENERAL_SETTING;
    private RelativeLayout rl_tab_close;
    private LinearLayout ll_title_tab_bar;
    private MyHomeViewPager vp_fragment;

    private boolean isDisconnected;//判断是否掉过飞机链接

    public IxtetoCommonViewpagerDialogFragment() {
    }

    public interface OnIxtetoCommonViewpagerDialogFragmentListener {
        void onClose();
    }

    public void setOnIxtetoCommonViewpagerDialogFragmentListener(OnIxtetoCommonViewpagerDialogFragmentListener onIxtetoCommonViewpagerDialogFragmentListener) {
        this.onIxtetoCommonViewpagerDialogFragmentListener = onIxtetoCommonViewpagerDialogFragmentListener;
    }

    /**
     * A page already in the list (by equals) is skipped, so adding the same object twice yields
     * one tab.
     */
    public void addDatas(ViewpagerFragmentObj fmObj) {
        if (!fmObjlist.contains(fmObj)) {
            fmObjlist.add(fmObj);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation, so the window is non-focusable and mirrors the activity's bars by
        // the time it is first shown.
        super.hideDialogFragmentNavigationBar();
        View view = ScreenAdapterUtils.getInstance(getContext(), DesignSize.WIDTH1920, DesignSize.HEIGHT1080).adapterViewW(R.layout.fragment_autelcommonviewpagerdialog);

        if (getArguments() != null) {
            // The argument key is the class name. When arguments are present, their value replaces
            // the TO_GENERAL_SETTING default.
            pageType = getArguments().getString("IxtetoCommonViewpagerDialogFragment");
        }
        initViews(view);
        initTitleTabViews();
        setListeners();
        return view;
    }


    private void initViews(View view) {
        ll_title_tab_bar = view.findViewById(R.id.ll_title_tab_bar);
        rl_tab_close = view.findViewById(R.id.rl_tab_close);
        vp_fragment = view.findViewById(R.id.vp_fragment);

        //设置viewpager 缓存数目与包含的fragment个数相等，是为了缓存状态
        vp_fragment.setOffscreenPageLimit(fmObjlist.size());
        adapter = new CommonViewpagerFragmentAdapter(getChildFragmentManager(), fmObjlist);
        vp_fragment.setAdapter(adapter);
    }

    private void initTitleTabViews() {
        for (int i = 0; i < fmObjlist.size(); i++) {
            ViewpagerFragmentObj fmObj = fmObjlist.get(i);
            View tabView = ScreenAdapterUtils.getInstance(getContext(), DesignSize.WIDTH1920, DesignSize.HEIGHT1080).adapterViewW(R.layout.tab_setting_title);
            ImageView iv_tab_icon = tabView.findViewById(R.id.iv_tab_icon);
            if (fmObj.getIconResourceId() != 0) {
                iv_tab_icon.setImageResource(fmObj.getIconResourceId());
            }

            // The first tab starts selected with the left-edge background. The page-type match
            // below may move the selection.
            if (i == 0) {
                tabView.setBackgroundResource(R.drawable.selector_setting_title_tab_left);
                tabView.setSelected(true);
            } else {
                tabView.setBackgroundResource(R.drawable.selector_setting_title_tab);
                tabView.setSelected(false);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

            tabView.setOnClickListener(new OnSwitchTabClickListener() {
                @Override
                public void onSwitchTabClick(View v) {
                    // The clicked view is looked up to get its page index, and the pager jumps
                    // there without animation.
                    vp_fragment.setCurrentItem(tabViewPositionMaps.get(v), false);
                    updateTabViews(v);
                }
            });
            tabViewMaps.put(i, tabView);
            tabViewPositionMaps.put(tabView, i);
            ll_title_tab_bar.addView(tabView, lp);

            // If no page matches, tab 0 stays selected. If several match, the last one wins,
            // because each match reselects. For example, with pages general, FC, FC and
            // TO_FC_SETTING, index 2 ends up selected.
            if (pageType.equals(TO_FC_SETTING)) {
                if (fmObjlist.get(i).getFragment() instanceof IxtetoFCSettingFragment) {
                    vp_fragment.setCurrentItem(tabViewPositionMaps.get(tabView), false);
                    updateTabViews(tabView);
                }
            } else {
                if (fmObjlist.get(i).getFragment() instanceof IxtetoGeneralSettingFragment) {
                    vp_fragment.setCurrentItem(tabViewPositionMaps.get(tabView), false);
                    updateTabViews(tabView);
                }
            }

            // Enabled state is set after the selection, so a disabled tab can still be the
            // selected one.
            checkFCSettingEnable(i, tabView);
        }
    }

    private void checkFCSettingEnable(int position, View tabView) {
        // Only index 0 is tested against the fly mode, whatever page it holds. In auto fly mode
        // that tab is disabled and faded to half opacity; every other tab stays enabled.
        if (position == 0){
            if (FlyModeCheckUtil.isAutoFlyMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())){
                tabView.setEnabled(false);
                tabView.setAlpha(0.5f);
            }else {
                tabView.setEnabled(true);
                tabView.setAlpha(1f);
            }
        }else {
            tabView.setEnabled(true);
            tabView.setAlpha(1f);
        }
    }

    /**
     * Selection by view, used by clicks and the initial choice. All tabs are cleared first so that
     * only one ends up selected.
     */
    private void updateTabViews(View selectTab) {
        for (View tab : tabViewMaps.values()) {
            tab.setSelected(false);
        }

        selectTab.setSelected(true);
    }

    /**
     * Selection by index, used on page changes. The position must be a key of tabViewMaps, which
     * holds because tabs and pages share indices.
     */
    private void updateTabViews(int position) {
        for (View tab : tabViewMaps.values()) {
            tab.setSelected(false);
        }

        tabViewMaps.get(position).setSelected(true);
    }

    private void setListeners() {
        rl_tab_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onCloseSettingsDialogFragment();
            }
        });

        vp_fragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabViews(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //禁止滑动
        vp_fragment.setNoScroll(true);
    }

    public void onCloseSettingsDialogFragment() {
        // Allowing state loss lets the close go ahead even after the host has saved its state, as
        // can happen from a heartbeat callback.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart because the dialog window exists by then. The width comes from the
        // scaled ViewPager's layout params, and the height wraps content.
        adapterDialogSize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Seeds the flag from the current heartbeat, so a dialog opened while disconnected closes
        // on the first HEARTBEAT_NORMAL. A dialog opened while connected needs an ERROR or STOP
        // and then a NORMAL before it closes. Within one resume, the listener only ever sets the
        // flag to true.
        isDisconnected = !IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal();
        // Registered under TAG so that onStop removes this same listener. Each resume registers a
        // new one.
        IxtetoProductManager.addIIxtetoHeartBeatListener(TAG, new IIxtetoHeartBeatListener() {
            @Override
            public void onHeartBeatStatus(IxtetoHeartBeatStatus status, IxtetoProductInfo info) {
                if (status == IxtetoHeartBeatStatus.HEARTBEAT_ERROR || status == IxtetoHeartBeatStatus.HEARTBEAT_STOP) {
                    isDisconnected = true;
                }
                if (isDisconnected && status == IxtetoHeartBeatStatus.HEARTBEAT_NORMAL) {
                    onCloseSettingsDialogFragment();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        IxtetoProductManager.removeIIxtetoHeartBeatListener(TAG);
    }

    private void adapterDialogSize() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            ViewGroup.LayoutParams layoutParams = vp_fragment.getLayoutParams();
            dialog.getWindow().setLayout(layoutParams.width, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onIxtetoCommonViewpagerDialogFragmentListener != null) {
            // Runs after super.onDestroy, whether the dialog was closed by the close button or by
            // a heartbeat reconnect.
            onIxtetoCommonViewpagerDialogFragmentListener.onClose();
        }
    }

}
