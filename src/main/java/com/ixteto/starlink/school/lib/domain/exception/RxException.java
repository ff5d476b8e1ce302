/*
 * Wraps an ExceptionType in a Throwable, so a stream error can tell the UI which kind of failure
 * happened.
 */
package com.ixteto.starlink.school.lib.domain.exception;

/** 处理需要特定处理的情况 */
public class RxException extends Throwable {

    private ExceptionType type;

    public RxException(ExceptionType type) {
        this.type = type;
    }

    public ExceptionType getType() {
        return type;
    }
}
