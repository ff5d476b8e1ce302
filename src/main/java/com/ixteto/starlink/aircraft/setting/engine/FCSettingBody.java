/*
 * Pairs a flight-control settings row's FCSettingBodyId with the int passed as its title, both
 * held unchanged after construction.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import com.ixteto.starlink.aircraft.setting.enums.FCSettingBodyId;

public class FCSettingBody {

    private FCSettingBodyId bodyId;

    private int titleId;

    public FCSettingBody(FCSettingBodyId type, int bid) {
        this.bodyId = type;
        this.titleId = bid;
    }

    public FCSettingBodyId getBodyId() {
        return this.bodyId;
    }

    public int getTitle() {
        return this.titleId;
    }



}
