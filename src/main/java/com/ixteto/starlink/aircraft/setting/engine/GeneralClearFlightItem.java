/*
 * Binds the general-settings row whose button fires the CLEAR_FLIGHT action. The item does none of
 * the work itself and only forwards the click, as GeneralSettingBodyId.CLEAR_FLIGHT, to the
 * adapter listener given at construction. setmHolder must be called before init and refushData,
 * which use the holder and body.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoGeneralSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.enums.GeneralSettingBodyId;
import com.ixteto.starlink.aircraft.setting.interfaces.IInit;
import com.ixteto.starlink.common.utils.ResourcesUtils;

public class GeneralClearFlightItem implements IInit {

    private GeneralSettingBody mBody;

    private IxtetoGeneralSettingFragmentAdapter.ViewClearFlightHolder mHolder;

    public void setmHolder(IxtetoGeneralSettingFragmentAdapter.ViewClearFlightHolder holder, GeneralSettingBody body) {
        this.mHolder = holder;
        this.mBody = body;
    }

    /**
     * This is set only by the constructor and may be null, in which case a click does nothing.
     */
    private IxtetoGeneralSettingFragmentAdapter.OnIxtetoGeneralSettingFragmentAdapterListener onIxtetoRCSettingFragmentAdapterListener;

    public GeneralClearFlightItem(IxtetoGeneralSettingFragmentAdapter.OnIxtetoGeneralSettingFragmentAdapterListener onIxtetoGeneralSettingFragmentAdapterListener) {
        this.onIxtetoRCSettingFragmentAdapterListener = onIxtetoGeneralSettingFragmentAdapterListener;
    }

    @Override
    public void init(View convertView) {
        mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        // The layout's btn_bind button is reused here, with its text replaced by the clear label.
        mHolder.mBtn_clear = (Button) convertView.findViewById(R.id.btn_bind);
        mHolder.mBtn_clear.setText(ResourcesUtils.getString(R.string.setting_common_setting_content_general_setting_clear));
        mHolder.mBtn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onIxtetoRCSettingFragmentAdapterListener != null) {
                    onIxtetoRCSettingFragmentAdapterListener.onClick(GeneralSettingBodyId.CLEAR_FLIGHT);
                }
            }
        });
        // The holder is stored as the row's tag so the adapter can fetch it when the row is
        // reused.
        convertView.setTag(mHolder);
    }

    @Override
    public void refushData() {
        mHolder.tv_title.setText(mBody.getTitle());
    }
}
