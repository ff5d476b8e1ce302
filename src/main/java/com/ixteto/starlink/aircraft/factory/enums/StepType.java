/*
 * ResetBody starts at TYPE_WAITTING; OneKeyAdapter colours each constant differently.
 */
package com.ixteto.starlink.aircraft.factory.enums;

public enum  StepType {
    /**
     * 步骤：初始、正在恢复、成功、失败
     */
    TYPE_WAITTING,TYPE_RESETTING,TYPE_RESULT_SUCC,TYPE_RESULT_FAILED
}
