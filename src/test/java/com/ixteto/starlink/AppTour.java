package com.ixteto.starlink;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkConst;
import com.ixteto.sdk.utils.IxtetoSharedPreferencesUtils;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.common.main.activity.IxtetoWelcomeActivity;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.aircraft.AircraftStandIn;
import standin.camera.CameraStandIn;

/**
 * Starts the app as Android does, beside the aircraft+RC stand-in and the camera stand-in (TCP
 * family) on 127.0.0.1: splash, then the main screen, then the aircraft screen that the app opens
 * by itself once the stand-in's first heartbeat arrives. Saves a picture of each screen (native
 * graphics) under ixteto.tour.dir (default target/tour) and prints the texts each one shows.
 * Not part of the test run: README, "Starting the app".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppTour {

    private final File dir = new File(System.getProperty("ixteto.tour.dir", "target/tour"));

    @Test
    public void tour() throws Exception {
        dir.mkdirs();
        AircraftStandIn aircraft = new AircraftStandIn(IxtetoMavlinkConst.DRONE_PORT, IxtetoMavlinkConst.RC_PORT);
        // album and HTTP where the app asks for them on the Wi-Fi path: http://<ixteto.device.host>/ on port 80
        CameraStandIn camera = CameraStandIn.start(CameraStandIn.Family.TCP, Files.createTempDirectory("card").toFile(), 80);
        try {
            // the aircraft is switched on once the app's main screen shows (its first heartbeat then
            // finds the home page that takes the user into the aircraft screen)
            aircraft.aircraft.silent = true;
            aircraft.start();
            Context app = RuntimeEnvironment.getApplication();
            // a phone as its user has it: storage and location allowed, storage mounted with room to spare
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 2 << 20, 2 << 20);
            // a later start of a user who has done the onboarding and lets the app enter the aircraft screen
            IxtetoSharedPreferencesUtils.setSpValueForBoolean(app, "IS_FIRST_BOOT", false);
            SharedPreferencesStore.saveBoolean("sp_mycenter", "sp_lunch", true);
            SharedPreferencesStore.saveBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", false);
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

            AircraftScreenTestBase.hostServices(app);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(IxtetoWelcomeActivity.class, launch).setup().get();
            show("1-splash", splash);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

            Activity main = open(shadowOf(splash).getNextStartedActivity());
            show("2-main", main);
            aircraft.aircraft.silent = false;

            Intent next = null;
            long end = System.currentTimeMillis() + 30000;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(main).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError("no aircraft screen: no heartbeat from the stand-in");
            }
            Activity aircraftScreen = open(next);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            show("3-aircraft", aircraftScreen);
            // the aircraft screen opens its self-check page, a dialog window of its own, on the first entry
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show("4-aircraft-dialog", dialog.getWindow().getDecorView(), aircraftScreen.getClass().getSimpleName() + " dialog");
                // the screen as the user sees it once the self-check page is closed by its close button
                dialog.findViewById(com.ixteto.R.id.rl_tab_close).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                show("5-aircraft-closed", aircraftScreen);
            }
            if (!(aircraftScreen instanceof IxtetoAircraftMainActivity)) {
                throw new AssertionError("expected the aircraft screen, got " + aircraftScreen);
            }
        } finally {
            camera.stop();
            aircraft.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void show(String name, Activity activity) throws Exception {
        show(name, activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void show(String name, View root, String what) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[tour] " + name + ": " + what + " -> " + file
                + "\n[tour]   shows: " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
