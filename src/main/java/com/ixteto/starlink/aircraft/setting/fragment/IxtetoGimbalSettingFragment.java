/*
 * Shows a three-row gimbal settings list and passes the adapter's click on to a listener the host
 * sets. onCreateView inflates the layout scaled against a 1920x1080 design, binds the adapter to
 * the row list, fills the list and then connects the adapter's click to the host listener.
 * onDestroy clears the host listener and the adapter's listeners.
 */
package com.ixteto.starlink.aircraft.setting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoGimbalSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.engine.GimbalSettingBody;
import com.ixteto.starlink.aircraft.setting.enums.GimbalSettingsBodyId;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.utils.ResourcesUtils;

import java.util.ArrayList;

public class IxtetoGimbalSettingFragment extends IxtetoBaseFragment {
    private final String TAG = IxtetoGimbalSettingFragment.class.getSimpleName();
    private ListView gimbalSttingLv;

    /**
     * Row list the adapter is built on, filled by loadDatas.
     */
    private ArrayList<GimbalSettingBody> mGimbalSettingBodyList = new ArrayList<>();

    private IxtetoGimbalSettingFragmentAdapter mGimbalAdapter;

    public IxtetoGimbalSettingFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = getScreenAdapter(1920, 1080).adapterViewW(R.layout.fragment_gimbal_setting);
        initViews(view);
        // Runs after the adapter is built on this same list object, and again on every
        // onCreateView; the clear() in loadDatas keeps the list at three rows.
        loadDatas();
        setListeners();
        return view;
    }

    private void initViews(View view) {
        this.gimbalSttingLv = (ListView) view.findViewById(R.id.lv_gimbal_setting);
        mGimbalAdapter = new IxtetoGimbalSettingFragmentAdapter(mGimbalSettingBodyList);
        this.gimbalSttingLv.setAdapter(mGimbalAdapter);
    }

    /**
     * Rows in display order: title, gimbal mode, then roll adjust.
     */
    private void loadDatas() {
        mGimbalSettingBodyList.clear();
        mGimbalSettingBodyList.add(new GimbalSettingBody(GimbalSettingsBodyId.TOP_TITLE, ResourcesUtils.getString(R.string.ixteto_setting_title_gimbal)));
        mGimbalSettingBodyList.add(new GimbalSettingBody(GimbalSettingsBodyId.GIMBAL_MODE, ResourcesUtils.getString(R.string.ixteto_setting_gimbal_mode)));
        mGimbalSettingBodyList.add(new GimbalSettingBody(GimbalSettingsBodyId.ROLL_ADJUST, ResourcesUtils.getString(R.string.ixteto_setting_gimbal_roll_adjust)));
    }

    private void setListeners() {
        mGimbalAdapter.setOnIxtetoGimbalSettingFragmentAdapterListener(new IxtetoGimbalSettingFragmentAdapter.OnIxtetoGimbalSettingFragmentAdapterListener() {
            @Override
            public void onClick() {
                // Null-checked because the host may never have set a listener, or onDestroy has
                // already cleared it; in either case the click is dropped.
                if (mOnIxtetoGimbalSettingFragmentListener != null) {
                    mOnIxtetoGimbalSettingFragmentListener.onAdjustClick();
                }
            }
        });
    }

    /**
     * Set by the host through the setter below; it stays null until then.
     */
    private IxtetoGimbalSettingFragment.OnIxtetoGimbalSettingFragmentListener mOnIxtetoGimbalSettingFragmentListener;

    public void setOnIxtetoGimbalSettingFragmentListener(IxtetoGimbalSettingFragment.OnIxtetoGimbalSettingFragmentListener listener) {
        this.mOnIxtetoGimbalSettingFragmentListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference means adapter clicks no longer reach the host once the fragment
        // is destroyed.
        this.mOnIxtetoGimbalSettingFragmentListener = null;
        mGimbalAdapter.removeAllListeners();
    }

    /**
     * Implemented by the host; onAdjustClick is called once for each adapter click while a
     * listener is set.
     */
    public interface OnIxtetoGimbalSettingFragmentListener {
        void onAdjustClick();
    }
}
