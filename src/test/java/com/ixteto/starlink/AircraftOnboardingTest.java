package com.ixteto.starlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkConst;
import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.sdk.utils.IxtetoSharedPreferencesUtils;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoAircraftOnboardingActivity;
import com.ixteto.starlink.common.main.activity.IxtetoWelcomeActivity;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.aircraft.AircraftStandIn;
import standin.camera.CameraStandIn;

/**
 * The aircraft onboarding as a new user meets it: after the tutorial, "Start flying" on the home page
 * opens it the first time; the user goes through its steps by their buttons (the camera bars'
 * tour, the settings button, the compass calibration that the aircraft stand-in runs) and ends on
 * the aircraft screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AircraftOnboardingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AircraftStandIn aircraft;
    private CameraStandIn camera;
    private Activity onboarding;

    @Before
    public void startStandIns() throws Exception {
        aircraft = new AircraftStandIn(IxtetoMavlinkConst.DRONE_PORT, IxtetoMavlinkConst.RC_PORT);
        aircraft.start();
        camera = CameraStandIn.start(CameraStandIn.Family.TCP, folder.newFolder("sdcard"));
    }

    @After
    public void closeAll() {
        camera.stop();
        aircraft.stop();
        // the SDK is process-wide: stop what the splash started
        IxtetoSDKManager.getInstance().exit();
    }

    private void tap(int id) throws InterruptedException {
        // the buttons take one tap per half second of the phone's clock
        Thread.sleep(510);
        View view = onboarding.findViewById(id);
        assertTrue(onboarding.getResources().getResourceEntryName(id) + " shown", view != null && view.isShown());
        view.performClick();
        AircraftScreenTestBase.idle(600);
    }

    @Test
    public void startFlyingTheFirstTimeRunsTheOnboardingWithTheCompassCalibrationToTheAircraftScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the tutorial is done; the onboarding is not
        IxtetoSharedPreferencesUtils.setSpValueForBoolean(app, "IS_FIRST_BOOT", false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(IxtetoWelcomeActivity.class, launch).setup().get();
        AircraftScreenTestBase.idle(1500);
        Activity main = AircraftScreenTestBase.open(shadowOf(splash).getNextStartedActivity());
        AircraftScreenTestBase.waitFor("the aircraft's heartbeat", () -> FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal());

        main.findViewById(R.id.btn_start).performClick();
        AircraftScreenTestBase.idle(300);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IxtetoAircraftOnboardingActivity.class.getName(), next.getComponent().getClassName());
        onboarding = AircraftScreenTestBase.open(next);

        // the tour of the camera bars: five pages, then the settings button is pointed out
        assertEquals(app.getString(R.string.aircraft_onboarding_navigate_app),
                ((android.widget.TextView) onboarding.findViewById(R.id.tv_onboarding_navigate)).getText().toString());
        for (int page = 0; page < 5; page++) {
            tap(R.id.tv_onboarding_controller_next);
        }
        tap(R.id.iv_camera_bottom_settings);

        // the flight settings with the compass row; the calibration runs on the aircraft stand-in
        tap(R.id.compass_adjust_advanced_rl);
        tap(R.id.btn_compass_calibration);
        AircraftScreenTestBase.waitFor("the compass calibration's end", () -> onboarding.findViewById(R.id.tv_onboarding_successful_continue) != null);
        tap(R.id.tv_onboarding_successful_continue);

        // the four pages of the flying tutorial; its end opens the aircraft screen
        for (int page = 0; page < 3; page++) {
            tap(R.id.tv_onboarding_controller_next);
        }
        tap(R.id.tv_onboarding_tutorial_end);
        assertTrue(onboarding.isFinishing());
        assertEquals(IxtetoAircraftMainActivity.class.getName(),
                shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferencesStore.getBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", true));
    }
}
