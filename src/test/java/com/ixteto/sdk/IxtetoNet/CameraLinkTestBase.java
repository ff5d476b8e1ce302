/*
 * Each test gets a fresh temporary card folder holding three 2048-byte media files, and a local
 * camera of the subclass's family is started on that folder. Robolectric then fakes an attached,
 * permitted USB accessory so the SDK's USB link opens, and listeners for connect changes and
 * notifications are registered under one key. Tests drive the SDK through openCameraLink, connect
 * and cameraRequests, and poll with await, which also runs the main looper so callbacks posted
 * there are delivered. Teardown unregisters the listeners first, then closes the histogram and
 * camera links, stops the camera and closes USB.
 */
package com.ixteto.sdk.IxtetoNet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraHistogramManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces.IIxtetoCameraConnectListener;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IIxtetoCameraLongTimeCallback;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.camera.CameraStandIn;

/**
 * Runs one camera stand-in of the given family on 127.0.0.1 per test, with the RC's USB link open
 * (so the SDK's camera addresses are 127.0.0.1), and listens as the app does to connect changes
 * and camera notifications.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CameraLinkTestBase {

    /**
     * Every listener added or removed here uses this key; CameraTcpLinkTest repeats the same text
     * as a literal because this field is private.
     */
    private static final String KEY = "CameraLinkTest";

    static {
        // the setting for the camera's Wi-Fi addresses: this machine, should anything run the Wi-Fi path
        System.setProperty("ixteto.device.host", "127.0.0.1");
    }

    /**
     * A new root per test keeps one test's deletes, new photos or format from reaching the next
     * test's card.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Null until CameraStandIn.start succeeds; the retry loop in startCamera runs while it is
     * still null, which holds because JUnit makes a new instance for each test.
     */
    protected CameraStandIn camera;
    protected File card;
    /**
     * Copy-on-write lists let the test thread iterate while listener callbacks append, whatever
     * thread they run on.
     */
    protected final List<String> connectEvents = new CopyOnWriteArrayList<>();
    /** "type|param" of each camera notification. */
    protected final List<String> notifications = new CopyOnWriteArrayList<>();

    /**
     * Called once per test from startCamera, before the test body, to pick the protocol the local
     * camera speaks.
     */
    protected abstract CameraStandIn.Family family();

    @Before
    public void startCamera() throws Exception {
        card = folder.newFolder("sdcard");
        File dir = new File(card, "DCIM/100MEDIA");
        dir.mkdirs();
        // Two photos and one video, each 2048 zero bytes; CameraAlbumTest relies on this total of
        // three and this size.
        for (String name : new String[] {"IXT_0001.JPG", "IXT_0002.JPG", "IXT_0003.MP4"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[2048]);
            }
        }
        // The ports are fixed; wait for another run on this machine to free them.
        for (int attempt = 0; camera == null; attempt++) {
            try {
                camera = CameraStandIn.start(family(), card);
            } catch (BindException e) {
                if (attempt > 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }

        Application app = RuntimeEnvironment.getApplication();
        UsbManager usbManager = app.getSystemService(UsbManager.class);
        UsbAccessory rc = new UsbAccessory("ixteto", "RC", "remote controller", "1.0", null, "0001");
        // The shadow UsbManager reports this accessory as attached and permitted, so openUsb can
        // succeed; if it returns false, setup fails here.
        shadowOf(usbManager).setAttachedUsbAccessory(rc);
        shadowOf(usbManager).grantPermission(rc);
        assertTrue(IxtetoUSBHelper.instance().openUsb(app));

        // Connect and disconnect from the token request manager are kept in order in
        // connectEvents.
        IxtetoAircraftRequsetManager.getIxtetoCameraTokenRequestManager().addIxtetoCameraConnectListener(KEY, new IIxtetoCameraConnectListener() {
            @Override
            public void onCameraConnect() {
                connectEvents.add("connect");
            }

            @Override
            public void disconnect() {
                connectEvents.add("disconnect");
            }
        });
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().addIxtetoCameraNotificationListener(KEY,
                new IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>() {
                    @Override
                    public void onReceiveMsg(IxtetoCameraNotification msg) {
                        // The "type|param" form is what notified matches by prefix and what tests
                        // cut up to read a param.
                        notifications.add(msg.getType() + "|" + msg.getParam());
                    }
                });
    }

    @After
    public void stopCamera() throws Exception {
        // Listeners go before the links close, so the disconnect that teardown causes is not
        // recorded in this test's lists.
        IxtetoAircraftRequsetManager.getIxtetoCameraTokenRequestManager().removeIxtetoCameraConnectListener(KEY);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeIxtetoCameraNotificationListener(KEY);
        // No histogram listener is added here; CameraTcpLinkTest registers one under this key, and
        // removing it here covers that.
        CameraHistogramManager.getInstance().removeIxtetoCameraHistogramListener(KEY);
        CameraHistogramManager.getInstance().closeConnection();
        IxtetoAircraftManager.getIxtetoCameraControllerManager().closeCameraConnect();
        camera.stop();
        IxtetoUSBHelper.instance().closeUsb();
        // Runs the looper for about 300 ms so callbacks posted while closing are delivered before
        // the next test starts.
        await(() -> false, 300);
    }

    /** What the app does once the aircraft's heartbeat arrives (IxtetoBaseApplication.openCameraConnect). */
    protected void openCameraLink() {
        // Closing first means every call starts from a closed link, even if one is already open.
        IxtetoAircraftManager.getIxtetoCameraControllerManager().closeCameraConnect();
        IxtetoAircraftManager.getIxtetoCameraControllerManager().openCameraConnect();
    }

    protected static boolean cameraConnected() {
        CameraControllerManager manager = IxtetoAircraftManager.getIxtetoCameraControllerManager();
        // Either camera kind counts as connected; the TCP family is expected to report the XB004
        // connection.
        return manager.hasCameraXB004Connect() || manager.hasCameraXB008Connect();
    }

    protected void connect() throws InterruptedException {
        openCameraLink();
        // Fails the test unless a connection is reported within 15 s of opening the link.
        assertTrue("camera did not connect", await(CameraLinkTestBase::cameraConnected, 15000));
    }

    protected static CameraControllerManager cameraRequests() {
        return IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager();
    }

    /** Waits, running the main looper with its clock kept up with real time. */
    protected static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        // Each pass advances the looper by the real time since the last pass, checks the
        // condition, and returns false only on a pass that starts after the deadline; between
        // passes it sleeps 20 ms. For millis 300 that is about 15 passes, and the condition is
        // checked once more after the deadline.
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            // On the first pass now equals last, so the floor of 1 ms still moves the looper clock
            // and runs any task that is due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            if (now > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    protected boolean notified(String type) {
        for (String n : notifications) {
            // The "|" makes the match exact on type, so a type that is only a prefix of another,
            // such as "photo" and "photo_taken", does not match.
            if (n.startsWith(type + "|")) {
                return true;
            }
        }
        return false;
    }

    /** Records the one reply of a request. */
    public static class Reply<T> implements IxtetoCompletionCallback.ICompletionCallbackWith<T> {
        /**
         * done is written last in both callbacks and is volatile, so once a thread sees done it
         * also sees the result, error and failed set before it.
         */
        public volatile boolean done;
        public volatile boolean failed;
        public T result;
        public IxtetoError error;

        @Override
        public void onResult(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onFailure(IxtetoError error) {
            this.error = error;
            failed = true;
            done = true;
        }

        /**
         * Asserts a reply within 10 s and returns this, so a call can chain straight to result or
         * failed.
         */
        public Reply<T> await() throws InterruptedException {
            assertTrue("no reply", CameraLinkTestBase.await(() -> done, 10000));
            return this;
        }
    }
}
