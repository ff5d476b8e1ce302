package com.ixteto.starlink.aircraft.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;
import com.ixteto.sdk.utils.IxtetoSharedPreferencesUtils;
import com.ixteto.starlink.IxtetoMainActivity;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoNewTutorialActivity;
import com.ixteto.starlink.common.main.activity.IxtetoWelcomeActivity;
import com.ixteto.starlink.common.main.fragment.HomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The first-run tutorial as a new user meets it: the launcher's splash opens it on the first boot,
 * the user goes through every page by its buttons, chooses a region and a model, and ends on the
 * main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTutorialTest {

    private Activity tutorial;

    @After
    public void tearDown() {
        // the splash started the SDK: it is process-wide
        IxtetoSDKManager.getInstance().exit();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void tap(int id) {
        View view = tutorial.findViewById(id);
        assertTrue(tutorial.getResources().getResourceEntryName(id) + " shown", view.isShown());
        view.performClick();
        idle(500);
    }

    private String text(int id) {
        return ((TextView) tutorial.findViewById(id)).getText().toString();
    }

    @Test
    public void theFirstBootGoesThroughEveryTutorialPageWithTheRegionChoiceToTheMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(IxtetoWelcomeActivity.class, launch).setup().get();
        idle(1500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IxtetoNewTutorialActivity.class.getName(), next.getComponent().getClassName());
        tutorial = Robolectric.buildActivity(IxtetoNewTutorialActivity.class, next).setup().get();
        idle(500);
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_main_container);

        // the welcome page: start the tutorial rather than skip it
        assertFalse(tutorial.findViewById(R.id.tutorial_main_bottom_bar).isShown());
        tap(R.id.tutorial_home_button1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(app.getString(R.string.tutorial_title_bar_content1), text(R.id.tutorial_title_bar_content));

        // the region page: Next waits for a region, chosen from the list that the region button opens
        tap(R.id.tutorial_main_ll_next);
        assertEquals(2, pager.getCurrentItem());
        tap(R.id.tutorial_main_ll_next);
        assertEquals(2, pager.getCurrentItem());
        tap(R.id.tutorial_btn_region_select);
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(list.isShowing());
        ListView regions = (ListView) list.getContentView().findViewById(R.id.tutorial_lv_region_select);
        assertEquals("United States", ((TextView) regions.getChildAt(1).findViewById(R.id.tutorial_tv_region_name)).getText().toString());
        regions.getChildAt(1).performClick();
        idle(500);
        assertFalse(list.isShowing());
        assertEquals("United States", text(R.id.tutorial_btn_region_select));
        assertTrue(tutorial.findViewById(R.id.tutorial_page_region_selected_region_tip).isShown());
        assertEquals(app.getString(R.string.tutorial_page_new_addition_us), text(R.id.tutorial_page_region_selected_region_tip));

        // the set-up pages, then the model question, which has no bar
        for (int page = 3; page <= 7; page++) {
            tap(R.id.tutorial_main_ll_next);
            assertEquals(page, pager.getCurrentItem());
        }
        assertFalse(tutorial.findViewById(R.id.tutorial_main_bottom_bar).isShown());
        tap(R.id.tutorial_page6_button1);
        assertEquals(8, pager.getCurrentItem());
        assertTrue(tutorial.findViewById(R.id.tutorial_main_bottom_bar).isShown());

        // the Premium page's Next ends the tutorial on the main screen, and the next start skips it
        tap(R.id.tutorial_main_ll_next);
        assertTrue(tutorial.isFinishing());
        Intent main = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(IxtetoMainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(IxtetoMainActivity.class, main).setup();
        idle(500);
        assertTrue(HomeFragment.homeFragment.isVisible());
        assertFalse(IxtetoSharedPreferencesUtils.getSpValueForBoolean(app, "IS_FIRST_BOOT", true));
    }
}
