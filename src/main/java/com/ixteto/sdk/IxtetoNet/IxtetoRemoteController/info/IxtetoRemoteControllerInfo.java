/*
 * Holds the RC settings that the request manager last read or set, for the app to read at any
 * time. Each field is volatile, so a value stored while an RC answer is handled is seen by a
 * reader on another thread. Setters simply overwrite.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.info;

import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCommandStickMode;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCLanguage;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoTeacherStudentMode;

/**
 * The RC settings last read or set; null (-1 for numbers) until the RC answered.
 */
public class IxtetoRemoteControllerInfo {
    /**
     * The enum fields stay null until a query or setting answer stores a recognised value.
     */
    private volatile IxtetoRCCommandStickMode rcCommandStickMode;
    private volatile IxtetoRCLanguage rcLanguage;
    private volatile IxtetoTeacherStudentMode teacherStudentMode;
    /**
     * -1 marks a speed not yet known; it lies outside the 0 to 100 that the RC reports.
     */
    private volatile int gimbalAdjustSpeed = -1;

    public IxtetoRCCommandStickMode getRCCommandStickMode() {
        return rcCommandStickMode;
    }

    public void setRCCommandStickMode(IxtetoRCCommandStickMode mode) {
        rcCommandStickMode = mode;
    }

    public IxtetoRCLanguage getRCLanguage() {
        return rcLanguage;
    }

    public void setRCLanguage(IxtetoRCLanguage language) {
        rcLanguage = language;
    }

    public IxtetoTeacherStudentMode getTeacherStudentMode() {
        return teacherStudentMode;
    }

    public void setTeacherStudentMode(IxtetoTeacherStudentMode mode) {
        teacherStudentMode = mode;
    }

    public int getGimbalAdjustSpeed() {
        return gimbalAdjustSpeed;
    }

    public void setGimbalAdjustSpeed(int speed) {
        gimbalAdjustSpeed = speed;
    }
}
