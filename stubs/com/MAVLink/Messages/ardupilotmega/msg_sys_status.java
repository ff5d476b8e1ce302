/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project reads and the stand-in aircraft sends.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** Flight-controller state: warning bits, fly mode, main fly state, temperature, error codes. */
public class msg_sys_status extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_SYS_STATUS = 1;
    public int flight_warning;
    public int fly_mode;
    public int main_fly_state;
    public int fc_state;
    public int temperature;
    public int gimbal_error;
    public int arm_error;

    public msg_sys_status() {
        super(MAVLINK_MSG_ID_SYS_STATUS);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putInt(flight_warning);
        p.putShort(temperature);
        p.putByte(fly_mode);
        p.putByte(main_fly_state);
        p.putByte(fc_state);
        p.putByte(gimbal_error);
        p.putByte(arm_error);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        flight_warning = p.getInt();
        temperature = p.getShort();
        fly_mode = p.getUnsignedByte();
        main_fly_state = p.getUnsignedByte();
        fc_state = p.getUnsignedByte();
        gimbal_error = p.getUnsignedByte();
        arm_error = p.getUnsignedByte();
    }
}
