package com.ixteto.starlink;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.utils.SignModel;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkConst;
import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;
import com.ixteto.sdk.utils.IxtetoSharedPreferencesUtils;
import com.ixteto.starlink.common.main.activity.IxtetoWelcomeActivity;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.account.AccountServer;
import standin.aircraft.AircraftStandIn;

/**
 * The main screen as a user reaches it on a later start: launcher, splash, main screen (home page),
 * on a phone on Wi-Fi that has granted storage and location; the aircraft+RC stand-in on 127.0.0.1
 * when a test switches the aircraft on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public abstract class MainScreenTestBase {

    protected Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<IxtetoMainActivity> controller;
    protected IxtetoMainActivity main;
    protected AircraftStandIn aircraft;
    protected AccountServer accounts;

    /** Starts the app from its launcher and opens the main screen that the splash opens. */
    protected IxtetoMainActivity openMain() throws Exception {
        // a new start is a new process on a phone: drop the layout scalers (they inflate on the
        // app context they were made with) that the last test's app left in this JVM
        Field scalers = ScreenAdapterUtils.class.getDeclaredField("map");
        scalers.setAccessible(true);
        ((Map<?, ?>) scalers.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        IxtetoSharedPreferencesUtils.setSpValueForBoolean(app, "IS_FIRST_BOOT", false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(IxtetoWelcomeActivity.class, launch).setup().get();
        AircraftScreenTestBase.idle(1500);
        controller = Robolectric.buildActivity(IxtetoMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        main = controller.get();
        AircraftScreenTestBase.idle(500);
        return main;
    }

    /** Opens the Me tab of the main screen. */
    protected void openMeTab() throws Exception {
        openMain();
        tap(main.findViewById(R.id.tab_me));
    }

    /** Starts the account cloud's stand-in and points the app at it. */
    protected AccountServer startAccountServer(String... serials) throws Exception {
        accounts = new AccountServer(serials).start(0);
        System.setProperty(SignModel.BASE_URL_PROPERTY, accounts.getBaseUrl());
        return accounts;
    }

    /** The screen the app opened last: from an activity, or from a view inflated on the app's context. */
    protected Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    /** Opens the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return activity;
    }

    /** The user switches the aircraft and its RC on (the stand-in on the app's own ports). */
    protected void switchAircraftOn() throws Exception {
        aircraft = new AircraftStandIn(IxtetoMavlinkConst.DRONE_PORT, IxtetoMavlinkConst.RC_PORT);
        aircraft.start();
    }

    @After
    public void closeAll() {
        if (aircraft != null) {
            aircraft.stop();
        }
        if (accounts != null) {
            System.clearProperty(SignModel.BASE_URL_PROPERTY);
            accounts.stop();
        }
        // the SDK is process-wide: stop what the splash started, and let the app hear the link close
        IxtetoSDKManager.getInstance().exit();
        AircraftScreenTestBase.idle(100);
    }

    /** Lets the main looper run for the given time. */
    protected static void idle(long millis) {
        AircraftScreenTestBase.idle(millis);
    }

    /** Runs the main looper until the condition holds, as the stand-ins answer in real time. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        AircraftScreenTestBase.waitFor(what, condition);
    }

    /** Taps the view, then waits as long as a user does before the next tap (the app refuses taps within 500 ms). */
    protected static void tap(View view) throws InterruptedException {
        if (view == null) {
            throw new AssertionError("no such view on the screen");
        }
        view.performClick();
        idle(300);
        Thread.sleep(510);
    }

    /** A finger can hit the view: see AircraftScreenTestBase.assertTappable. */
    protected static void assertTappable(View view) {
        AircraftScreenTestBase.assertTappable(view);
    }

    /** The text of a view of the activity. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All texts of the latest toast, plain or with its own view. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        StringBuilder texts = new StringBuilder(String.valueOf(ShadowToast.getTextOfLatestToast()));
        collect(toast.getView(), texts);
        return texts.toString();
    }

    /** All texts shown in a view tree. */
    protected static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
