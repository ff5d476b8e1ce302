/*
 * Download states for school material. getCurrentState in DownStateSchoolCommon returns only
 * DOWN_NEED, DOWN_START, DOWN_SUCCESS, DOWN_FAILED and DOWN_PAUSE.
 */
package com.ixteto.starlink.school.lib.model.enums;

/**
 * @Description 教育素材下载状态
 */
public enum SchInstrDownState {
    DOWN_ALL(-1),
    DOWN_NEED(0),/* 未下载时状态，点击开始下载 */
    DOWN_START(1),/* 下载中状态， */
    DOWN_SUCCESS(2),/* 下载成功状态 */
    DOWN_FAILED(3),/* 下载失败状态，点击重新下载 */
    DOWN_PAUSE(4),
    DOWN_WAITING(5);

    int value;

    SchInstrDownState(int value) {
        this.value = value;
    }

    /**
     * Returns the constant name, not value.
     */
    public String toString() {
        return super.toString();
    }
}
