/*
 * Checks that attaching the RC as a USB accessory brings the app up to the aircraft screen with a
 * working link to the aircraft and camera. attach() finds the app activity whose accessory filter
 * matches the accessory, grants it permission and returns an explicit intent for it. open() builds
 * that activity through its lifecycle and runs its posted work. The test chains these steps
 * through each screen that asks for the next one, then polls until the aircraft screen is
 * requested and the camera reports connected. closeAll shuts down the SDK, the USB helper and both
 * started servers after each test.
 */
package com.ixteto.starlink.common.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkConst;
import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.sdk.utils.IxtetoSharedPreferencesUtils;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.time.Duration;

import standin.aircraft.AircraftStandIn;
import standin.camera.CameraStandIn;

/**
 * The RC plugged into the phone over USB: Android opens the activity whose accessory filter matches
 * the accessory, granting it the accessory, and the app reaches the stand-ins over the USB link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class IxtetoUsbAttachedActivityTest {

    /**
     * Gives each test a fresh directory, deleted afterwards, which the camera serves as its
     * sdcard.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until the test starts it, so closeAll stops only what was actually started, even
     * when the test fails early.
     */
    private AircraftStandIn aircraft;
    private CameraStandIn camera;

    @After
    public void closeAll() {
        // The SDK manager and USB helper are reached through static instances, so they are shut
        // down here rather than left open for the next test.
        IxtetoSDKManager.getInstance().exit();
        IxtetoUSBHelper.instance().closeUsb();
        if (camera != null) {
            camera.stop();
        }
        if (aircraft != null) {
            aircraft.stop();
        }
    }

    /** As Android does on an attach: the matching activity of the app is granted the accessory and opened. */
    private Intent attach(UsbAccessory accessory) throws Exception {
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // The shadowed UsbManager now reports this accessory as attached, so code that looks up
        // the attached accessory finds it.
        shadowOf(usb).setAttachedUsbAccessory(accessory);
        // setPackage limits the lookup to activities of this app.
        Intent attached = new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_ACCESSORY, accessory);
        // GET_META_DATA fills activityInfo.metaData, which holds the XML resource id of the
        // accessory filter under the key named by the action.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(attached, PackageManager.GET_META_DATA)) {
            XmlResourceParser filter = app.getResources().getXml(
                    info.activityInfo.metaData.getInt(UsbManager.ACTION_USB_ACCESSORY_ATTACHED));
            // Walks every event of the filter XML until the end of the document, so each
            // usb-accessory tag is tried.
            for (int e = filter.getEventType(); e != XmlPullParser.END_DOCUMENT; e = filter.next()) {
                // A missing attribute matches any value. For example, a tag with only a
                // manufacturer attribute accepts any model and version from that manufacturer.
                if (e == XmlPullParser.START_TAG && "usb-accessory".equals(filter.getName())
                        && matches(filter.getAttributeValue(null, "manufacturer"), accessory.getManufacturer())
                        && matches(filter.getAttributeValue(null, "model"), accessory.getModel())
                        && matches(filter.getAttributeValue(null, "version"), accessory.getVersion())) {
                    // Permission goes only to the activity whose filter matched, before its intent
                    // is returned.
                    shadowOf(usb).grantPermission(accessory);
                    // The explicit component lets open() load the activity class by name.
                    return attached.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                }
            }
        }
        // Reached when no usb-accessory tag in any resolved activity matches all three fields.
        throw new AssertionError("no activity of the app takes the accessory");
    }

    /**
     * A null wanted value acts as a wildcard. Otherwise the match is an exact, case-sensitive
     * equals, so a null value fails against a non-null filter.
     */
    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.equals(value);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the explicit component. The cast is unchecked, so a non-activity
        // class fails only when the activity is built.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Advances the main looper by 1.5 seconds of virtual time, so work the activity posts with
        // delays up to that runs before it is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return activity;
    }

    @Test
    public void attachedRcOpensTheUsbLinkToTheAircraftAndCamera() throws Exception {
        aircraft = new AircraftStandIn(IxtetoMavlinkConst.DRONE_PORT, IxtetoMavlinkConst.RC_PORT);
        aircraft.aircraft.silent = true; // switched on once the main screen shows
        aircraft.start();
        // newFolder creates the directory under the rule's root. The camera serves files from it.
        camera = CameraStandIn.start(CameraStandIn.Family.HTTP, folder.newFolder("sdcard"));
        // Grants the permissions up front, so no runtime permission request stops a screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // These preference values are written before any activity opens, so each screen reads them
        // when it is created.
        IxtetoSharedPreferencesUtils.setSpValueForBoolean(app, "IS_FIRST_BOOT", false);
        SharedPreferencesStore.saveBoolean("sp_mycenter", "sp_lunch", true);
        SharedPreferencesStore.saveBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", false);

        Activity attachedActivity = open(attach(new UsbAccessory("Ixteto", "RC", "remote controller", "1.0", null, "0001")));
        // The attached activity finishes itself and starts the next screen.
        assertTrue(attachedActivity.isFinishing());
        // Each screen is opened from the intent the one before it started.
        Activity splash = open(shadowOf(attachedActivity).getNextStartedActivity());
        Activity main = open(shadowOf(splash).getNextStartedActivity());
        // The aircraft answers only from here on, after the main screen is up.
        aircraft.aircraft.silent = false;
        Intent next = null;
        // Polls for up to 30 seconds of real time. Each round advances the looper by 100 ms and
        // sleeps 20 ms, so the threads reading the USB link can make progress.
        long end = System.currentTimeMillis() + 30000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(IxtetoAircraftMainActivity.class.getName(), next.getComponent().getClassName());
        // The USB link must already be open by the time the aircraft screen is requested.
        assertTrue(IxtetoUSBHelper.instance().isUsbOpened());
        end = System.currentTimeMillis() + 20000;
        // A second poll, for up to 20 seconds, for the camera to connect over the same link.
        while (!FirmwareConnectStatus.getInstance().isCameraConnected() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("no camera over the USB link", FirmwareConnectStatus.getInstance().isCameraConnected());
    }
}
