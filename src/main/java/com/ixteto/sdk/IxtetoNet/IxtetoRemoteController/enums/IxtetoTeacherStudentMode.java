package com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums;

/**
 * Teacher/student mode of two paired RCs. Codes count from 0 in declaration order.
 */
public enum IxtetoTeacherStudentMode {
    NOTHING(0),
    TEACHER(1),
    STUDENT(2);

    private final int value;

    IxtetoTeacherStudentMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
