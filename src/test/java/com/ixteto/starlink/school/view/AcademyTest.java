/*
 * Drives the academy screen from the home page against a local SchoolServer and checks what each
 * academy tab shows. Class setup copies the JSON catalogues and two PDFs into a fresh temporary
 * directory. It then starts the server and publishes its base URL through the ixteto.school.url
 * system property before any test opens the screen, and class teardown stops it. Each test reopens
 * the academy through openAcademy, switches tabs by tapping a tab label, waits until that tab's
 * adapter has rows and then searches the text rendered in those rows.
 */
package com.ixteto.starlink.school.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixteto.R;
import com.ixteto.starlink.MainScreenTestBase;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoAircraftOnboardingActivity;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoNewTutorialActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import standin.school.SchoolServer;

/** The academy as the home page's academy button opens it: video tutorials, guides and FAQs, onboarding cells. */
@SuppressWarnings("unchecked")
public class AcademyTest extends MainScreenTestBase {

    private static SchoolServer server;

    /** One server for the class: the academy keeps the base URL of its first request. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The server reads from a new directory that the tests own, filled from the checked-in
        // data.
        File data = Files.createTempDirectory("school-data").toFile();
        File source = new File("stubs/standin/school/data");
        // Files.copy does not create parent directories, so files must exist before the two PDFs
        // are copied into it.
        new File(data, "files").mkdirs();
        for (String name : new String[]{"videos.json", "guides.json", "faqs.json", "instructions.json",
                "files/quick-start-guide.pdf", "files/user-manual.pdf"}) {
            // A missing source file makes the copy throw, which fails class setup and with it
            // every test.
            Files.copy(new File(source, name).toPath(), new File(data, name).toPath());
        }
        server = new SchoolServer(data);
        // The value returned by start is used as the base URL, and it must be set before any
        // screen makes its first request.
        System.setProperty("ixteto.school.url", server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        // Runs once, after the last test of the class.
        server.stop();
    }

    /**
     * Opens the home screen, taps its academy icon and opens the activity from the next intent
     * that the home screen started.
     */
    private Activity openAcademy() throws Exception {
        openMain();
        tap(main.findViewById(R.id.iv_academy));
        return open(next(main));
    }

    /** The texts of all rows of an adapter. */
    private static String rows(AdapterView<?> view) {
        // Each row is built with a null convertView, so rows that are off screen are rendered too;
        // texts are joined with no separator, so a contains check could match across two rows.
        Adapter adapter = view.getAdapter();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            all.append(texts(adapter.getView(i, null, view)));
        }
        return all.toString();
    }

    @Test
    public void videoTutorialsComeFromTheAcademyServer() throws Exception {
        Activity academy = openAcademy();
        tap(academy.findViewById(R.id.text_video_school));
        // The id belongs to the pull-to-refresh wrapper, and the adapter sits on the inner grid
        // returned by getRefreshableView; the generic cast is what @SuppressWarnings covers.
        GridView videos = ((PullToRefreshBase<GridView>) academy.findViewById(R.id.grid_school_common_data)).getRefreshableView();
        // The adapter stays null until the server's answer arrives, so both null and empty count
        // as not loaded yet.
        waitFor("the videos", () -> videos.getAdapter() != null && videos.getAdapter().getCount() > 0);
        assertTrue(rows(videos).contains("Calibrating the compass"));
    }

    @Test
    public void flyKnowledgeShowsTheGuidesAndTheFaqs() throws Exception {
        Activity academy = openAcademy();
        tap(academy.findViewById(R.id.text_flyknowledge));
        ListView guides = ((PullToRefreshBase<ListView>) academy.findViewById(R.id.list_knowledge_guide)).getRefreshableView();
        waitFor("the guides", () -> guides.getAdapter() != null && guides.getAdapter().getCount() > 0);
        assertTrue(rows(guides).contains("Pairing the remote controller"));

        // The FAQ list is a second tab inside the fly-knowledge section, reached after the guides
        // have loaded.
        tap(academy.findViewById(R.id.text_hotquestion));
        ExpandableListView faqs = ((PullToRefreshBase<ExpandableListView>) academy.findViewById(R.id.list_knowledge_topics)).getRefreshableView();
        waitFor("the FAQs", () -> faqs.getExpandableListAdapter() != null && faqs.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter topics = faqs.getExpandableListAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < topics.getGroupCount(); i++) {
            // Only group headers are rendered, with isExpanded true and no recycled view; child
            // rows are never read.
            shown.append(texts(topics.getGroupView(i, true, null, faqs)));
        }
        // The collected text is the failure message, so a miss shows what the FAQ list actually
        // rendered.
        assertTrue(shown.toString(), shown.toString().contains("Link"));
    }

    @Test
    public void onboardingCellsOpenTheTutorialsAndTheOnboarding() throws Exception {
        Activity academy = openAcademy();
        tap(academy.findViewById(R.id.text_onboarding));
        // Unlike the other tabs, this grid is read at once with no waiting, so its four cells must
        // be in place as soon as the tab is tapped.
        GridView cells = academy.findViewById(R.id.grid_school_onboarding);
        assertEquals(4, cells.getAdapter().getCount());
        // A null view is enough here: the grid's click listener is fed position 0 and id 0.
        cells.performItemClick(null, 0, 0);
        Intent first = next(academy);
        assertEquals(IxtetoNewTutorialActivity.class.getName(), first.getComponent().getClassName());
        // The default of 0 for a missing extra makes an absent BOOT_MODE fail the check.
        assertEquals(1, first.getIntExtra("BOOT_MODE", 0));
        // Position 3 is the last of the four cells.
        cells.performItemClick(null, 3, 3);
        Intent onboarding = next(academy);
        assertEquals(IxtetoAircraftOnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        assertEquals(2, onboarding.getIntExtra("ixteto_onboarding_view_load_type", 0));
    }
}
