/*
 * Row data for the general settings list, pairing a GeneralSettingBodyId that tells rows apart
 * with the title the binders show; both are set once in the constructor and only read afterwards.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import com.ixteto.starlink.aircraft.setting.enums.GeneralSettingBodyId;

public class GeneralSettingBody {

    private GeneralSettingBodyId bodyId;
    private String title;

    public GeneralSettingBody(GeneralSettingBodyId bodyId, String title) {
        this.bodyId = bodyId;
        this.title = title;
    }

    public GeneralSettingBodyId getBodyId() {
        return bodyId;
    }

    public String getTitle() {
        return title;
    }
}
