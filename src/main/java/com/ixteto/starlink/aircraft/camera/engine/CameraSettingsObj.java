/*
 * Data model for a camera settings menu: a top-level entry with a title, an icon and a list of
 * sub-entries, each sub-entry carrying a menu id, display fields, a selection flag and
 * command/value strings.
 */
package com.ixteto.starlink.aircraft.camera.engine;

import java.util.ArrayList;
import java.util.List;

public class CameraSettingsObj {

    private int IconResId;
    private String Title;
    private List<CameraSettingSubObj> cssolist = new ArrayList<CameraSettingSubObj>();

    public CameraSettingsObj(){

    }

    /**
     * Leaves IconResId at 0 and keeps the given list reference.
     */
    public CameraSettingsObj(String title, List<CameraSettingSubObj> lcsso) {
        Title = title;
        cssolist = lcsso;
    }

    public int getIconResId() {
        return IconResId;
    }

    public void setIconResId(int iconResId) {
        IconResId = iconResId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public List<CameraSettingSubObj> getCssolist() {
        return cssolist;
    }

    public void setCssolist(List<CameraSettingSubObj> cssolist) {
        this.cssolist = cssolist;
    }

    /**
     * Inner, not static, class, so each sub-entry is created through an enclosing
     * CameraSettingsObj; the list adapters read and write its public fields directly.
     */
    public class CameraSettingSubObj{
        public Enum MenuId;
        public String Title;
        public int IconResId;
        public boolean IsSelected = false;

        public String Cmd;
        public String CmdValue;
        public String Key;
        public String Value;

    }
}
