/*
 * Enumerates the failure categories that an RxException carries, so the UI can react to each one.
 */
package com.ixteto.starlink.school.lib.domain.exception;

/** 需要分类的错误信息 */
public enum  ExceptionType {
    NO_WIFI,
    NOT_WIFI,
    NO_DISK_INSTRUCTION,
    NO_DISK_VIDEOS;

    private String value = "";

    ExceptionType() {
    }

    ExceptionType(String value) {
        this.value = value;
    }
}
