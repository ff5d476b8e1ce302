package com.ixteto.starlink.aircraft.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.RadioButton;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.connection.IxtetoDspRFUDPConnection;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.wifi.IxtetoDspWifiManager;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.aircraft.VideoLinkStandIn;

/**
 * The settings dialog's image-link tab with the RC on the phone's USB port: the channel of the
 * video link, chosen among the four that the link's scan shows.
 */
public class ImageLinkOverUsbTest extends SettingsDialogTestBase {

    private VideoLinkStandIn link;

    /** The RC plugged into the phone before the aircraft is switched on, the app allowed to use it. */
    @Override
    protected void beforeStart() {
        UsbManager usb = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        UsbAccessory rc = new UsbAccessory("ixteto", "RC", "remote controller", "1.0", null, "0001");
        shadowOf(usb).setAttachedUsbAccessory(rc);
        shadowOf(usb).grantPermission(rc);
    }

    @After
    public void unplug() {
        if (link != null) {
            link.stop();
        }
        IxtetoUSBHelper.instance().closeUsb();
    }

    @Test
    public void imageLinkChannelChosen() throws Exception {
        link = new VideoLinkStandIn(IxtetoDspWifiManager.SSID_PORT, IxtetoDspRFUDPConnection.SEND_PORT);
        link.start();
        assertTrue(IxtetoUSBHelper.instance().isUsbOpened());
        openTab(DSP);
        View page = page(DSP);
        RadioButton first = page.findViewById(R.id.column_one_btn);
        RadioButton third = page.findViewById(R.id.column_three_btn);
        waitFor("the link's current channel shown", first::isChecked);
        assertTappable(third);
        click(third);
        waitFor("the third channel on the link", () -> link.currentChannel == link.channels[2]);
        waitFor("the third channel shown", () -> third.isChecked() && !first.isChecked());
    }
}
