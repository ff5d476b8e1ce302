/*
 * Exercises the help-desk client end to end under Robolectric. Mobihelp calls and
 * ServiceDispatcher commands start MobihelpService intents, which drain then feeds to the service
 * by hand, against a fresh HelpDeskServer for each test. Robolectric only records started services
 * and does not run them, so nothing reaches the server until drain runs. Results are checked on
 * both sides: the server's recorded devices, tickets and request lines, and the rows the client
 * writes into mobihelp.db, read back through count. Each test gets a server on a new port, an
 * inactive service and a config pointing at that server with matching credentials.
 */
package com.ralrolor.mobihelp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.ixteto.R;
import com.ralrolor.mobihelp.FeedbackActivity;
import com.ralrolor.mobihelp.FeedbackRequest;
import com.ralrolor.mobihelp.FeedbackType;
import com.ralrolor.mobihelp.Mobihelp;
import com.ralrolor.mobihelp.MobihelpConfig;
import com.ralrolor.mobihelp.service.command.ClearDataCommand;
import com.ralrolor.mobihelp.service.command.CloseTicketCommand;
import com.ralrolor.mobihelp.service.command.PostNoteCommand;
import com.ralrolor.mobihelp.service.command.SolutionsUpdateCommand;
import com.ralrolor.mobihelp.service.helper.ServiceDispatcher;
import com.ralrolor.mobihelp.util.MobihelpStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.Map;

import standin.mobihelp.HelpDeskServer;

/** The help-desk client's jobs, through Mobihelp and the service, against the help-desk stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MobihelpTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app id and secret here must match the config built in setUp; the refusal test builds its
     * config with a different secret.
     */
    private final HelpDeskServer desk = new HelpDeskServer("starlink", "secret");
    private MobihelpService service;
    private MobihelpConfig config;

    @Before
    public void setUp() throws Exception {
        desk.start(0);
        // setActive is static, so the flag outlives service instances and is reset for each test;
        // configuresAndRegistersOnce expects init to turn it back on.
        MobihelpService.setActive(false);
        service = Robolectric.setupService(MobihelpService.class);
        config = new MobihelpConfig("http://127.0.0.1:" + desk.port(), "starlink", "secret");
        // With name and email required, sendFeedback sets both before opening the form.
        config.setFeedbackType(FeedbackType.NAME_AND_EMAIL_REQUIRED);
        config.setAutoReplyEnabled(true);
    }

    @After
    public void tearDown() {
        // setupService only created the service, so it is destroyed by hand before the server goes
        // down.
        service.onDestroy();
        desk.stop();
    }

    /** Runs the started commands, and those they start, as the service would. */
    private void drain() {
        // Runs main-thread work posted so far, which may start services.
        shadowOf(Looper.getMainLooper()).idle();
        // Intents started while one is handled join the same queue and are taken by this loop,
        // which ends only when no started service is left.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.onHandleIntent(intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void init() {
        Mobihelp.init(app, config);
        drain();
    }

    /**
     * Opens the client's database file read-only for each call and always closes it; a null where
     * counts every row of the table.
     */
    private long count(String table, String where) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mobihelp.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, table, where);
        } finally {
            db.close();
        }
    }

    /** Opens the feedback form with a subject, fills in the message and sends it. */
    private void sendFeedback(String message) {
        // Email and full name are stored before the form opens, and the assertion below checks the
        // form is prefilled with that email.
        Mobihelp.setUserEmail(app, "pilot@example.com");
        Mobihelp.setUserFullName(app, "Pilot");
        FeedbackRequest request = new FeedbackRequest();
        request.setSubject("Order 12345");
        Mobihelp.showFeedback(app, request);
        drain();
        // Builds the form from the intent Mobihelp started, so showFeedback must have started an
        // activity during the drain above.
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("pilot@example.com", ((EditText) form.findViewById(R.id.mobihelp_email)).getText().toString());
        ((EditText) form.findViewById(R.id.mobihelp_description)).setText(message);
        form.findViewById(R.id.mobihelp_send).performClick();
        // Sending only queues service work; this drain delivers it to the server.
        drain();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the client is made to see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void configuresAndRegistersOnce() {
        init();
        assertEquals(1, desk.devices.size());
        assertEquals("android", desk.devices.values().iterator().next().get("device_info[os]"));
        assertTrue(MobihelpService.isActive());

        // A second init must not register again: still one device and exactly one register request
        // line.
        init();
        assertEquals(1, desk.devices.size());
        assertEquals(1, desk.requests.stream().filter(r -> r.contains("devices/register")).count());
    }

    @Test
    public void wrongSecretIsRefusedAndRetriedOnNextInit() {
        // Replaces the setUp config before init, so registration uses the wrong secret; the
        // refused attempt is not remembered, and the next init sends a second register request.
        config = new MobihelpConfig("http://127.0.0.1:" + desk.port(), "starlink", "wrong");
        init();
        assertTrue(desk.devices.isEmpty());
        init();
        assertEquals(2, desk.requests.stream().filter(r -> r.contains("devices/register")).count());
    }

    @Test
    public void customDataAndUserIdAreStoredAndCleared() throws Exception {
        // init, custom data, breadcrumb and email are all queued first and then handled by a
        // single drain.
        Mobihelp.init(app, config);
        Mobihelp.addCustomData("User Type", "Paid");
        Mobihelp.addCustomData("Level Completed", "14");
        Mobihelp.leaveBreadCrumb("MainActivity");
        Mobihelp.setUserEmail(app, "pilot@example.com");
        drain();
        MobihelpStore store = MobihelpStore.getInstance(app);
        assertEquals("14", store.getCustomData().getString("Level Completed"));
        assertEquals("Paid", store.getCustomData().getString("User Type"));
        assertEquals("pilot@example.com", store.getUserId());

        // Both commands are handled in one drain; together they empty the custom data and the user
        // id but leave the one breadcrumb.
        ServiceDispatcher.dispatch(app, new ClearDataCommand(202));
        ServiceDispatcher.dispatch(app, new ClearDataCommand(200));
        drain();
        assertEquals(0, store.getCustomData().length());
        assertNull(store.getUserId());
        assertEquals(1, store.getBreadcrumbs().length());
    }

    @Test
    public void feedbackBecomesTicket() {
        init();
        Mobihelp.addCustomData("Achievements Unlocked", "Explorer");
        Mobihelp.leaveBreadCrumb("MyCentre");
        sendFeedback("The gimbal drifts left");

        // The server numbers tickets from 1, so the first feedback becomes ticket "1"; fields are
        // kept under their form keys.
        Map<String, String> ticket = desk.tickets.get("1");
        assertEquals("Order 12345", ticket.get("helpdesk_ticket[subject]"));
        assertEquals("The gimbal drifts left", ticket.get("helpdesk_ticket[description]"));
        assertEquals("Pilot", ticket.get("helpdesk_ticket[name]"));
        assertEquals("pilot@example.com", ticket.get("helpdesk_ticket[email]"));
        assertTrue(ticket.get("helpdesk_ticket[custom_data]").contains("Explorer"));
        assertTrue(ticket.get("helpdesk_ticket[breadcrumbs]").contains("MyCentre"));
        // The client records the new ticket locally with status 2.
        assertEquals(1, count("tickets", "ticket_id = '1' AND status = 2"));
    }

    @Test
    public void feedbackWithoutMessageIsNotSent() {
        init();
        sendFeedback("");
        assertTrue(desk.tickets.isEmpty());
        // An empty message is dropped on the client: no POST to the tickets path appears among the
        // server's requests.
        assertTrue(desk.requests.stream().noneMatch(r -> r.startsWith("POST support/mobihelp/tickets")));
    }

    @Test
    public void noteIsPostedAndTicketClosed() {
        init();
        sendFeedback("Battery drains fast");

        // Takes the server ticket id, note text, local note id and a null last argument; the local
        // id is then stored against server note id 1.
        ServiceDispatcher.dispatch(app, new PostNoteCommand("1", "Since firmware 1.2", "local-1", null));
        drain();
        assertTrue(desk.tickets.get("1").get("notes").contains("Since firmware 1.2"));
        assertEquals(1, count("notes", "ticket_id = '1' AND local_id = 'local-1' AND note_id = '1'"));

        ServiceDispatcher.dispatch(app, new CloseTicketCommand("1"));
        drain();
        assertEquals("5", desk.tickets.get("1").get("status"));
        assertEquals(1, count("tickets", "ticket_id = '1' AND status = 5"));
    }

    @Test
    public void unknownTicketIsNotClosedOrNoted() {
        init();
        sendFeedback("Battery drains fast");
        // Ticket 9 is unknown to the server, so no note row is written and the one real ticket
        // keeps status 2.
        ServiceDispatcher.dispatch(app, new PostNoteCommand("9", "lost", "local-2", null));
        ServiceDispatcher.dispatch(app, new CloseTicketCommand("9"));
        drain();
        assertEquals(0, count("notes", null));
        assertEquals(1, count("tickets", "status = 2"));
    }

    @Test
    public void ticketStatusIsSyncedByThePeriodicSync() {
        init();
        sendFeedback("Compass error");
        // Changes the status on the server only, leaving the client's row at 2 until a sync.
        desk.setStatus("1", 4);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Takes the PendingIntent of the first alarm that init scheduled and runs its saved intent
        // directly; with no alarm scheduled this throws.
        Intent periodic = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        service.onHandleIntent(periodic);
        drain();
        assertEquals(1, count("tickets", "ticket_id = '1' AND status = 4 AND unread = 1"));
        // A changed status marks the ticket unread in the database and lists its id in the
        // unread_tickets preference.
        assertEquals("1", app.getSharedPreferences("mobihelp_settings", 0).getString("unread_tickets", null));
    }

    @Test
    public void solutionsAreFetchedAndUnchangedOnesAreNotFetchedAgain() throws Exception {
        // Moves Robolectric's clock to the wall clock, so an article stamped an hour before now is
        // also in the past for the client.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        desk.addArticle("c1", "Flying", "f1", "First flight", "a1", "Take off", "Press and hold",
                System.currentTimeMillis() - 3600000L, "Start");
        init();
        assertEquals(1, count("categories", "name = 'Flying'"));
        assertEquals(1, count("folders", "id = 'f1' AND category_id = 'c1'"));
        assertEquals(1, count("articles", "id = 'a1' AND folder_id = 'f1'"));
        // The tag is stored in lowercase: "Start" is found as "start".
        assertEquals(1, count("tags", "name = 'start' AND article_id = 'a1'"));

        // ten minutes on, a forced update is due and sends the time of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        ServiceDispatcher.dispatch(app, new SolutionsUpdateCommand(true));
        drain();
        // The last request carries updated_since, and the counts stay at one, so the unchanged
        // article and its tag are not stored twice.
        assertTrue(desk.requests.get(desk.requests.size() - 1).contains("updated_since"));
        assertEquals(1, count("articles", null));
        assertEquals(1, count("tags", null));

        // After one more minute, a2 is stamped with Robolectric's clock, later than the previous
        // update, so the next forced update fetches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        desk.addArticle("c1", "Flying", "f1", "First flight", "a2", "Land", "Pull down", ShadowSystem.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        ServiceDispatcher.dispatch(app, new SolutionsUpdateCommand(true));
        drain();
        assertEquals(2, count("articles", "folder_id = 'f1'"));
    }

    @Test
    public void feedbackSentOfflineIsReplayedWhenTheNetworkReturns() {
        init();
        // Offline before sending: the feedback is kept in the pending table instead of being
        // posted.
        setOnline(false);
        sendFeedback("Sent from the field");
        assertTrue(desk.tickets.isEmpty());
        assertEquals(1, count("pending", null));

        setOnline(true);
        // The connectivity broadcast after going online makes the client replay pending work,
        // which the drain then runs.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        drain();
        assertEquals("Sent from the field", desk.tickets.get("1").get("helpdesk_ticket[description]"));
        assertEquals(0, count("pending", null));
    }
}

