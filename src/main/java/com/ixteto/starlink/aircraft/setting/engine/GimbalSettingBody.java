/*
 * Row data for the gimbal settings list, pairing a GimbalSettingsBodyId that tells rows apart with
 * the title shown for it; both are set once in the constructor and only read afterwards.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import com.ixteto.starlink.aircraft.setting.enums.GimbalSettingsBodyId;

public class GimbalSettingBody {

    private GimbalSettingsBodyId bodyId;
    private String title;

    public GimbalSettingBody(GimbalSettingsBodyId bodyId, String title) {
        this.bodyId = bodyId;
        this.title = title;
    }

    public GimbalSettingsBodyId getBodyId() {
        return bodyId;
    }

    public String getTitle() {
        return title;
    }
}
