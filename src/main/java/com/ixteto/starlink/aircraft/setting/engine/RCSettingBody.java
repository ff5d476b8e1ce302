/*
 * Row data for the remote-controller settings list, pairing an RCSettingBodyId that tells rows
 * apart with its title; both are set once in the constructor and only read afterwards.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import com.ixteto.starlink.aircraft.setting.enums.RCSettingBodyId;

public class RCSettingBody {

    private RCSettingBodyId bodyId;
    private String title;

    public RCSettingBody(RCSettingBodyId bodyId, String title) {
        this.bodyId = bodyId;
        this.title = title;
    }

    public RCSettingBodyId getBodyId() {
        return bodyId;
    }

    public String getTitle() {
        return title;
    }
}
