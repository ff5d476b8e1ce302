package com.ixteto.starlink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkConst;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;
import com.ixteto.sdk.utils.IxtetoSharedPreferencesUtils;
import com.ixteto.R;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.popupwindow.PopupWindowUtils;
import com.ixteto.starlink.aircraft.youtube.service.Youtube_Live_Service;
import com.ixteto.starlink.common.main.activity.IxtetoWelcomeActivity;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.main.fragment.HomeFragment;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.BindException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.aircraft.AircraftStandIn;
import standin.camera.CameraStandIn;

/**
 * The aircraft screen as a user reaches it: the aircraft+RC stand-in and a camera stand-in run on
 * 127.0.0.1, the app starts from its launcher (splash, main screen) and opens the aircraft screen by
 * itself on the first heartbeat; the self-check page it opens over itself is closed by its close button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public abstract class AircraftScreenTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected AircraftStandIn aircraft;
    protected CameraStandIn camera;
    protected File card;
    protected Activity main;
    protected IxtetoAircraftMainActivity screen;

    /** The camera family the stand-in serves. */
    protected CameraStandIn.Family family() {
        return CameraStandIn.Family.TCP;
    }

    /** Sets the stand-ins' state that the app reads on its first heartbeat (nothing by default). */
    protected void beforeStart() {
    }

    @Before
    public void openAircraftScreen() throws Exception {
        aircraft = new AircraftStandIn(IxtetoMavlinkConst.DRONE_PORT, IxtetoMavlinkConst.RC_PORT);
        beforeStart();
        card = folder.newFolder("sdcard");
        // album and HTTP where the app asks for them on the Wi-Fi path: http://<ixteto.device.host>/ on port 80;
        // the port may still be closing after the last test of this class
        for (int attempt = 0; camera == null; attempt++) {
            try {
                camera = CameraStandIn.start(family(), card, 80);
            } catch (BindException e) {
                if (attempt == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // what a user has granted the app on a phone
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // storage mounted with room to spare
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 2 << 20, 2 << 20);
        // a later start of a user who has done the onboarding and lets the app enter the aircraft screen
        IxtetoSharedPreferencesUtils.setSpValueForBoolean(app, "IS_FIRST_BOOT", false);
        SharedPreferencesStore.saveBoolean("sp_mycenter", "sp_lunch", true);
        SharedPreferencesStore.saveBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        hostServices(app);
        // a new process of the app: the tests of a class share a JVM, where Robolectric makes a new Application
        // and restarts the clock for each test, but the app's static state keeps the last test's
        HomeFragment.firstConnect = true;
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ScreenAdapterUtils.class, "map")).clear();
        ReflectionHelpers.setStaticField(PopupWindowUtils.class, "instance", null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(IxtetoWelcomeActivity.class, launch).setup().get();
        idle(1500);
        main = open(shadowOf(splash).getNextStartedActivity());
        // no camera link is open in a new process (the last test's heartbeat may have reopened it as its SDK closed)
        IxtetoAircraftManager.getIxtetoCameraControllerManager().closeCameraConnect();
        // the user switches the aircraft on with the main screen open
        aircraft.start();
        Intent next = null;
        long end = System.currentTimeMillis() + 120000;
        // (a later start in the same process may ask the system for permissions first: not a screen of the app)
        while ((next == null || next.getComponent() == null) && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(20);
            next = shadowOf(main).getNextStartedActivity();
        }
        if (next == null || next.getComponent() == null) {
            throw new AssertionError("no aircraft screen: no heartbeat from the stand-in");
        }
        screen = (IxtetoAircraftMainActivity) open(next);
        idle(1000);
        Dialog selfCheck = ShadowDialog.getLatestDialog();
        if (selfCheck != null && selfCheck.isShowing()) {
            selfCheck.findViewById(R.id.rl_tab_close).performClick();
            idle(500);
        }
    }

    @After
    public void closeAll() {
        if (camera != null) {
            camera.stop();
        }
        if (aircraft != null) {
            aircraft.stop();
        }
        // the SDK is process-wide: stop what the splash started, and let the app hear the link close
        IxtetoSDKManager.getInstance().exit();
        idle(100);
    }

    /**
     * The host's part for the services the app binds: Android creates the service and hands its binder
     * to the connection, where Robolectric hands null unless told. The YouTube live service.
     */
    static void hostServices(Context app) {
        Youtube_Live_Service live = Robolectric.buildService(Youtube_Live_Service.class).create().get();
        shadowOf((Application) app).setComponentNameAndServiceForBindService(
                new ComponentName(app, Youtube_Live_Service.class), live.onBind(null));
    }

    /** Opens the activity that the intent names, as Android would, and lets its looper run. */
    @SuppressWarnings("unchecked")
    protected static Activity open(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lets the main looper run for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, as the stand-ins answer in real time. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(100);
            Thread.sleep(20);
        }
    }

    /** Taps a view of the aircraft screen by its id. */
    protected void tap(int id) {
        View view = screen.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + screen.getResources().getResourceEntryName(id) + " on the aircraft screen");
        }
        view.performClick();
        idle(300);
        // as fast as a user taps again: the app refuses a second tap within 500 ms (real time)
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A view a finger can hit: shown, at least 32x32 px, and inside its window. */
    protected static void assertTappable(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        assertTrue(view + " shown at " + at[0] + "," + at[1] + " as " + view.getWidth() + "x" + view.getHeight(),
                view.isShown() && view.getWidth() >= 32 && view.getHeight() >= 32 && at[0] >= 0 && at[1] >= 0
                        && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }

    /** The texts of the warning toasts shown so far. */
    protected static String warnings() {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < IxtetoStarlinkApplication.mIxtetoWarnToastAdapter.getSize(); i++) {
            collect(IxtetoStarlinkApplication.mIxtetoWarnToastAdapter.getView(i), texts);
        }
        return texts.toString();
    }

    /** Whether the view tree shows the text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of a view of the activity; "" while it has none. */
    protected static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The texts a view tree shows, one after another. */
    protected static String text(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
