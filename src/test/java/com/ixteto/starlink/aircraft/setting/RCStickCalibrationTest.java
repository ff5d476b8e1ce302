package com.ixteto.starlink.aircraft.setting;

import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;

import java.util.Arrays;

import org.junit.Test;

/**
 * The RC tab's stick calibration, started from the settings dialog against the RC stand-in. A class
 * of its own.
 */
public class RCStickCalibrationTest extends SettingsDialogTestBase {

    @Test
    public void stickCalibrationRunsToFinish() throws Exception {
        openTab(RC);
        ListView list = page(RC).findViewById(R.id.lv_rcsetting);
        click(row(list, R.string.setting_bodytitle_rc_calibration));
        TextView button = page(RC).findViewById(R.id.btn_calibration);
        // the RC's state read: the start button turns blue
        waitFor("the start button", () -> screen.getString(R.string.setting_content_rc_calibration_start).contentEquals(button.getText())
                && button.getCurrentTextColor() == screen.getResources().getColor(R.color.blue));
        click(button);
        waitFor("the RC calibrating", () -> aircraft.commands.rcCalibration == 2);
        waitFor("the finish button", () -> screen.getString(R.string.setting_content_rc_calibration_finish).contentEquals(button.getText()));
        assertFalse(button.isEnabled());
        // the user moves both sticks and the wheel to one end, then to the other, and lets go
        TextView wheel = page(RC).findViewById(R.id.remote_setting_wheel_percent);
        Arrays.fill(aircraft.rcSticks, 0, 5, 2047);
        waitFor("the wheel at its end", () -> "100%".contentEquals(wheel.getText()));
        Arrays.fill(aircraft.rcSticks, 0, 5, 0);
        waitFor("finish offered once every end was reached", button::isEnabled);
        Arrays.fill(aircraft.rcSticks, 0, 5, 1024);
        waitFor("the wheel in the centre", () -> "0%".contentEquals(wheel.getText()));
        assertTappable(button);
        click(button);
        waitFor("the calibration finished on the RC", () -> aircraft.commands.rcCalibration == 0);
    }
}
