/*
 * Checks where a launcher start leads. Each test builds the splash from the package's launch
 * intent, advances the main looper 1500 ms so the splash's delay runs out, then reads the activity
 * the splash started. A later start, with IS_FIRST_BOOT written false, must reach the main screen
 * on its first page with the home fragment visible. With the flag never written, the splash must
 * open the tutorial instead.
 */
package com.ixteto.starlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;
import com.ixteto.sdk.utils.IxtetoSharedPreferencesUtils;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoNewTutorialActivity;
import com.ixteto.starlink.common.main.activity.IxtetoWelcomeActivity;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.main.fragment.HomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app as Android starts it: its Application, then the launcher activity, then what the splash
 * opens once its delay has run out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        // the splash started the SDK: it is process-wide, so stop it for the tests after this one
        IxtetoSDKManager.getInstance().exit();
    }

    /**
     * Shared by both tests: first asserts that the Application is the app's own class and that the
     * launcher names the splash, then returns the intent the splash started.
     */
    private static Intent openedBySplash() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof IxtetoStarlinkApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity", launch);
        assertEquals(IxtetoWelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(IxtetoWelcomeActivity.class, launch).setup().get();
        // This advances looper time rather than real time, which lets the splash's delayed start
        // run; isFinishing then shows the splash handed over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aLaterStartGoesFromTheSplashToTheMainScreenWithItsHomePage() {
        // The flag is written before the splash is built, so the splash already sees it when its
        // delay runs out.
        IxtetoSharedPreferencesUtils.setSpValueForBoolean(RuntimeEnvironment.getApplication(), "IS_FIRST_BOOT", false);

        Intent next = openedBySplash();

        assertEquals(IxtetoMainActivity.class.getName(), next.getComponent().getClassName());
        IxtetoMainActivity main = Robolectric.buildActivity(IxtetoMainActivity.class, next).setup().get();
        // Runs the work posted during setup, so the pager and its fragment are attached before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.homeViewPager.getCurrentItem());
        assertTrue(HomeFragment.homeFragment.isVisible());
    }

    @Test
    public void theFirstStartOpensTheTutorial() {
        // Nothing is written to the preferences first, so this start is a first boot.
        Intent next = openedBySplash();

        assertEquals(IxtetoNewTutorialActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(IxtetoNewTutorialActivity.class, next).setup().get());
    }
}
