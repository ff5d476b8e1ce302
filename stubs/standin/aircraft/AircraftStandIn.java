/*
 * Stand-in for the aircraft (flight controller, gimbal, battery) and its remote controller: both
 * are devices. Plays them on 127.0.0.1 over the MAVLink framing of com.MAVLink: the aircraft on
 * one UDP port, the RC on another. Each side streams to whoever sent it a heartbeat in the last
 * five seconds, from its own state; incoming messages are handled by a dispatch on message id,
 * which later commands extend.
 */
package standin.aircraft;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_attitude;
import com.MAVLink.Messages.ardupilotmega.msg_battery_history;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_custom_battery_status;
import com.MAVLink.Messages.ardupilotmega.msg_global_position_int;
import com.MAVLink.Messages.ardupilotmega.msg_gps_raw_int;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_home_position;
import com.MAVLink.Messages.ardupilotmega.msg_mount_status;
import com.MAVLink.Messages.ardupilotmega.msg_rc_button;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels;
import com.MAVLink.Messages.ardupilotmega.msg_rc_info;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.MAVLink.Parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;

public class AircraftStandIn {
    /** Handles one received message; from = the sender, answers go back through reply(). */
    public interface MessageHandler {
        void handle(Link link, MAVLinkMessage message);
    }

    /** One side (aircraft or RC): a UDP socket, its client, its handlers. */
    public class Link {
        public final DatagramSocket socket;
        public final Map<Integer, MessageHandler> handlers = new HashMap<>();
        final int sysid;
        public volatile SocketAddress client;
        volatile long clientSeen;
        public volatile boolean silent;
        private int seq;

        Link(int port, int sysid) throws IOException {
            socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
            this.sysid = sysid;
            handlers.put(msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT, new MessageHandler() {
                @Override
                public void handle(Link link, MAVLinkMessage message) {
                    // the client's heartbeat: keep streaming to it
                }
            });
        }

        public synchronized void send(MAVLinkMessage message) {
            SocketAddress to = client;
            if (silent || to == null || System.currentTimeMillis() - clientSeen > 5000) {
                return;
            }
            message.sysid = sysid;
            MAVLinkPacket packet = message.pack();
            packet.seq = seq++ & 0xFF;
            byte[] frame = packet.encodePacket();
            try {
                socket.send(new DatagramPacket(frame, frame.length, to));
            } catch (IOException e) {
                // the client went away; it will send a heartbeat again
            }
        }

        void receiveLoop() {
            Parser parser = new Parser();
            byte[] buffer = new byte[2048];
            while (!socket.isClosed()) {
                DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(datagram);
                } catch (IOException e) {
                    return;
                }
                for (int i = 0; i < datagram.getLength(); i++) {
                    MAVLinkPacket packet = parser.mavlink_parse_char(buffer[i]);
                    MAVLinkMessage message = packet == null ? null : packet.unpack();
                    if (message == null) {
                        continue;
                    }
                    client = datagram.getSocketAddress();
                    clientSeen = System.currentTimeMillis();
                    MessageHandler handler = handlers.get(message.msgid);
                    if (handler != null) {
                        synchronized (AircraftStandIn.this) {
                            handler.handle(this, message);
                        }
                    }
                }
            }
        }
    }

    public final Link aircraft;
    public final Link rc;
    public final AircraftCommands commands;
    public final AircraftMissions missions;
    private volatile boolean running;
    private Thread ticker;

    // Aircraft state (positions in degrees, metres, m/s, radians)
    public short autopilot = 13;
    public boolean activated;
    /** GPS, home and compass valid (bits 4-6); bit 31 set: warmed up (it reports warming up while clear). */
    public int flightWarning = 0x80000070;
    public int flyMode;
    public int mainFlyState = 2;
    public double homeLat = 22.5431, homeLon = 113.9510;
    public double lat = homeLat, lon = homeLon, height, vNorth, vEast, vUp;
    public float roll, pitch, yaw;
    public int gimbalPitch;
    public int batteryPercent = 96;
    /** Battery temperature in tenths of a degree Celsius, the unit the app reads. */
    public int batteryTemperature = 300;
    public String batterySN = "X4B20170001";
    public String batteryVersion = "V5.2.3";
    public int[] batteryHistory = new int[33];
    // RC state
    public int rcBattery = 80;
    public int[] rcSticks = {1024, 1024, 1024, 1024, 1024, 0, 0, 0};
    public boolean buttonsSubscribed;

    public AircraftStandIn(int aircraftPort, int rcPort) throws IOException {
        aircraft = new Link(aircraftPort, 1);
        rc = new Link(rcPort, 2);
        commands = new AircraftCommands(this);
        missions = new AircraftMissions(this);
        aircraft.handlers.put(msg_battery_history.MAVLINK_MSG_ID_BATTERY_HISTORY, new MessageHandler() {
            @Override
            public void handle(Link link, MAVLinkMessage message) {
                msg_battery_history reply = new msg_battery_history();
                reply.records = batteryHistory.clone();
                reply.count = reply.records.length;
                link.send(reply);
            }
        });
        rc.handlers.put(msg_rc_button.MAVLINK_MSG_ID_RC_BUTTON, new MessageHandler() {
            @Override
            public void handle(Link link, MAVLinkMessage message) {
                buttonsSubscribed = ((msg_rc_button) message).subscribe == 1;
            }
        });
    }

    public int getAircraftPort() {
        return aircraft.socket.getLocalPort();
    }

    public int getRCPort() {
        return rc.socket.getLocalPort();
    }

    public void start() {
        running = true;
        for (final Link link : new Link[]{aircraft, rc}) {
            Thread reader = new Thread("standin-" + link.sysid) {
                @Override
                public void run() {
                    link.receiveLoop();
                }
            };
            reader.setDaemon(true);
            reader.start();
        }
        ticker = new Thread("standin-ticker") {
            @Override
            public void run() {
                for (int tick = 0; running; tick++) {
                    synchronized (AircraftStandIn.this) {
                        step(0.25, tick);
                    }
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        ticker.setDaemon(true);
        ticker.start();
    }

    public void stop() {
        running = false;
        if (ticker != null) {
            ticker.interrupt();
        }
        aircraft.socket.close();
        rc.socket.close();
    }

    /** Moves the aircraft by its velocity and sends the state: heartbeats each second, the rest twice a second. */
    private void step(double dt, int tick) {
        commands.tick();
        missions.tick(dt);
        // Velocity takes effect at once here, with no acceleration, drag or wind. Position moves
        // on a flat-earth scale of 111320 m a degree: 10 m/s north over a 0.25 s step moves 2.5 m,
        // about 0.0000225 degrees of latitude.
        lat += vNorth * dt / 111320.0;
        lon += vEast * dt / (111320.0 * Math.cos(Math.toRadians(lat)));
        height = Math.max(0, height + vUp * dt);
        if (vNorth != 0 || vEast != 0) {
            yaw = (float) Math.atan2(vEast, vNorth);
        }
        if (tick % 4 == 0) {
            msg_heartbeat heartbeat = new msg_heartbeat();
            heartbeat.autopilot = autopilot;
            heartbeat.custom_mode = activated ? 129 : 128;
            aircraft.send(heartbeat);
            msg_heartbeat rcHeartbeat = new msg_heartbeat();
            rc.send(rcHeartbeat);
            if (tick % 8 == 0 && batteryPercent > 0 && height > 0) {
                batteryPercent--;
            }
        }
        if (tick % 2 == 1) {
            return;
        }
        sendTelemetry();
        msg_rc_info info = new msg_rc_info();
        info.values[0] = rcBattery;
        info.values[1] = 100;
        info.values[2] = Math.round(commands.get(commands.rcParams, msg_command_long.PARAM_RC_TEACHER_MODE));
        info.values[3] = commands.rcCalibration;
        rc.send(info);
        msg_rc_channels channels = new msg_rc_channels();
        channels.chan = rcSticks.clone();
        rc.send(channels);
    }

    private void sendTelemetry() {
        msg_sys_status status = new msg_sys_status();
        status.flight_warning = flightWarning;
        status.fly_mode = flyMode;
        status.main_fly_state = mainFlyState;
        status.temperature = batteryTemperature;
        aircraft.send(status);
        msg_gps_raw_int gps = new msg_gps_raw_int();
        gps.lat = (int) Math.round(lat * 1e7);
        gps.lon = (int) Math.round(lon * 1e7);
        gps.alt = (int) Math.round(height * 1000);
        gps.vel = (int) Math.round(Math.hypot(vNorth, vEast) * 100);
        // The satellite count and signal strength are fixed here, while a real GPS receiver
        // reports what it tracks at the moment.
        gps.satellites_visible = 12;
        gps.signal_strength = 4;
        aircraft.send(gps);
        msg_global_position_int position = new msg_global_position_int();
        position.lat = gps.lat;
        position.lon = gps.lon;
        position.alt = gps.alt;
        position.relative_alt = gps.alt;
        position.vx = (int) Math.round(vNorth * 100);
        position.vy = (int) Math.round(vEast * 100);
        position.vz = (int) Math.round(-vUp * 100); // MAVLink's vz is down-positive
        aircraft.send(position);
        msg_attitude attitude = new msg_attitude();
        attitude.roll = roll;
        attitude.pitch = pitch;
        attitude.yaw = yaw;
        aircraft.send(attitude);
        msg_home_position home = new msg_home_position();
        home.lat = (int) Math.round(homeLat * 1e7);
        home.lon = (int) Math.round(homeLon * 1e7);
        aircraft.send(home);
        msg_mount_status mount = new msg_mount_status();
        mount.pitch = gimbalPitch;
        aircraft.send(mount);
        msg_custom_battery_status battery = new msg_custom_battery_status();
        int cells = Character.getNumericValue(batterySN.charAt(1));
        // Cell voltage here is a straight line from the percentage, unlike a real lithium cell's
        // discharge curve: 96% gives 3500 + 672 = 4172 mV.
        int cellMv = 3500 + 7 * batteryPercent;
        battery.voltage_cell_1 = cellMv;
        battery.voltage_cell_2 = cellMv;
        battery.voltage_cell_3 = cellMv;
        battery.voltage_cell_4 = cells > 3 ? cellMv : 0;
        battery.voltage_mv = cells * cellMv;
        // The capacities and cycle count are fixed here, while a real battery's full-charge
        // capacity and cycle count change as it ages and is used.
        battery.DesignCap = 5200;
        battery.FullChgCap = 5000;
        battery.capacity_mah = battery.FullChgCap * batteryPercent / 100;
        battery.current_ma = height > 0 ? -12000 : -300;
        battery.temperature = batteryTemperature;
        battery.CycleCount = 12;
        battery.RSOC = batteryPercent;
        battery.sn = batterySN;
        battery.version = batteryVersion;
        aircraft.send(battery);
    }

    /** Sends a button press (an IxtetoRCControlBtnEvent code) if the app asked for buttons. */
    public synchronized void pressButton(int code) {
        if (buttonsSubscribed) {
            msg_rc_button press = new msg_rc_button();
            press.button = code;
            rc.send(press);
        }
    }

    /**
     * Usage: AircraftStandIn [aircraftPort rcPort] (defaults 23353 23354). Commands on stdin:
     * silence | resume | rcoff | rcon | warn <hex bits> | button <code> | fly <north> <east> <up> |
     * temp <tenths of a degree> | quit
     */
    public static void main(String[] args) throws IOException {
        int aircraftPort = args.length > 0 ? Integer.parseInt(args[0]) : 23353;
        int rcPort = args.length > 1 ? Integer.parseInt(args[1]) : 23354;
        AircraftStandIn standIn = new AircraftStandIn(aircraftPort, rcPort);
        standIn.start();
        System.out.println("aircraft on 127.0.0.1:" + standIn.getAircraftPort() + ", RC on 127.0.0.1:" + standIn.getRCPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            synchronized (standIn) {
                switch (w[0]) {
                    case "silence": standIn.aircraft.silent = true; break;
                    case "resume": standIn.aircraft.silent = false; break;
                    case "rcoff": standIn.rc.silent = true; break;
                    case "rcon": standIn.rc.silent = false; break;
                    case "warn": standIn.flightWarning = (int) Long.parseLong(w[1], 16); break;
                    case "temp": standIn.batteryTemperature = Integer.parseInt(w[1]); break;
                    case "fly":
                        standIn.vNorth = Double.parseDouble(w[1]);
                        standIn.vEast = Double.parseDouble(w[2]);
                        standIn.vUp = Double.parseDouble(w[3]);
                        break;
                    case "button": standIn.pressButton(Integer.parseInt(w[1])); continue;
                    case "quit": standIn.stop(); return;
                    default: System.out.println("?"); continue;
                }
            }
            System.out.println("ok");
        }
        standIn.stop();
    }
}
