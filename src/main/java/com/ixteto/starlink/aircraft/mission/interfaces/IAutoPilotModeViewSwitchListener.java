package com.ixteto.starlink.aircraft.mission.interfaces;

/**
 * The follow exit view sends 1 from its hide button and 2 when follow mode ends.
 */
public interface IAutoPilotModeViewSwitchListener {
    /**
     * 任务模式切换回调
     * @param value 1、执行模式 2、退出模式
     */
    public void OnAutoPilotSwitchListener(int value);
}
