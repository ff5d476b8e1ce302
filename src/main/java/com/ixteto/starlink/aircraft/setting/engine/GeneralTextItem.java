/*
 * Binds a plain text row. setmHolder supplies the view holder and the row data, init finds the
 * title view and stores the holder on the row view, and refushData writes the body's title into
 * it.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoGeneralSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.interfaces.IInit;

public class GeneralTextItem implements IInit {

    private IxtetoGeneralSettingFragmentAdapter.BaseTitleViewHolder mHolder;

    private GeneralSettingBody mBody;

    /**
     * Must run before init or refushData, because both of them read mHolder.
     */
    public void setmHolder(IxtetoGeneralSettingFragmentAdapter.BaseTitleViewHolder viewHolder, GeneralSettingBody itemData) {
        this.mHolder = viewHolder;
        this.mBody = itemData;
    }

    @Override
    public void init(View view) {
        mHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        view.setTag(mHolder);
    }

    @Override
    public void refushData() {
        // Leaves the text unset if init found no tv_title view.
        if (mHolder.tv_title != null)
        mHolder.tv_title.setText(mBody.getTitle());
    }
}
