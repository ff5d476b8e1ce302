/*
 * Exercises the academy jobs through the shared SchoolPresenter using fake screens that record
 * what it calls on them: the video list, the instruction list with download, pause and resume,
 * beginner guides and FAQ groups, the offline fallback and a server error. A school server serving
 * copied JSON and PDF fixtures runs once for the class, and its URL is put in the
 * ixteto.school.url property before any request. Each test attaches a fake UI, which receives
 * callbacks from the presenter, starts a job through them and waits with await while the main
 * looper runs. tearDown detaches every attached UI and suspends the singleton presenter so tests
 * do not see each other's screens.
 */
package com.ixteto.starlink.school.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.starlink.common.main.application.GlobalParamsStore;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.school.lib.domain.exception.ExceptionType;
import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;
import com.ixteto.starlink.school.lib.model.bean.school.HotFaqTypeItem;
import com.ixteto.starlink.school.lib.model.bean.school.NewGuideItem;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolVideo;
import com.ixteto.starlink.school.lib.model.enums.SchInstrDownState;
import com.ixteto.starlink.school.lib.model.enums.SchoolFQAType;
import com.ixteto.starlink.school.lib.model.enums.SchoolItemType;
import com.ixteto.starlink.school.lib.presenters.SchoolPresenter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import standin.school.SchoolServer;

/** The academy jobs through SchoolPresenter, as the academy screens call it, against the academy server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IxtetoStarlinkApplication.class)
public class SchoolPresenterTest {

    /**
     * Temporary copy of the fixtures that the server reads, so a test can rename a file there to
     * make a request fail.
     */
    private static File data;
    private static SchoolServer server;

    /** One server for the class: the library keeps the base URL of its first request. */
    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("school-data").toFile();
        // Fixtures are copied rather than served in place, so renaming one in a test leaves the
        // source folder untouched.
        File source = new File("stubs/standin/school/data");
        new File(data, "files").mkdirs();
        for (String name : new String[]{"videos.json", "guides.json", "faqs.json", "instructions.json",
                "files/quick-start-guide.pdf", "files/user-manual.pdf"}) {
            Files.copy(new File(source, name).toPath(), new File(data, name).toPath());
        }
        server = new SchoolServer(data);
        // The value start returns is used as the academy base URL.
        System.setProperty("ixteto.school.url", server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** What the academy fragments are told, recorded. */
    abstract static class FakeUi implements SchoolPresenter.SchoolItemUi {
        /**
         * Set by the presenter through setCallbacks; tests cast it to the callback interface
         * matching the UI's type to start jobs.
         */
        SchoolPresenter.SchoolCallBack callbacks;
        /**
         * showFailedView and showTaskFailed are recorded apart, since a server error is expected
         * to reach only the first.
         */
        boolean failed;
        ExceptionType failure;

        @Override public void setCallbacks(SchoolPresenter.SchoolCallBack callbacks) { this.callbacks = callbacks; }
        @Override public void showLoadingView() { }
        @Override public void hideLoadingView() { }
        @Override public void showFailedView() { failed = true; }
        @Override public void showTaskFailed(ExceptionType type) { failure = type; }
    }

    static class VideosUi extends FakeUi implements SchoolPresenter.SchoolCommonUi {
        List<SchoolVideo> videos;

        @Override public SchoolItemType getType() { return SchoolItemType.COMMON; }
        @Override public void startListRefresh() { }
        @Override public void showSchoolVideoList(List<SchoolVideo> list) { videos = list; }
    }

    static class InstructionsUi extends FakeUi implements SchoolPresenter.SchoolInstructionUi {
        List<DownStateSchoolCommon> instructions;
        int downloadNotifications;

        @Override public SchoolItemType getType() { return SchoolItemType.INSTRUCTION; }
        @Override public void showTaskFailed(ExceptionType type) {
            super.showTaskFailed(type);
            // As FlyInstructionFragment: without network, ask for the instructions kept on the phone.
            if (type == ExceptionType.NO_WIFI) {
                ((SchoolPresenter.SchoolInstructionCallBack) callbacks).getLoadedInstruction();
            }
        }
        /**
         * Counts every download state change pushed to the screen; the download test expects at
         * least three.
         */
        @Override public void notifyDownloadState() { downloadNotifications++; }
        @Override public void openInstruction(String localPath) { }
        @Override public void startListRefresh() { }
        @Override public void showSchoolInstruction(List<DownStateSchoolCommon> list) { instructions = list; }
    }

    static class KnowledgeUi extends FakeUi implements SchoolPresenter.SchoolKnowledgeUi {
        List<NewGuideItem> guides;
        List<HotFaqTypeItem> faqs;

        @Override public SchoolItemType getType() { return SchoolItemType.FLYKNOWLEDGE; }
        @Override public void pauseUI() { }
        @Override public void startHotFQARefresh() { }
        @Override public void startNewGuideRefresh() { }
        @Override public void showFQAType(SchoolFQAType fqaType) { }
        @Override public void showSchoolNewGuides(List<NewGuideItem> list) { guides = list; }
        @Override public void showSchoolHotFQAs(List<HotFaqTypeItem> list) { faqs = list; }
    }

    /**
     * Every UI attached during a test, so tearDown can detach each one from the singleton
     * presenter.
     */
    private final List<SchoolPresenter.SchoolUi> attached = new ArrayList<>();

    @Before
    public void setUp() {
        // The product chosen on Home (CAM_PRO: the Premium), read as SchoolActivity reads it.
        GlobalParamsStore.getInstance().setCurSelectType(IxtetoProductType.CAM_PRO);
        // MvpCore gets a default configuration before each test; the video test reads the
        // application state it holds.
        MvpCore.init(new CoreConfig.CoreConfigBuilder().build());
    }

    @After
    public void tearDown() {
        for (SchoolPresenter.SchoolUi ui : attached) {
            SchoolPresenter.instance().detachUi(ui);
        }
        SchoolPresenter.instance().suspend();
    }

    private <T extends SchoolPresenter.SchoolUi> T attach(T ui) {
        // Tests read ui.callbacks right after this call, so attachUi must have handed the UI its
        // callbacks by the time it returns.
        SchoolPresenter.instance().attachUi(ui);
        attached.add(ui);
        return ui;
    }

    /**
     * Polls for up to ten seconds, running the main looper between checks, then idles once more so
     * results delivered on the last pass reach the UI before the final assertion.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }

    private static List<String> names(List<DownStateSchoolCommon> instructions) {
        List<String> names = new ArrayList<>();
        for (DownStateSchoolCommon instruction : instructions) {
            names.add(instruction.getFilename());
        }
        return names;
    }

    /** Fetches the instructions online and downloads the first one to the academy folder. */
    private DownStateSchoolCommon fetchAndDownloadFirst(final InstructionsUi ui) throws Exception {
        ((SchoolPresenter.SchoolInstructionCallBack) ui.callbacks).fetchInstructions();
        await(() -> ui.instructions != null);
        // The first instruction's local file is deleted so it starts in DOWN_NEED whatever an
        // earlier test downloaded; the click then starts its download, awaited until DOWN_SUCCESS.
        final DownStateSchoolCommon first = ui.instructions.get(0);
        new File(first.getLocalPath()).delete();
        assertEquals(SchInstrDownState.DOWN_NEED, first.getCurrentState());
        ((SchoolPresenter.SchoolInstructionCallBack) ui.callbacks).InstructionClicked(first, null, 0);
        await(() -> first.getCurrentState() == SchInstrDownState.DOWN_SUCCESS);
        return first;
    }

    @Test
    public void videoTutorialsOfTheProductAndLanguageAreListed() throws Exception {
        final VideosUi ui = attach(new VideosUi());
        ((SchoolPresenter.SchoolCommonCallBack) ui.callbacks).fetchVideos();
        await(() -> ui.videos != null);
        assertEquals(2, ui.videos.size());
        assertEquals("First flight", ui.videos.get(0).getTitle());
        assertEquals("http://127.0.0.1:8080/video/photos", ui.videos.get(1).getUrl());
        // The fetched list is also kept in the application state, equal to what the screen
        // received.
        assertEquals(ui.videos, MvpCore.getApplicationState().getSchoolVideos());
    }

    @Test
    public void instructionsAreListedCachedAndOneIsDownloadedWithProgress() throws Exception {
        InstructionsUi ui = attach(new InstructionsUi());
        DownStateSchoolCommon first = fetchAndDownloadFirst(ui);
        assertEquals(Arrays.asList("quick-start-guide.pdf", "user-manual.pdf"), names(ui.instructions));
        // Fetched instructions are cached in the database under "en" with the same names in the
        // same order.
        assertEquals(names(ui.instructions),
                names(IxtetoDatabaseManager.instance().getInstructionTable().getInstructions("en")));

        File file = new File(first.getLocalPath());
        // The download lands in Constant.schoolDirPath under the file's own name, and the whole
        // file is written: progress and max both equal its length in bytes.
        assertEquals(new File(Constant.schoolDirPath, "quick-start-guide.pdf"), file);
        assertEquals(new File(data, "files/quick-start-guide.pdf").length(), file.length());
        assertEquals(file.length(), first.getProgress());
        assertEquals(file.length(), first.getMax());
        // waiting, started and completed always reach the screen; progress is throttled by the presenter
        await(() -> ui.downloadNotifications >= 3);
    }

    @Test
    public void withoutNetworkTheDownloadedCachedInstructionsAreShown() throws Exception {
        InstructionsUi ui = attach(new InstructionsUi());
        fetchAndDownloadFirst(ui);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the fetch fails with NO_WIFI; InstructionsUi then asks for the
        // instructions kept on the phone, and only the one downloaded above is listed.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Cleared so the wait sees the offline list rather than the earlier online one.
        ui.instructions = null;
        ((SchoolPresenter.SchoolInstructionCallBack) ui.callbacks).fetchInstructions();
        await(() -> ui.instructions != null);
        assertEquals(ExceptionType.NO_WIFI, ui.failure);
        assertEquals(Arrays.asList("quick-start-guide.pdf"), names(ui.instructions));
    }

    @Test
    public void beginnerGuidesAndFaqGroupsAreFetched() throws Exception {
        final KnowledgeUi ui = attach(new KnowledgeUi());
        SchoolPresenter.SchoolKnowledgeCallBack callbacks = (SchoolPresenter.SchoolKnowledgeCallBack) ui.callbacks;
        callbacks.fetchNewGuides();
        callbacks.fetchHotFAQs();
        await(() -> ui.guides != null && ui.faqs != null);
        assertEquals(2, ui.guides.size());
        assertEquals("http://127.0.0.1:8080/guide/charging.html", ui.guides.get(0).getUrl());
        assertEquals(2, ui.faqs.size());
        assertEquals("Battery", ui.faqs.get(0).faqCategory);
        assertEquals(2, ui.faqs.get(0).questions.size());
        assertEquals("http://127.0.0.1:8080/faq/blur.html", ui.faqs.get(1).questions.get(0).getUrl());
    }

    @Test
    public void aDownloadIsPausedAndResumedFromWhereItStopped() throws Exception {
        // 256 KiB of random bytes from a fixed seed, compared byte for byte with the downloaded
        // file at the end.
        final byte[] pdf = new byte[256 * 1024];
        new Random(7).nextBytes(pdf);
        MockWebServer files = new MockWebServer();
        // Slow whole file, or the rest of it from a "Range: bytes=N-" request.
        files.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String range = request.getHeader("Range");
                if (range == null) {
                    // Throttled to 8192 bytes every 50 ms, the 262144 bytes take 32 steps, about
                    // 1.6 seconds, leaving time to pause mid-download.
                    return new MockResponse().setBody(new Buffer().write(pdf)).throttleBody(8192, 50, TimeUnit.MILLISECONDS);
                }
                // For "bytes=1000-", the substring from index 6 up to the last character gives
                // "1000", and the reply is a 206 carrying bytes 1000 to the end.
                int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
                return new MockResponse().setResponseCode(206)
                        .setBody(new Buffer().write(Arrays.copyOfRange(pdf, from, pdf.length)));
            }
        });
        files.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            InstructionsUi ui = attach(new InstructionsUi());
            // An instruction built by hand with this server's URL and the file size; initLocalPath
            // sets where it is saved, and that file is deleted so the download starts from zero.
            final DownStateSchoolCommon manual = new DownStateSchoolCommon();
            manual.setDownurl(files.url("/files/manual.pdf").toString());
            manual.setFileSize(String.valueOf(pdf.length));
            manual.initLocalPath();
            new File(manual.getLocalPath()).delete();
            SchoolPresenter.SchoolInstructionCallBack callbacks = (SchoolPresenter.SchoolInstructionCallBack) ui.callbacks;

            // In this test the clicks alternate: the first starts the download, the second pauses
            // it and the third resumes it.
            callbacks.InstructionClicked(manual, null, 0);
            await(() -> manual.getProgress() > 0);
            assertEquals(SchInstrDownState.DOWN_START, manual.getCurrentState());
            callbacks.InstructionClicked(manual, null, 0);
            await(() -> manual.getCurrentState() == SchInstrDownState.DOWN_PAUSE);
            int pausedAt = manual.getProgress();
            assertTrue(pausedAt < pdf.length);

            callbacks.InstructionClicked(manual, null, 0);
            await(() -> manual.getCurrentState() == SchInstrDownState.DOWN_SUCCESS);
            // The first recorded request is the full download; the second, sent on resume, must
            // ask for the rest starting at the paused byte count.
            files.takeRequest();
            assertEquals("bytes=" + pausedAt + "-", files.takeRequest().getHeader("Range"));
            assertTrue(Arrays.equals(pdf, Files.readAllBytes(new File(manual.getLocalPath()).toPath())));
        } finally {
            files.shutdown();
        }
    }

    @Test
    public void aServerErrorReachesTheFailedState() throws Exception {
        File videos = new File(data, "videos.json");
        File aside = new File(data, "videos.json.aside");
        // With videos.json moved aside the server fails that request; the presenter shows the
        // failed view without a failure type or a list, and the file is put back in finally.
        assertTrue(videos.renameTo(aside));
        try {
            final VideosUi ui = attach(new VideosUi());
            ((SchoolPresenter.SchoolCommonCallBack) ui.callbacks).fetchVideos();
            await(() -> ui.failed);
            assertNull(ui.videos);
            assertNull(ui.failure);
        } finally {
            assertTrue(aside.renameTo(videos));
        }
    }
}
