/*
 * Shows the general settings list and acts on taps on some of its rows. Clearing the flight line
 * asks for confirmation in a dialog, firmware version and about open full-size sub-views, and
 * factory support starts a separate activity. onCreate builds the rows, adding some of them only
 * when MapUtils or DirectoryPath checks pass. onCreateView inflates the layout scaled to a
 * 1920x1080 design and binds the adapter at once. A sub-view is placed in rl_second_showview while
 * the list is made invisible, and goFirstView undoes both when the sub-view calls back.
 */
package com.ixteto.starlink.aircraft.setting.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.factory.OneKeyResetActivity;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoGeneralSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.engine.GeneralSettingBody;
import com.ixteto.starlink.aircraft.setting.enums.GeneralSettingBodyId;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoGeneralAboutView;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoGeneralFirmwareVersionView;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

import java.util.ArrayList;

public class IxtetoGeneralSettingFragment extends IxtetoBaseFragment {
    private RelativeLayout rl_second_showview;
    private ListView lv_general_setting;
    /**
     * Rows in display order; their count depends on the two runtime checks in loadDatas.
     */
    private ArrayList<GeneralSettingBody> mGeneralSettingBodylist = new ArrayList<GeneralSettingBody>();
    private IxtetoGeneralSettingFragmentAdapter adapter;

    /**
     * Built on the first tap and kept afterwards, so its title, content and button listeners are
     * set only once.
     */
    private NotificationDialog clearFlightDialog;

    public IxtetoGeneralSettingFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDatas();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Design resolution the inflated layout is scaled against.
        int w = 1920;
        int h = 1080;
        View view = ScreenAdapterUtils.getInstance(getActivity(), w, h).adapterViewW(R.layout.fragment_general_settings);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        rl_second_showview = (RelativeLayout) view.findViewById(R.id.rl_second_showview);
        lv_general_setting = (ListView) view.findViewById(R.id.lv_general_setting);
        adapter = new IxtetoGeneralSettingFragmentAdapter(mGeneralSettingBodylist, onIxtetoGeneralSettingFragmentAdapterListener, getActivity());
        lv_general_setting.setAdapter(adapter);
    }

    /**
     * Clears first so repeated calls do not duplicate rows. Titles are resolved to strings here
     * through ResourcesUtils. Nine rows are always added; for example, with both checks true there
     * are 11, with IS_USE_AMAP right after MAP and FACTORY_SUPPORT last.
     */
    private void loadDatas() {
        mGeneralSettingBodylist.clear();
        mGeneralSettingBodylist.add(new GeneralSettingBody(GeneralSettingBodyId.TOP_TITLE, ResourcesUtils.getString(R.string.setting_common_setting_title_general)));
        mGeneralSettingBodylist.add(new GeneralSettingBody(GeneralSettingBodyId.PARAMTERS_UNIT, ResourcesUtils.getString(R.string.setting_common_setting_content_general_setting_parameter_unit)));
        mGeneralSettingBodylist.add(new GeneralSettingBody(GeneralSettingBodyId.VIDEODECODER, ResourcesUtils.getString(R.string.setting_common_videodecoder)));
        mGeneralSettingBodylist.add(new GeneralSettingBody(GeneralSettingBodyId.MAP, ResourcesUtils.getString(R.string.setting_common_setting_content_general_setting_map)));

        // The IS_USE_AMAP row is added only when MapUtils.isGooglePlayServicesAble() returns true;
        // otherwise the list goes straight from MAP to SHOW_FLIGHT.
        if (MapUtils.isGooglePlayServicesAble()) {
            mGeneralSettingBodylist.add(new GeneralSettingBody(GeneralSettingBodyId.IS_USE_AMAP, ResourcesUtils.getString(R.string.map_use_amap)));
        }
            mGeneralSettingBodylist.add(new GeneralSettingBody(GeneralSettingBodyId.SHOW_FLIGHT, ResourcesUtils.getString(R.string.setting_common_setting_content_general_setting_show_air_line)));
            mGeneralSettingBodylist.add(new GeneralSettingBody(GeneralSettingBodyId.CALIBRATE_COORDINATES, ResourcesUtils.getString(R.string.setting_common_setting_content_general_setting_location_correct)));

        mGeneralSettingBodylist.add(new GeneralSettingBody(GeneralSettingBodyId.CLEAR_FLIGHT, ResourcesUtils.getString(R.string.setting_common_setting_content_general_setting_clear_air_line)));
        mGeneralSettingBodylist.add(new GeneralSettingBody(GeneralSettingBodyId.FIRMWARE_VERSION, ResourcesUtils.getString(R.string.setting_common_firmware_version)));
        mGeneralSettingBodylist.add(new GeneralSettingBody(GeneralSettingBodyId.APP_ABOUT, ResourcesUtils.getString(R.string.setting_common_about)));

        // FACTORY_SUPPORT is appended last, and only when DirectoryPath.isFactorySupport() is
        // true.
        if (DirectoryPath.isFactorySupport()) {
            mGeneralSettingBodylist.add(new GeneralSettingBody(GeneralSettingBodyId.FACTORY_SUPPORT, ResourcesUtils.getString(R.string.setting_common_factory_support)));
        }
    }

    private void showClearFlight() {
        if (clearFlightDialog == null) {
            clearFlightDialog = new NotificationDialog(getActivity(), R.layout.common_dialog_notification_two_button);
            clearFlightDialog.setTitle(R.string.note, R.color.white)
                    .setContent(R.string.confirm_clean_air_line)
                    .setOkClickListener(R.string.button_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // OK dismisses the dialog and then sends a broadcast with the
                            // clear-fly-line action through the application context. The fragment
                            // clears nothing itself; the work is left to whatever receives that
                            // action.
                            clearFlightDialog.dismissDialog();
                            Intent intent = new Intent("com.ixteto.map.clear.flyline");
                            IxtetoStarlinkApplication.getAppContext().sendBroadcast(intent);
                        }
                    })
                    .setCancelClickListener(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearFlightDialog.dismissDialog();
                        }
                    });
        }
        // Skips showDialog when the dialog is already up, so a repeated tap does not show it
        // twice.
        if (!clearFlightDialog.isShowing()) {
            clearFlightDialog.showDialog();
        }
    }

    @SuppressWarnings("deprecation")
    private IxtetoGeneralSettingFragmentAdapter.OnIxtetoGeneralSettingFragmentAdapterListener onIxtetoGeneralSettingFragmentAdapterListener = new IxtetoGeneralSettingFragmentAdapter.OnIxtetoGeneralSettingFragmentAdapterListener() {
        @Override
        public void onClick(GeneralSettingBodyId bodyId) {
            // Only four ids act here. Every other id, such as MAP or SHOW_FLIGHT, falls to default
            // and does nothing in this fragment.
            switch (bodyId) {
                case CLEAR_FLIGHT:
                    showClearFlight();
                    break;

                case FIRMWARE_VERSION:
                    clickNextFirmware();
                    break;

                case APP_ABOUT:
                    clickNextAbout();
                    break;

                case FACTORY_SUPPORT: {
                    // Factory support opens a new activity rather than a sub-view, so the list
                    // stays as it is.
                    getActivity().startActivity(new Intent(getActivity(), OneKeyResetActivity.class));
                    break;
                }

                default:
                    break;
            }

        }
    };

    @SuppressWarnings("deprecation")
    private void clickNextAbout() {
        // Drops any earlier sub-view. A new About view is built on each tap rather than being
        // reused.
        rl_second_showview.removeAllViews();
        IxtetoGeneralAboutView mIxtetoGeneralAboutView = new IxtetoGeneralAboutView(getActivity());

        mIxtetoGeneralAboutView.setOnGereralAboutListener(new IxtetoGeneralAboutView.OnGereralAboutListener() {
            @Override
            public void goBack() {
                goFirstView();
            }

            @Override
            public void goBrowerLink(String path) {
                try {
                    Uri uri = Uri.parse("https://" + path);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // INVISIBLE hides the list but keeps its place in the layout; goFirstView sets it back to
        // VISIBLE.
        lv_general_setting.setVisibility(View.INVISIBLE);
        rl_second_showview.addView(mIxtetoGeneralAboutView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @SuppressWarnings("deprecation")
    private void clickNextFirmware() {
        // Same pattern as clickNextAbout: clear the container, build a fresh view, wire its back
        // callback to goFirstView, hide the list and add the view at full size.
        rl_second_showview.removeAllViews();
        IxtetoGeneralFirmwareVersionView mIxtetoGeneralFirmwareVersionView = new IxtetoGeneralFirmwareVersionView(getActivity());
        mIxtetoGeneralFirmwareVersionView.setOnIxtetoGeneralFirmwareVersionListener(new IxtetoGeneralFirmwareVersionView.OnIxtetoGeneralFirmwareVersionListener() {
            @Override
            public void goBack() {
                goFirstView();
            }
        });
        lv_general_setting.setVisibility(View.INVISIBLE);
        rl_second_showview.addView(mIxtetoGeneralFirmwareVersionView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shared back path for both sub-views. rl_second_showview itself is never hidden here; only
     * its children change.
     */
    private void goFirstView() {
        rl_second_showview.removeAllViews();
        lv_general_setting.setVisibility(View.VISIBLE);
    }
}
