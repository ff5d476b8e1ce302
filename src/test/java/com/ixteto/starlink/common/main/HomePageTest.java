/*
 * Tests the main screen's tabs and home page by tapping views and reading what the app starts,
 * from Robolectric's started-intent queues. next() reads the main screen's queue first and the
 * application's second, and classOf reduces an intent to its target class name, or to its action
 * when it has no component. Tests change app state through SharedPreferencesStore, broadcasts, the
 * location shadow or a system property before acting. The weather test seeds a local weather
 * server over HTTP and points the app at it.
 */
package com.ixteto.starlink.common.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.ixteto.R;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.sdk.service.IxtetoService;
import com.ixteto.starlink.MainScreenTestBase;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoAircraftOnboardingActivity;
import com.ixteto.starlink.aircraft.upgrade.activity.IxtetoFlyFirmwareUpdrageActivity;
import com.ixteto.starlink.aircraft.upgrade.utils.IxtetoFirmwareConfig;
import com.ixteto.starlink.common.main.activity.IxtetoConnectionWizardActivity;
import com.ixteto.starlink.common.main.activity.IxtetoUsbAttachedActivity;
import com.ixteto.starlink.common.main.activity.IxtetoWelcomeActivity;
import com.ixteto.starlink.common.main.application.GlobalParamsStore;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.flightrecord.activity.IxtetoFlightRecordListActivity;
import com.google.android.gms.analytics.ExceptionReporter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.weather.WeatherServer;

/** The main screen's tabs and its home page (status, product, start, guide, weather, tips, shortcuts). */
public class HomePageTest extends MainScreenTestBase {

    /** The screen the app opened last, from the main screen or (views inflated on the app's context) the app. */
    private Intent next() {
        // Reads the application's queue only when the main screen's queue is empty, so each call
        // takes at most one intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static String classOf(Intent intent) {
        // Null for no intent. An implicit intent, such as the browser view, has no component, so
        // its action is returned instead.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void tabsSwitchPagesTheShopOpensTheBrowserAndTwoBacksExit() throws Exception {
        openMain();
        // The media tab starts disabled. The Me tab is page 3 and home is page 0.
        assertFalse(main.findViewById(R.id.tab_media).isEnabled());
        tap(main.findViewById(R.id.tab_me));
        assertEquals(3, main.homeViewPager.getCurrentItem());
        tap(main.findViewById(R.id.tab_home));
        assertEquals(0, main.homeViewPager.getCurrentItem());
        tap(main.findViewById(R.id.tab_shop));
        // The shop tab starts a view intent for the shop address instead of switching page.
        Intent shop = next();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example/", shop.getDataString());

        // The first back shows the exit toast and keeps the screen. Only the second back finishes
        // it.
        main.onBackPressed();
        assertTrue(toast().contains(main.getString(R.string.app_exit)));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void statusShowsTheLinkAndBatteriesThenTheGuideOnceTheAircraftStops() throws Exception {
        openMain();
        assertEquals(main.getString(R.string.connect_guide), text(main, R.id.tv_connect_guide));
        switchAircraftOn();
        // Once connected, the aircraft battery must show its own percent and the RC battery 80%.
        waitFor("the link and battery levels", () -> text(main, R.id.tv_connect_guide).equals(main.getString(R.string.connected))
                && text(main, R.id.tv_fly_battery).equals(aircraft.batteryPercent + "%") && text(main, R.id.tv_rc_battery).equals("80%"));
        // the auto-launch setting is off: the app stays on the home page
        assertNull(next());

        // Stopping and dropping the aircraft ends the link, and all three fields go back to the
        // guide text and N/A.
        aircraft.stop();
        aircraft = null;
        waitFor("the link loss", () -> text(main, R.id.tv_connect_guide).equals(main.getString(R.string.connect_guide))
                && text(main, R.id.tv_fly_battery).equals("N/A") && text(main, R.id.tv_rc_battery).equals("N/A"));
    }

    @Test
    public void productChoiceSwapsAndIsLockedToTheConnectedAircraft() throws Exception {
        openMain();
        // The arrow shows the hidden product choice. Tapping it makes CAM_PRO current and hides
        // the choice again.
        tap(main.findViewById(R.id.iv_cover_name_arrow));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_cover_name_hide).getVisibility());
        tap(main.findViewById(R.id.iv_cover_name_hide));
        assertEquals(IxtetoProductType.CAM_PRO, GlobalParamsStore.getInstance().getCurSelectType());
        assertEquals(View.GONE, main.findViewById(R.id.iv_cover_name_hide).getVisibility());

        switchAircraftOn();
        // Once an aircraft connects, the arrow is gone, the current type follows the connected
        // product and the shown name no longer takes clicks.
        waitFor("the connected product", () -> main.findViewById(R.id.iv_cover_name_arrow).getVisibility() == View.GONE);
        assertEquals(IxtetoProductInfo.getInstance_().getProductType(), GlobalParamsStore.getInstance().getCurSelectType());
        assertFalse(main.findViewById(R.id.iv_cover_name_show).isClickable());
    }

    @Test
    public void startFlyingOpensTheAircraftScreenAndAutoLaunchOpensItOnConnect() throws Exception {
        openMain();
        // a user who has not done the onboarding is shown it first
        tap(main.findViewById(R.id.btn_start));
        assertEquals(IxtetoAircraftOnboardingActivity.class.getName(), classOf(next()));
        // Storing false under the onboarding key lets the next tap go straight to the aircraft
        // screen.
        SharedPreferencesStore.saveBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", false);
        tap(main.findViewById(R.id.btn_start));
        assertEquals(IxtetoAircraftMainActivity.class.getName(), classOf(next()));

        // the user turns "enter the aircraft screen on connect" on in the Me tab's settings
        tap(main.findViewById(R.id.tab_me));
        tap(main.findViewById(R.id.rl_settings));
        // Settings is opened as its own activity from the started intent. Turning auto-launch on
        // there and going back makes the next connect open the aircraft screen without a tap.
        Activity settings = open(next());
        tap(settings.findViewById(R.id.sw_auto_launch));
        tap(settings.findViewById(R.id.tv_back));
        tap(main.findViewById(R.id.tab_home));
        switchAircraftOn();
        // Polls the started intents, since others may come first, until one targets the aircraft
        // screen.
        waitFor("the aircraft screen opened on connect", () -> {
            Intent started = next();
            return started != null && IxtetoAircraftMainActivity.class.getName().equals(classOf(started));
        });
    }

    @Test
    public void connectionGuideShowsWifiForTheXStarAndUsbOnRequest() throws Exception {
        openMain();
        tap(main.findViewById(R.id.tv_connect_guide));
        Intent intent = next();
        assertEquals(IxtetoConnectionWizardActivity.class.getName(), classOf(intent));
        // The wizard is built from the same intent. Wi-Fi is checked at first, and tapping USB
        // switches the page's text.
        IxtetoConnectionWizardActivity guide = Robolectric.buildActivity(IxtetoConnectionWizardActivity.class, intent).setup().get();
        assertTrue(((RadioButton) guide.findViewById(R.id.connection_wizard_wifi)).isChecked());
        assertTrue(texts(guide.findViewById(R.id.wv_connection_wizard)).contains("Wi-Fi"));
        tap(guide.findViewById(R.id.connection_wizard_usb));
        assertTrue(texts(guide.findViewById(R.id.wv_connection_wizard)).contains("USB"));
        tap(guide.findViewById(R.id.iv_connection_wizard_topbar));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void weatherComesFromTheServerForThePhonePositionAndIsNaWithoutOne() throws Exception {
        WeatherServer server = new WeatherServer(0);
        // The app takes the server's address from this property. The finally block clears it and
        // stops the server so later tests don't use it.
        System.setProperty("ixteto.weather.url", server.getUrl());
        try {
            // The POST seeds weather for 48.2, 16.3. The phone's later position, 48.21, 16.37, is
            // near it but not equal.
            HttpURLConnection set = (HttpURLConnection) new URL(server.getUrl()
                    + "/weather?lat=48.2&lon=16.3&temp=293.15&windSpeed=5&windDirection=E&rainVolume=1.5").openConnection();
            set.setRequestMethod("POST");
            assertEquals(200, set.getResponseCode());

            openMain();
            // Before any phone position is known, wind and temperature show N/A.
            assertEquals("N/A", text(main, R.id.tv_wind));
            assertEquals("N/A", text(main, R.id.tv_sundy));

            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(48.21);
            here.setLongitude(16.37);
            shadowOf(lm).simulateLocation(here);
            // Pausing and resuming makes the screen read the new location and ask for weather
            // again.
            controller.pause().resume();
            waitFor("the weather", () -> !text(main, R.id.tv_wind).equals("N/A"));
            // The server's values are shown formatted. Wind 5 with direction E shows as "5.0m/s
            // E", and 293.15 K shows as 20.0 ℃, since 293.15 − 273.15 = 20.0. The rain volume 1.5
            // starts the cloud field.
            assertEquals("5.0m/s E", text(main, R.id.tv_wind));
            assertEquals("20.0\u2103", text(main, R.id.tv_sundy));
            assertTrue(text(main, R.id.tv_cloud).startsWith("1.5"));
        } finally {
            System.clearProperty("ixteto.weather.url");
            server.stop();
        }
    }

    @Test
    public void firmwareTipOpensTheUpdateScreen() throws Exception {
        openMain();
        // what the update check sends when the aircraft's firmware is older than the server's
        app.sendBroadcast(new Intent(IxtetoFirmwareConfig.ACTION_MSG_SHOW_TIPS));
        idle(300);
        ViewGroup tips = main.findViewById(R.id.rl_update_tips);
        // The tip adds exactly one child to the tips area. Tapping it opens the update screen and
        // removes the tip.
        assertEquals(1, tips.getChildCount());
        assertTappable(tips.findViewById(R.id.rl_update));
        tap(tips.findViewById(R.id.rl_update));
        assertEquals(IxtetoFlyFirmwareUpdrageActivity.class.getName(), classOf(next()));
        assertEquals(0, tips.getChildCount());
    }

    @Test
    public void flightRecordsNeedALogin() throws Exception {
        openMain();
        tap(main.findViewById(R.id.iv_flyhistory));
        // With no saved account id, the button only shows the login toast and starts nothing.
        assertTrue(toast().contains(main.getString(R.string.mycentre_please_login)));
        assertNull(next());

        // Saving an id under sp_mycenter lets the records list open, and the list must not finish
        // itself on setup.
        SharedPreferencesStore.saveString("sp_mycenter", "ixtetoId", "pilot@example.com");
        tap(main.findViewById(R.id.iv_flyhistory));
        Intent list = next();
        assertEquals(IxtetoFlightRecordListActivity.class.getName(), classOf(list));
        assertFalse(Robolectric.buildActivity(IxtetoFlightRecordListActivity.class, list).setup().get().isFinishing());
    }

    @Test
    public void theApplicationStartsItsServiceCrashReporterAndHearsALanguageChange() {
        // Checks the application's startup work: the first started service is IxtetoService, and
        // the default uncaught-exception handler is the analytics ExceptionReporter.
        assertEquals(IxtetoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter);
        // The tip flag is set to false first, so a true after the locale broadcast shows the app
        // reset it.
        SharedPreferencesStore.saveBoolean("firmupgrade", "is_tip_to_up", false);
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle(100);
        assertTrue(SharedPreferencesStore.getBoolean("firmupgrade", "is_tip_to_up", false));
    }

    @Test
    public void usbAttachStartsTheAppOnlyWhenItIsNotRunning() throws Exception {
        // With no main screen open, the USB activity finishes and starts the welcome screen. Once
        // the main screen is open, it finishes without starting anything.
        ActivityController<IxtetoUsbAttachedActivity> usb = Robolectric.buildActivity(IxtetoUsbAttachedActivity.class).setup();
        assertTrue(usb.get().isFinishing());
        assertEquals(IxtetoWelcomeActivity.class.getName(), classOf(shadowOf(usb.get()).getNextStartedActivity()));

        openMain();
        usb = Robolectric.buildActivity(IxtetoUsbAttachedActivity.class).setup();
        assertTrue(usb.get().isFinishing());
        assertNull(shadowOf(usb.get()).getNextStartedActivity());
    }
}
