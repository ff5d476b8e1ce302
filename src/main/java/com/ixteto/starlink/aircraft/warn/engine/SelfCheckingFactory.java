/*
 * Builds a SelfCheckingBean from a tag, icon and title. The tip and content start empty, and the
 * state starts as the not-available string colored fly_warn_red until callers overwrite it.
 */
package com.ixteto.starlink.aircraft.warn.engine;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ResourcesUtils;

public class SelfCheckingFactory {

    public static SelfCheckingBean getSelfCheckingBean(int countTag, int itemIcon, int itemTitle) {
        SelfCheckingBean mSelfCheckingBean = new SelfCheckingBean(countTag);
        mSelfCheckingBean.setSelfCheckIcon(itemIcon);
        mSelfCheckingBean.setSelfCheckTitle(itemTitle);
        mSelfCheckingBean.setSelfCheckTip("");
        mSelfCheckingBean.setSelfCheckState(ResourcesUtils.getString(R.string.aircraft_self_check_na));
        mSelfCheckingBean.setSelfCheckStateColor(ResourcesUtils.getColor(R.color.fly_warn_red));
        mSelfCheckingBean.setSelfCheckContent("");
        return mSelfCheckingBean;
    }
}
