package com.ixteto.starlink.aircraft.setting;

import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;

import org.junit.Test;

/**
 * The RC tab's stick calibration, started from the settings dialog against the RC stand-in. A class
 * of its own.
 */
public class RCStickCalibrationTest extends SettingsDialogTestBase {

    @Test
    public void stickCalibrationStarts() throws Exception {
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
    }
}
