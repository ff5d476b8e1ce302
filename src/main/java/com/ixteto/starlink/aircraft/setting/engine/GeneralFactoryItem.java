/*
 * Fills a title-only general-settings row. init finds the title view and tags the row with the
 * holder, and refushData writes the body's title into it. setmHolder must be called before either
 * method, since both read the holder.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoGeneralSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.interfaces.IInit;

public class GeneralFactoryItem implements IInit {

    private GeneralSettingBody mBody;

    private IxtetoGeneralSettingFragmentAdapter.BaseTitleViewHolder mHolder;

    public void setmHolder(IxtetoGeneralSettingFragmentAdapter.BaseTitleViewHolder holder, GeneralSettingBody body) {
        this.mHolder = holder;
        this.mBody = body;
    }

    @Override
    public void init(View convertView) {
        mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        convertView.setTag(mHolder);
    }

    @Override
    public void refushData() {
        // Nothing is written when tv_title was not set by init.
        if (mHolder.tv_title != null) {
            mHolder.tv_title.setText(mBody.getTitle());
        }
    }
}
