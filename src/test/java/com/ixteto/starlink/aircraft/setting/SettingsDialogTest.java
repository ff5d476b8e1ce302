/*
 * Exercises each tab of the settings dialog through real taps, then checks the value the app sent
 * by reading aircraft.commands: aircraft parameters through fc, RC parameters through rc, and
 * fields such as gimbalRollTrim or flyDataReads. The base class supplies openTab, page, row, click
 * and touch. Most tests open one tab, scroll the list to a row by its title, tap a control in that
 * row, and answer any confirm dialog. They then poll with waitFor, because the value reaches the
 * commands object only after the app's send. Some tests instead check stored preferences, started
 * activities or the video-link object.
 */
package com.ixteto.starlink.aircraft.setting;

import static com.MAVLink.Messages.ardupilotmega.msg_command_long.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.connection.IxtetoDspRFUDPConnection;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.wifi.IxtetoDspWifiManager;
import com.ixteto.starlink.aircraft.factory.OneKeyResetActivity;
import com.ixteto.starlink.aircraft.map.util.MapSPUtil;
import com.ixteto.starlink.aircraft.setting.engine.SPConst;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.FileUtils;
import com.ixteto.starlink.aircraft.setting.adapter.FlyBaseAdapter;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;

import standin.aircraft.VideoLinkStandIn;

/**
 * The aircraft settings dialog as the bottom bar's settings button opens it, against the aircraft
 * and RC stand-in: its tabs, and per tab the settings that change the stand-in's values.
 */
public class SettingsDialogTest extends SettingsDialogTestBase {

    /**
     * JUnit needs a public rule field. beforeStart reads the running test's method name from this
     * rule.
     */
    @Rule
    public TestName test = new TestName();

    /** The RC of the teacher/student test is one of the older ones (before 1.0.0.51) that offer it. */
    @Override
    protected void beforeStart() {
        // The RC version is changed only for the test method whose name starts with
        // teacherStudent. Every other test keeps the default version.
        if (test.getMethodName().startsWith("teacherStudent")) {
            aircraft.commands.rcVersion = "V1.0.0.50";
        }
    }

    /**
     * Reads the given aircraft parameter from the commands object's aircraftParams table.
     */
    private float fc(int param) {
        return aircraft.commands.get(aircraft.commands.aircraftParams, param);
    }

    /**
     * Reads the given RC parameter from the commands object's rcParams table.
     */
    private float rc(int param) {
        return aircraft.commands.get(aircraft.commands.rcParams, param);
    }

    /** Switches beginner mode off on the flight-controller tab, as the editable limits need. */
    private ListView beginnerModeOff() throws InterruptedException {
        openTab(FC);
        ListView list = page(FC).findViewById(R.id.lv_fcsetting);
        // The switch reads touches itself, so a down/up touch pair is sent instead of
        // performClick. The method returns only after the aircraft reports beginner mode as 0, so
        // callers can then edit the limits.
        touch(row(list, R.string.ixteto_fc_setting_beginner_mode_title).findViewById(R.id.ss_switch));
        waitFor("beginner mode off on the aircraft", () -> fc(PARAM_BEGINNER_MODE) == 0);
        return list;
    }

    @Test
    public void everyTabOpensAndClosingBringsTheBarsBack() throws Exception {
        // Six places, 0 through 5, match the constants FC through GENERAL. Place 0 opens the
        // dialog through openTab. The rest tap the tab bar's child at the same index.
        for (int tab = 0; tab < 6; tab++) {
            if (tab == 0) {
                openTab(FC);
            } else {
                click(((ViewGroup) dialog().getView().findViewById(R.id.ll_title_tab_bar)).getChildAt(tab));
            }
            assertTrue(page(tab).isShown());
        }
        click(dialog().getView().findViewById(R.id.rl_tab_close));
        idle(500);
        // dialog returns null once no IxtetoCommonViewpagerDialogFragment remains, so this checks
        // that the close button removed the dialog.
        assertEquals(null, dialog());
        assertTrue(screen.findViewById(R.id.custom_camera_bottomview).isShown());
        assertTrue(screen.findViewById(R.id.custom_camera_headerview).isShown());
        assertTrue(screen.findViewById(R.id.custom_camera_leftview).isShown());
    }

    // flight-controller tab

    @Test
    public void compassCalibrationRunsThroughItsStepsToItsEndPage() throws Exception {
        openTab(FC);
        ListView list = page(FC).findViewById(R.id.lv_fcsetting);
        click(row(list, R.string.ixteto_fc_setting_compass_adjust_title));
        click(page(FC).findViewById(R.id.btn_compass_calibration));
        waitFor("the level turn", () -> page(FC).findViewById(R.id.bg_compass_calibration_inner) != null);
        // Between the turn and the end page, a wait message is shown; its text is checked against
        // the string resource.
        waitFor("the wait for the result", () -> page(FC).findViewById(R.id.compass_adjust_success_tv) != null);
        assertEquals(screen.getString(R.string.ixteto_fc_setting_compass_calibration_wait),
                ((TextView) page(FC).findViewById(R.id.compass_adjust_success_tv)).getText().toString());
        waitFor("the end page", () -> page(FC).findViewById(R.id.tv_cab_successful) != null);
        click(page(FC).findViewById(R.id.tv_cab_successful));
        assertTrue(list.isShown());
    }

    @Test
    public void beginnerModeOffOffersTheHorizontalSpeed() throws Exception {
        ListView list = beginnerModeOff();
        click(row(list, R.string.ixteto_fc_setting_horizontal_speed_title).findViewById(R.id.rb_02));
        // The second choice in the horizontal speed row is expected to set 15 on the aircraft.
        waitFor("15 m/s on the aircraft", () -> fc(PARAM_HORIZONTAL_SPEED) == 15);
    }

    @Test
    public void altitudeLimitAbove120MetresIsConfirmedFirst() throws Exception {
        ListView list = beginnerModeOff();
        View altitude = row(list, R.string.ixteto_fc_setting_altitude_limit_title);
        click(altitude.findViewById(R.id.ll_current_number));
        Gallery gallery = altitude.findViewById(R.id.gallery_flight_limit);
        // Selects the position that the adapter's indexOf gives for 200. The idle lets the
        // selection settle before Apply is tapped.
        gallery.setSelection(((FlyBaseAdapter) gallery.getAdapter()).indexOf(200));
        idle(100);
        click(altitude.findViewById(R.id.tv_height_apply));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Until the confirm dialog's OK is tapped, the aircraft still holds 120, so the higher
        // limit is not sent before confirmation.
        assertEquals(120f, fc(PARAM_MAX_HEIGHT), 0.01);
        click(confirm.findViewById(R.id.tv_ok));
        waitFor("200 m on the aircraft", () -> fc(PARAM_MAX_HEIGHT) == 200);
        assertEquals("200", ((TextView) altitude.findViewById(R.id.tv_current_number)).getText().toString());
    }

    @Test
    public void distanceLimitSwitchedOff() throws Exception {
        ListView list = beginnerModeOff();
        touch(row(list, R.string.ixteto_fc_setting_distance_limit_title).findViewById(R.id.setting_slide_switch));
        // Turning the distance limit off is expected to send 10000 m rather than 0.
        waitFor("no distance limit (10 km) on the aircraft", () -> fc(PARAM_MAX_RANGE) == 10000);
    }

    @Test
    public void returnHomeHeight() throws Exception {
        ListView list = beginnerModeOff();
        View height = row(list, R.string.ixteto_fc_setting_go_home_altitude_title);
        click(height.findViewById(R.id.ll_current_number));
        Gallery gallery = height.findViewById(R.id.gallery_flight_limit);
        gallery.setSelection(((FlyBaseAdapter) gallery.getAdapter()).indexOf(50));
        idle(100);
        click(height.findViewById(R.id.tv_height_apply));
        waitFor("50 m on the aircraft", () -> fc(PARAM_RETURN_HEIGHT) == 50);
        assertEquals("50", ((TextView) height.findViewById(R.id.tv_current_number)).getText().toString());
    }

    @Test
    public void attiModeAllowedInTheAdvancedSettings() throws Exception {
        ListView list = beginnerModeOff();
        click(row(list, R.string.ixteto_fc_setting_advanced_title));
        ListView advanced = page(FC).findViewById(R.id.lv_advanced_setting);
        touch(row(advanced, R.string.ixteto_fc_setting_flight_data_enable_atti_title).findViewById(R.id.ss_switch));
        // Allowing ATTI opens a confirm dialog; the value is sent only after its OK is tapped.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        waitFor("ATTI allowed on the aircraft", () -> fc(PARAM_ATTI_SWITCH) == 1);
    }

    @Test
    public void frontLedSwitched() throws Exception {
        openTab(FC);
        ListView list = page(FC).findViewById(R.id.lv_fcsetting);
        click(row(list, R.string.ixteto_fc_setting_advanced_title));
        ListView advanced = page(FC).findViewById(R.id.lv_advanced_setting);
        // The test compares against the value before the tap rather than a fixed value, so it
        // passes whichever way the lights start.
        float before = fc(PARAM_LED_LAMP);
        touch(row(advanced, R.string.ixteto_fc_setting_flight_data_front_led_title).findViewById(R.id.ss_switch));
        waitFor("the front lights switched on the aircraft", () -> fc(PARAM_LED_LAMP) != before);
    }

    @Test
    public void flightDataRead() throws Exception {
        openTab(FC);
        ListView list = page(FC).findViewById(R.id.lv_fcsetting);
        click(row(list, R.string.ixteto_fc_setting_advanced_title));
        ListView advanced = page(FC).findViewById(R.id.lv_advanced_setting);
        click(row(advanced, R.string.ixteto_fc_setting_flight_data_title).findViewById(R.id.tv_record_format));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // Confirming the record dialog is expected to cause exactly one flight-data read on the
        // aircraft.
        waitFor("the flight data read on the aircraft", () -> aircraft.commands.flyDataReads == 1);
    }

    // RC tab

    @Test
    public void pairingWithTheRC() throws Exception {
        openTab(RC);
        ListView list = page(RC).findViewById(R.id.lv_rcsetting);
        click(row(list, R.string.setting_bodytitle_rc_bind).findViewById(R.id.btn_bind));
        Dialog pairing = ShadowDialog.getLatestDialog();
        assertTrue(pairing.isShowing());
        // Tapping the bind button both shows a pairing dialog and sets the RC's bind mode to 1.
        waitFor("the RC pairing", () -> rc(PARAM_RC_BIND_MODE) == 1);
    }

    @Test
    public void stickModeJapan() throws Exception {
        openTab(RC);
        ListView list = page(RC).findViewById(R.id.lv_rcsetting);
        click(row(list, R.string.setting_bodytitle_rc_mode));
        View japan = page(RC).findViewById(R.id.layout_rc_type_japan);
        assertTappable(japan);
        // a finger on the bar lands on the mode's name, laid over its picture: the picture takes the tap
        touch(japan);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // Choosing Japan and confirming is expected to set stick mode 1 on the RC.
        waitFor("Japan mode on the RC", () -> rc(PARAM_RC_STICK_MODE) == 1);
    }

    @Test
    public void rcLanguageChinese() throws Exception {
        openTab(RC);
        ListView list = page(RC).findViewById(R.id.lv_rcsetting);
        click(row(list, R.string.setting_bodytitle_rc_language).findViewById(R.id.rb_left_btn));
        // The left button of the language row is expected to send language 0.
        waitFor("Chinese on the RC", () -> rc(PARAM_RC_LANGUAGE) == 0);
    }

    @Test
    public void gimbalWheelSpeed() throws Exception {
        openTab(RC);
        ListView list = page(RC).findViewById(R.id.lv_rcsetting);
        SeekBar bar = row(list, R.string.setting_bodytitle_rc_gimbalspeed).findViewById(R.id.seekbar_setting);
        // setProgress alone does not call the start and stop tracking callbacks. The app's
        // listener is therefore driven as a drag would drive it: start, move to 80, stop.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(80);
        listener.onStopTrackingTouch(bar);
        waitFor("speed 80 on the RC", () -> rc(PARAM_RC_WHEEL_SPEED) == 80);
    }

    @Test
    public void teacherStudentModeTeacherOnAnOlderRC() throws Exception {
        openTab(RC);
        ListView list = page(RC).findViewById(R.id.lv_rcsetting);
        click(row(list, R.string.setting_bodytitle_rc_teachmode).findViewById(R.id.rb_01));
        // Passes only because beforeStart gave this test's RC the older version that offers
        // teacher mode.
        waitFor("teacher mode on the RC", () -> rc(PARAM_RC_TEACHER_MODE) == 1);
    }

    // battery tab

    @Test
    public void lowBatteryWarningAt40Percent() throws Exception {
        openTab(BATTERY);
        SeekBar bar = page(BATTERY).findViewById(R.id.low_battery_warnning_view).findViewById(R.id.low_battery_seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // Progress 15 on this bar is expected to store 0.40 as the low-battery level on the
        // aircraft. The comparison allows 0.001 because the value is a float.
        bar.setProgress(15);
        listener.onStopTrackingTouch(bar);
        waitFor("40 % on the aircraft", () -> Math.abs(fc(PARAM_LOW_BATTERY) - 0.40f) < 0.001);
    }

    @Test
    public void selfDischargeAfterThreeDays() throws Exception {
        openTab(BATTERY);
        click(page(BATTERY).findViewById(R.id.battery_discharge_left_day_tv));
        // The day list lives in the newest popup window that the app has shown, not in the dialog.
        ListView days = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_battery_discharge_days);
        assertTappable(days.getChildAt(2));
        // Clicks the third row, with position 2 and id 2, which is expected to mean 3 days. The
        // label beside it then starts with 3.
        days.performItemClick(days.getChildAt(2), 2, 2);
        idle(300);
        waitFor("3 days on the battery", () -> fc(PARAM_DISCHARGE_DAY) == 3);
        assertTrue(((TextView) page(BATTERY).findViewById(R.id.battery_discharge_left_day_tv)).getText().toString().startsWith("3"));
    }

    @Test
    public void batteryPageShowsTheDesignCapacity() throws Exception {
        openTab(BATTERY);
        View design = page(BATTERY).findViewById(R.id.battery_design_power_num);
        // Polls until the capacity text contains 5200mAh, since the battery data arrives after the
        // page opens.
        waitFor("the battery's design capacity", () -> text(design).contains("5200mAh"));
    }

    // gimbal tab

    @Test
    public void gimbalRollAdjusted() throws Exception {
        openTab(GIMBAL);
        ListView list = page(GIMBAL).findViewById(R.id.lv_gimbal_setting);
        click(row(list, R.string.ixteto_setting_gimbal_roll_adjust).findViewById(R.id.tv_gimbal_roll_adjust));
        android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The trim is captured before the plus tap, so any change in either direction counts.
        float before = aircraft.commands.gimbalRollTrim;
        click(pop.getContentView().findViewById(R.id.iv_gimbal_roll_adjust_plus));
        waitFor("the roll trimmed", () -> aircraft.commands.gimbalRollTrim != before);
    }

    @Test
    public void gimbalModeFpv() throws Exception {
        openTab(GIMBAL);
        ListView list = page(GIMBAL).findViewById(R.id.lv_gimbal_setting);
        click(row(list, R.string.ixteto_setting_gimbal_mode).findViewById(R.id.rb_left_btn));
        // The left button of the gimbal mode row is expected to set work mode 0 on the aircraft.
        waitFor("FPV on the gimbal", () -> fc(PARAM_GIMBAL_WORK_MODE) == 0);
    }

    // general tab

    @Test
    public void unitsImperial() throws Exception {
        openTab(GENERAL);
        ListView list = page(GENERAL).findViewById(R.id.lv_general_setting);
        click(row(list, R.string.setting_common_setting_content_general_setting_parameter_unit).findViewById(R.id.rb_uint_en));
        // Selecting the imperial unit sends length unit 1 to the RC, not to the aircraft.
        waitFor("feet on the RC", () -> rc(PARAM_RC_LENGTH_UNIT) == 1);
    }

    /** The activities the aircraft screen has started, oldest first, taken from the screen. */
    private Intent nextStarted() {
        // Removes and returns the oldest intent still queued, or null when none is left.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void videoDecoderSwitchedToSoftwareRestartsTheScreen() throws Exception {
        openTab(GENERAL);
        ListView list = page(GENERAL).findViewById(R.id.lv_general_setting);
        touch(row(list, R.string.setting_common_videodecoder).findViewById(R.id.custom_slidswitch));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // The preference is read with a default of true, so false proves that the switch wrote
        // software decoding. The screen then finishes in order to restart.
        assertFalse(SharedPreferencesStore.getBoolean(SPConst.SP_SETTING_FILE_NAME, SPConst.SP_SETTING_VIDEODECODER, true));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void flightPathHiddenOnTheMap() throws Exception {
        openTab(GENERAL);
        ListView list = page(GENERAL).findViewById(R.id.lv_general_setting);
        boolean before = MapSPUtil.isUseFlyLine(screen);
        touch(row(list, R.string.setting_common_setting_content_general_setting_show_air_line).findViewById(R.id.custom_slidswitch));
        // The flight-path setting is expected to flip from its value before the touch, whatever
        // that value was.
        assertEquals(!before, MapSPUtil.isUseFlyLine(screen));
    }

    @Test
    public void firmwareVersionsOfTheAircraftAndTheRC() throws Exception {
        openTab(GENERAL);
        ListView list = page(GENERAL).findViewById(R.id.lv_general_setting);
        click(row(list, R.string.setting_common_firmware_version));
        ListView versions = page(GENERAL).findViewById(R.id.lv_firmware_ver);
        assertTrue(versions.isShown());
        // Both version strings must appear in rows of the version list; each poll scrolls the
        // whole list again.
        waitFor("the FMU and RC versions", () -> shows(versions, aircraft.commands.fmuVersion) && shows(versions, aircraft.commands.rcVersion));
    }

    /** Whether a row of the firmware list shows the given version, the list scrolled through. */
    private static boolean shows(ListView versions, String version) {
        // Scrolls to each position in turn and idles 20 ms so the rows are laid out. It then
        // checks only the rows currently visible, returning false when no row matches so that
        // waitFor tries again.
        for (int pos = 0; pos < versions.getCount(); pos++) {
            versions.setSelection(pos);
            idle(20);
            for (int i = 0; i < versions.getChildCount(); i++) {
                TextView value = versions.getChildAt(i).findViewById(R.id.tv_firmware_ver_value);
                if (value != null && version.contentEquals(value.getText())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheWebsite() throws Exception {
        openTab(GENERAL);
        ListView list = page(GENERAL).findViewById(R.id.lv_general_setting);
        click(row(list, R.string.setting_common_about));
        TextView version = page(GENERAL).findViewById(R.id.text_version);
        assertEquals(screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionName, version.getText().toString());
        // Empties the queue of started activities, so the next intent read is the one the website
        // tap starts.
        while (nextStarted() != null) { }
        TextView website = page(GENERAL).findViewById(R.id.text_website);
        click(website);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://" + website.getText(), browser.getDataString());
    }

    @Test
    public void factoryRowOpensTheResetScreenWhereTheFactoryFolderExists() throws Exception {
        // mkdirs returns true only when it creates the folder, so the folder must not exist
        // beforehand. The factory row is expected to open the reset screen only when this folder
        // exists.
        assertTrue(new File(FileUtils.getAppDir(), "factory").mkdirs());
        openTab(GENERAL);
        ListView list = page(GENERAL).findViewById(R.id.lv_general_setting);
        // Empties the queue of earlier intents, so the one read after the tap comes from the
        // factory row.
        while (nextStarted() != null) { }
        click(row(list, R.string.setting_common_factory_support));
        assertEquals(OneKeyResetActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // image-link tab (Wi-Fi link)

    @Test
    public void imageLinkWifiNameAndPasswordChanged() throws Exception {
        // The video-link object answers on the Wi-Fi link's ports. It is stopped in the finally
        // block even when a wait fails.
        VideoLinkStandIn link = new VideoLinkStandIn(IxtetoDspWifiManager.SSID_PORT, IxtetoDspRFUDPConnection.SEND_PORT);
        link.start();
        // the phone's Wi-Fi is up: the system keeps its last connectivity broadcast (sticky)
        screen.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        try {
            openTab(DSP);
            EditText name = page(DSP).findViewById(R.id.et_wifi);
            // The name field is filled in only after the link has answered, so the test waits for
            // the factory name before replacing it.
            waitFor("the link's Wi-Fi name shown", () -> VideoLinkStandIn.FACTORY_SSID.contentEquals(name.getText()));
            name.setText("MY_DRONE-01");
            ((EditText) page(DSP).findViewById(R.id.et_pwd)).setText("new!pass~word");
            click(page(DSP).findViewById(R.id.tv_apply));
            // Apply must deliver both the new name and the password, special characters included,
            // unchanged to the link.
            waitFor("the new name and password on the link", () -> "MY_DRONE-01".equals(link.ssid) && "new!pass~word".equals(link.password));
        } finally {
            link.stop();
        }
    }
}
