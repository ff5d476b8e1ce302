/*
 * Drives the Me tab of the main screen against a HelpDeskServer started on the port of the app's
 * help-desk URL. setUp also builds the help-desk service, whose started intents Robolectric does
 * not run by itself. drain() advances the main looper and feeds every started service intent to
 * the service's onHandleIntent on the test thread. It also handles intents started by those, until
 * none are left. The test opens the feedback form from the Me tab, checks the fields filled from
 * preferences and the required-field error, then sends a message and checks the ticket and the
 * article stored in the client database.
 */
package com.ixteto.starlink.common.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import com.ixteto.R;
import com.ixteto.starlink.IxtetoMainActivity;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.mycentre.engine.IxtetoMyCenterConfig;
import com.ralrolor.mobihelp.FeedbackActivity;
import com.ralrolor.mobihelp.service.MobihelpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.URI;
import java.time.Duration;

import standin.mobihelp.HelpDeskServer;

/** The Me tab of the main screen, against the help-desk stand-in at the app's help-desk address. */
@RunWith(RobolectricTestRunner.class)
public class MyCentreFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built with the app id and key that the app's config gives the client.
     */
    private final HelpDeskServer desk = new HelpDeskServer(IxtetoMyCenterConfig.IXTETO_MOBILEHELP_APPID,
            IxtetoMyCenterConfig.IXTETO_MOBILEHELP_APPID_KEY);
    private MobihelpService service;

    @Before
    public void setUp() throws Exception {
        // Only the port of the URL is used. The server listens there, so the client's requests to
        // that URL reach it.
        desk.start(URI.create(IxtetoMyCenterConfig.IXTETO_MOBILEHELP_URL).getPort());
        // Creates the service instance that drain() calls directly. tearDown destroys it before
        // the server stops.
        service = Robolectric.setupService(MobihelpService.class);
        // a user who has let the app use storage and location
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        service.onDestroy();
        desk.stop();
    }

    /** Runs the commands the help-desk client started, and those they start, as its service does. */
    private void drain() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Loops until no started service intent is left. Intents started while one is handled are
        // picked up on later rounds.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Reflection reaches the protected onHandleIntent and runs it synchronously on the
            // test thread.
            ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
            // Runs whatever the handled intent posted to the main looper before the next intent is
            // taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void feedbackRowOpensTheFormThatSendsATicket() throws Exception {
        // Preference values the feedback form is expected to copy into its e-mail and name fields.
        SharedPreferencesStore.saveString("sp_mycenter", "ixtetoId", "pilot@example.com");
        SharedPreferencesStore.saveString("sp_mycenter", "fristname", "Pilot");
        // An article with category c1, folder f1 and id a1, timed 3600000 ms (one hour) before
        // now.
        desk.addArticle("c1", "Flying", "f1", "First flight", "a1", "Take off", "Press and hold",
                System.currentTimeMillis() - 3600000L, "start");
        IxtetoMainActivity main = Robolectric.buildActivity(IxtetoMainActivity.class).setup().get();
        drain();
        main.findViewById(R.id.tab_me).performClick();
        drain();
        Thread.sleep(600); // the app takes no second tap within half a second
        main.findViewById(R.id.rl_feedback).performClick();
        drain();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();
        EditText message = (EditText) form.findViewById(R.id.mobihelp_description);
        assertEquals("pilot@example.com", ((EditText) form.findViewById(R.id.mobihelp_email)).getText().toString());
        assertEquals("Pilot", ((EditText) form.findViewById(R.id.mobihelp_name)).getText().toString());
        // Sending with an empty message must be refused with the required-field error, before any
        // ticket is sent.
        form.findViewById(R.id.mobihelp_send).performClick();
        assertEquals(app.getString(R.string.mobihelp_required), message.getError().toString());

        message.setText("The gimbal drifts left");
        form.findViewById(R.id.mobihelp_send).performClick();
        drain();
        assertEquals(app.getString(R.string.mobihelp_feedback_sent), ShadowToast.getTextOfLatestToast());
        // "1" is the key of the first ticket the server received. Its form fields carry the
        // message, e-mail and default subject.
        assertEquals("The gimbal drifts left", desk.tickets.get("1").get("helpdesk_ticket[description]"));
        assertEquals("pilot@example.com", desk.tickets.get("1").get("helpdesk_ticket[email]"));
        assertEquals(app.getString(R.string.mobihelp_feedback_subject), desk.tickets.get("1").get("helpdesk_ticket[subject]"));
        // the solutions the help desk serves, fetched as the Me tab configured the client
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mobihelp.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            // Exactly one row must have the served article id a1 in folder f1.
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "articles", "id = 'a1' AND folder_id = 'f1'"));
        } finally {
            db.close();
        }
    }
}
