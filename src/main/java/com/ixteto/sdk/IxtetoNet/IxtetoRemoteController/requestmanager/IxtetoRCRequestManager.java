/*
 * Routes the RC messages that RemoteControllerManager passes on. Info and channel data go to their
 * keyed listener maps, command acks to the inherited request handling, version info to the
 * firmware version manager, and known button codes to the button listeners. Settings go out
 * through the inherited getParam, setParam, request and command over the RC link; each carries an
 * Answer that turns the RC's ack into the callback's value. query and set wrap the enum answers so
 * that the value the RC reports is also stored in info through a Keep.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.requestmanager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_rc_button;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels;
import com.MAVLink.Messages.ardupilotmega.msg_rc_info;
import com.MAVLink.Messages.ardupilotmega.msg_version_info;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.controller.IxtetoFirmVersionRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.controller.RemoteControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.engine.RCDataInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCalibrationStep;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCommandStickMode;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCControlBtnEvent;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCLanguage;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCLengthUnit;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRFPower;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoTeacherStudentMode;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.info.IxtetoRemoteControllerInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith;
import com.ixteto.sdk.base.requestmanager.IxtetoCommandRequestManager;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.error.IxtetoRemoteControllerError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The RC's streams: info data (battery, signal, mode, calibration), upload data (sticks, wheel,
 * switches) and button presses; and its settings and commands, whose answers also fill the RC
 * info (IxtetoAircraftInfoManager.getRemoteControllerInfo()). A setting answers true when the RC
 * now holds the value asked for.
 */
public class IxtetoRCRequestManager extends IxtetoCommandRequestManager {
    private static final IxtetoRCRequestManager instance_ = new IxtetoRCRequestManager();
    /**
     * Listener maps are keyed by a caller string, so adding under an existing key replaces the
     * earlier listener. Concurrent maps let listeners come and go while messages arrive.
     */
    private final Map<String, IIxtetoRCLongTimeCallbackWith<int[]>> infoListeners = new ConcurrentHashMap<>();
    private final Map<String, IIxtetoRCLongTimeCallbackWith<int[]>> uploadListeners = new ConcurrentHashMap<>();
    private final Map<String, IIxtetoRCLongTimeCallbackWith<RCDataInfo>> uploadInfoListeners = new ConcurrentHashMap<>();
    private final Map<String, IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent>> buttonListeners = new ConcurrentHashMap<>();
    private final Map<String, IIxtetoRCLongTimeCallbackWith<Integer>> teachModeListeners = new ConcurrentHashMap<>();
    private final IxtetoRemoteControllerInfo info = new IxtetoRemoteControllerInfo();
    /**
     * Last teacher mode seen in the info stream. It is -1 until the first info message, so that
     * message always notifies unless it also carries -1.
     */
    private volatile int teachMode = -1;

    public static IxtetoRCRequestManager getInstance() {
        return instance_;
    }

    /**
     * Called from the link's receive path for every RC message except heartbeats; a message type
     * not tested here is ignored.
     */
    public void onMessage(MAVLinkMessage message) {
        if (message instanceof msg_rc_info) {
            int[] values = ((msg_rc_info) message).values;
            notifyListeners(infoListeners, values);
            // Index 2 of the info values is read as the teacher mode, so an info message needs at
            // least three values. Teach-mode listeners hear only changes: a stream of 0, 0, 1
            // reports 0, then 1.
            if (values[2] != teachMode) {
                teachMode = values[2];
                notifyListeners(teachModeListeners, teachMode);
            }
        } else if (message instanceof msg_command_ack) {
            onAck((msg_command_ack) message);
        } else if (message instanceof msg_version_info) {
            IxtetoFirmVersionRequestManager.getInstance().onMessage(message);
        } else if (message instanceof msg_rc_channels) {
            int[] data = ((msg_rc_channels) message).chan;
            // the upload data gives sticks and wheel (0-4) from -100 to 100, the RC's raw 0..2047
            // (1024 the centre) scaled; switches and buttons (5-7) raw. RCDataInfo keeps them all raw.
            int[] upload = data.clone();
            // Worked values: raw 2047 gives 1023*100/1023 = 100, and 1024 gives 0. Raw 1535 gives
            // 51100/1023, truncated to 49. Raw 0 gives -102400/1023, truncated toward zero to
            // -100.
            for (int i = 0; i < 5; i++) {
                upload[i] = (data[i] - 1024) * 100 / 1023;
            }
            notifyListeners(uploadListeners, upload);
            // RCDataInfo gets the untouched array; scaling only the clone is what keeps these
            // values raw.
            notifyListeners(uploadInfoListeners, new RCDataInfo(data));
        } else if (message instanceof msg_rc_button) {
            final IxtetoRCControlBtnEvent event = IxtetoRCControlBtnEvent.find(((msg_rc_button) message).button);
            // A code that no button sends is dropped here, so button listeners never receive null.
            if (event == null) {
                return;
            }
            // Copied before posting, so the listeners present when the press arrives are the ones
            // called, on mHandler's thread.
            final List<IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent>> targets = new ArrayList<>(buttonListeners.values());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent> listener : targets) {
                        listener.onResult(event);
                    }
                }
            });
        }
    }

    public void addQueryRCInfoDataCallback(String key, IIxtetoRCLongTimeCallbackWith<int[]> listener) {
        infoListeners.put(key, listener);
    }

    public void removeQueryRCInfoDataCallback(String key) {
        infoListeners.remove(key);
    }

    public void addQueryRCUploadDataCallback(String key, IIxtetoRCLongTimeCallbackWith<int[]> listener) {
        uploadListeners.put(key, listener);
    }

    public void addQueryRCUploadDataInfoCallback(String key, IIxtetoRCLongTimeCallbackWith<RCDataInfo> listener) {
        uploadInfoListeners.put(key, listener);
    }

    /** Removes both upload-data listeners under this key. */
    public void removeQueryRCUploadDataCallback(String key) {
        uploadListeners.remove(key);
        uploadInfoListeners.remove(key);
    }

    public void addRemoteControllerButtonListener(String key, IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent> listener) {
        buttonListeners.put(key, listener);
    }

    public void removeRemoteControllerButtonListener(String key) {
        buttonListeners.remove(key);
    }

    @Override
    protected boolean send(MAVLinkMessage message) {
        // Every request from this manager travels over the RC link, and the result is that link's
        // send result.
        return RemoteControllerManager.getInstance().sendMessage(message);
    }

    @Override
    protected IxtetoError timeoutError() {
        // Requests here that get no answer in time fail with the RC's timeout error.
        return IxtetoRemoteControllerError.TIMEOUT_ERROR;
    }

    /**
     * The same object is returned each time and is filled in as query and setting answers arrive.
     */
    public IxtetoRemoteControllerInfo getRemoteControllerInfo() {
        return info;
    }

    /** Teacher/student state changes: 0 none, 1 teacher, 2 student, 15 pairing failed. */
    public void addTeachModeUpdateListener(String key, IIxtetoRCLongTimeCallbackWith<Integer> listener) {
        teachModeListeners.put(key, listener);
    }

    public void removeTeachModeUpdateListener(String key) {
        teachModeListeners.remove(key);
    }

    /** Reads an enum setting and keeps it in the RC info (via keep, which may be null). */
    private <E extends Enum<E>> Answer<E> query(final E[] values, final Keep<E> keep) {
        final Answer<E> parse = enumAnswer(values);
        return new Answer<E>() {
            @Override
            public E parse(msg_command_ack ack) {
                E value = parse.parse(ack);
                // A null from enumAnswer, such as for a code outside values, is passed through but
                // not stored, so info keeps its earlier value.
                if (keep != null && value != null) {
                    keep.keep(value);
                }
                return value;
            }
        };
    }

    private <E extends Enum<E>> Answer<Boolean> set(final E wanted, final Keep<E> keep) {
        // The enum's constants come from wanted itself, so one set serves every setting type. The
        // value the RC reports is stored even when it differs from wanted.
        final Answer<E> held = query(wanted.getDeclaringClass().getEnumConstants(), keep);
        return new Answer<Boolean>() {
            @Override
            public Boolean parse(msg_command_ack ack) {
                // True only when the RC reports exactly the constant asked for. For example,
                // asking JAPAN while the ack parses to USA stores USA and gives false; a null
                // parse also gives false.
                return held.parse(ack) == wanted;
            }
        };
    }

    /**
     * Stores a parsed value into info; a null Keep means the setting has no field there.
     */
    private interface Keep<T> {
        void keep(T value);
    }

    private final Keep<IxtetoRCCommandStickMode> keepStickMode = new Keep<IxtetoRCCommandStickMode>() {
        @Override
        public void keep(IxtetoRCCommandStickMode value) {
            info.setRCCommandStickMode(value);
        }
    };

    private final Keep<IxtetoRCLanguage> keepLanguage = new Keep<IxtetoRCLanguage>() {
        @Override
        public void keep(IxtetoRCLanguage value) {
            info.setRCLanguage(value);
        }
    };

    private final Keep<IxtetoTeacherStudentMode> keepTeacherMode = new Keep<IxtetoTeacherStudentMode>() {
        @Override
        public void keep(IxtetoTeacherStudentMode value) {
            info.setTeacherStudentMode(value);
        }
    };

    public void queryRCCommandStickMode(IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCCommandStickMode> callback) {
        getParam(msg_command_long.PARAM_RC_STICK_MODE, callback, query(IxtetoRCCommandStickMode.values(), keepStickMode));
    }

    public void setRCCommandStickMode(IxtetoRCCommandStickMode mode, IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> callback) {
        // The setting goes out as the enum's numeric code, so CHINA is sent as 2.
        setParam(msg_command_long.PARAM_RC_STICK_MODE, mode.getValue(), callback, set(mode, keepStickMode));
    }

    public void queryRCLanguage(IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCLanguage> callback) {
        getParam(msg_command_long.PARAM_RC_LANGUAGE, callback, query(IxtetoRCLanguage.values(), keepLanguage));
    }

    public void setRCLanguage(IxtetoRCLanguage language, IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> callback) {
        setParam(msg_command_long.PARAM_RC_LANGUAGE, language.getValue(), callback, set(language, keepLanguage));
    }

    public void queryRCLengthUnit(IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCLengthUnit> callback) {
        // Length unit and RF power pass no Keep, because the RC info has no field for them.
        getParam(msg_command_long.PARAM_RC_LENGTH_UNIT, callback, query(IxtetoRCLengthUnit.values(), null));
    }

    public void setRCLengthUnit(IxtetoRCLengthUnit unit, IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> callback) {
        setParam(msg_command_long.PARAM_RC_LENGTH_UNIT, unit.getValue(), callback, set(unit, null));
    }

    public void queryRFPower(IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRFPower> callback) {
        getParam(msg_command_long.PARAM_RC_RF_POWER, callback, query(IxtetoRFPower.values(), null));
    }

    public void setRFPower(IxtetoRFPower power, IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> callback) {
        setParam(msg_command_long.PARAM_RC_RF_POWER, power.getValue(), callback, set(power, null));
    }

    public void queryTeacherStudentMode(IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoTeacherStudentMode> callback) {
        getParam(msg_command_long.PARAM_RC_TEACHER_MODE, callback, query(IxtetoTeacherStudentMode.values(), keepTeacherMode));
    }

    public void setTeacherStudentMode(IxtetoTeacherStudentMode mode, IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> callback) {
        setParam(msg_command_long.PARAM_RC_TEACHER_MODE, mode.getValue(), callback, set(mode, keepTeacherMode));
    }

    /** Speed of the gimbal pitch wheel, 0 to 100. */
    public void queryGimbalWheelAdjustSpeed(IxtetoCompletionCallback.ICompletionCallbackWith<Integer> callback) {
        getParam(msg_command_long.PARAM_RC_WHEEL_SPEED, callback, new Answer<Integer>() {
            @Override
            public Integer parse(msg_command_ack ack) {
                // Stored in info as the RC reports it.
                int speed = INTEGER.parse(ack);
                info.setGimbalAdjustSpeed(speed);
                return speed;
            }
        });
    }

    public void setGimbalWheelAdjustSpeed(final int speed, IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> callback) {
        setParam(msg_command_long.PARAM_RC_WHEEL_SPEED, speed, callback, new Answer<Boolean>() {
            @Override
            public Boolean parse(msg_command_ack ack) {
                // info takes the speed the RC now holds, not the one asked for. Asking for 80 when
                // the RC answers 100 stores 100 and gives false.
                int held = INTEGER.parse(ack);
                info.setGimbalAdjustSpeed(held);
                return held == speed;
            }
        });
    }

    /** 1 while the RC waits to be paired with an aircraft, else 0. */
    public void queryRCBindMode(IxtetoCompletionCallback.ICompletionCallbackWith<Integer> callback) {
        getParam(msg_command_long.PARAM_RC_BIND_MODE, callback, INTEGER);
    }

    /** Pairs the RC with an aircraft; true once paired. */
    public void startRCBinding(IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> callback) {
        request(new msg_command_long(msg_command_long.CMD_RC_BIND, 0, 0, 0, 0), callback, new Answer<Boolean>() {
            @Override
            public Boolean parse(msg_command_ack ack) {
                // Any first ack value other than exactly 1 gives false.
                return ack.values[0] == 1;
            }
        });
    }

    /** Answers the RC info values after the step; [0] is the calibration state (2 = calibrating). */
    public void setRCCalibrationStep(IxtetoRCCalibrationStep step, IxtetoCompletionCallback.ICompletionCallbackWith<int[]> callback) {
        request(new msg_command_long(msg_command_long.CMD_RC_CALIBRATION, 0, step.getValue(), 0, 0), callback, new Answer<int[]>() {
            @Override
            public int[] parse(msg_command_ack ack) {
                // The ack's values are rounded one by one into an array of the same length.
                // Math.round rounds halves up, so 1.6 becomes 2 and 2.5 becomes 3.
                int[] values = new int[ack.values.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = Math.round(ack.values[i]);
                }
                return values;
            }
        });
    }

    /** The phone's compass heading in degrees, for the RC's direction display. */
    public void uploadPhoneCompassAngle(int angle) {
        // Sent without a callback or an answer parser, so no result reaches the caller.
        command(msg_command_long.CMD_RC_PHONE_COMPASS, angle);
    }

    /** Sets the link's Wi-Fi name and password back to the factory ones. */
    public void resetWifi() {
        // Sent the same way as the compass upload, with no result for the caller; 0 is the
        // command's only argument.
        command(msg_command_long.CMD_RC_RESET_WIFI, 0);
    }
}
