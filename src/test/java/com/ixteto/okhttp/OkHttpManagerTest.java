/*
 * Runs OkHttpManager against a MockWebServer on the loopback interface, checking each HTTP verb,
 * the bytes and headers sent, upload and download progress, cancellation, HTTP errors and retries.
 * MockWebServer serves enqueued responses first in, first out, so each test queues its responses
 * in the order its calls will take them. Recorder captures every callback, and await pumps
 * Robolectric's main looper until a callback lands, because results are delivered through the main
 * thread. One shared manager serves every test except the retry test, which also builds its own.
 */
package com.ixteto.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixteto.okhttp.callback.ProgressCallBack;
import com.ixteto.okhttp.callback.ResponseInterface;
import com.ixteto.okhttp.model.FormParams;
import com.ixteto.okhttp.model.Headers;
import com.ixteto.okhttp.model.Mutlipart;
import com.ixteto.okhttp.request.OKCancelable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class OkHttpManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MockWebServer server;
    /**
     * Built with Builder defaults. In the retry test, this manager ends in failure after a single
     * dropped connection.
     */
    private final OkHttpManager manager = new OkHttpManager.Builder().build();

    /** Remembers what reached the callback, and on which thread. */
    static class Recorder<T> extends ProgressCallBack<T> {
        boolean started, done, onMainThread;
        T result;
        Throwable failure;
        long lastProgress, progressTotal;

        @Override public void onStart() { started = true; }
        @Override public void onSuccess(T t) { result = t; finish(); }
        @Override public void onFailure(Throwable throwable) { failure = throwable; finish(); }
        @Override public void Progress(long chRead, long conLen) { lastProgress = chRead; progressTotal = conLen; }

        /**
         * Reads the thread at the moment the final callback runs; the GET test asserts it is the
         * main thread.
         */
        private void finish() {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, so tests never clash on a fixed one; server.url
        // then builds URLs with the chosen port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Each pass idles the main looper so callbacks posted to it run; without that, Robolectric
     * would leave them queued and done would never turn true. The 5 ms sleep gives the HTTP thread
     * time to progress, and the loop gives up after 10 s.
     */
    private static void await(Recorder<?> recorder) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("callback not reached", recorder.done);
    }

    @Test
    public void getSendsHeadersAndParametersAndGivesTheBodyOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        Headers headers = new Headers().put("X-Token", "abc");
        FormParams params = new FormParams().addForm("path", "/DCIM/a b.jpg").addForm("type", "0");
        Recorder<String> recorder = new Recorder<>();

        manager.get(server.url("/thumbnail").toString(), headers, params, recorder);
        await(recorder);

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // Query values are form-encoded: "/DCIM/a b.jpg" becomes %2FDCIM%2Fa+b.jpg, with each
        // slash as %2F and the space as +.
        assertEquals("/thumbnail?path=%2FDCIM%2Fa+b.jpg&type=0", request.getPath());
        assertEquals("abc", request.getHeader("X-Token"));
        assertTrue(recorder.started);
        assertTrue(recorder.onMainThread);
        assertEquals("hello", recorder.result);
    }

    @Test
    public void postSendsAFormAndAStringBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        server.enqueue(new MockResponse().setBody("ok"));
        Recorder<String> form = new Recorder<>();
        Recorder<String> json = new Recorder<>();

        // A null Headers is accepted here; the second post passes an empty Headers together with a
        // content type and a raw string body.
        manager.post(server.url("/center").toString(), null, new FormParams().addForm("a", "queryProducts").addForm("usercode", "u 1"), form);
        await(form);
        manager.post(server.url("/camera").toString(), new Headers(), "application/json;charset=utf-8", "{\"msg_id\":1}", json);
        await(json);

        RecordedRequest formRequest = server.takeRequest();
        assertEquals("POST", formRequest.getMethod());
        // In the form body the space in "u 1" is sent as %20, unlike the + used in the GET query
        // above.
        assertEquals("a=queryProducts&usercode=u%201", formRequest.getBody().readUtf8());
        assertTrue(formRequest.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        assertEquals("{\"code\":0}", form.result);
        RecordedRequest jsonRequest = server.takeRequest();
        assertEquals("{\"msg_id\":1}", jsonRequest.getBody().readUtf8());
        assertTrue(jsonRequest.getHeader("Content-Type").startsWith("application/json"));
    }

    @Test
    public void uploadSendsTheMultipartFileAndReportsProgress() throws Exception {
        File file = folder.newFile("record.zip");
        byte[] content = new byte[20000];
        // Fills the file with the byte cycle 0..255 repeated, so the bytes are not all the same
        // value.
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(content); }
        server.enqueue(new MockResponse().setBody("uploaded"));
        Mutlipart mutlipart = new Mutlipart();
        mutlipart.setType("multipart/form-data");
        mutlipart.addPart("a", "uploadFlyRecord");
        mutlipart.addPart("userfile", file.getName(), "application/octet-stream", file);
        Recorder<String> recorder = new Recorder<>();

        manager.uploadCancelable(server.url("/center").toString(), null, mutlipart, recorder);
        await(recorder);

        RecordedRequest request = server.takeRequest();
        // ISO-8859-1 maps each byte to exactly one char, so the binary file part cannot break the
        // decoding of the text searched below.
        String body = request.getBody().readString(java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"a\""));
        assertTrue(body.contains("filename=\"record.zip\""));
        // The body exceeds the 20000 file bytes because it also carries the "a" part and the part
        // headers. Progress must report that full body size as its total and reach it in its last
        // call.
        assertTrue(request.getBodySize() > content.length);
        assertEquals(request.getBodySize(), recorder.progressTotal);
        assertEquals(recorder.progressTotal, recorder.lastProgress);
        assertEquals("uploaded", recorder.result);
    }

    @Test
    public void headAnswersWithTheStatusItself() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200));
        server.enqueue(new MockResponse().setResponseCode(404));
        Recorder<Boolean> found = headRecorder();
        Recorder<Boolean> missing = headRecorder();

        manager.head(server.url("/video_THM.mp4").toString(), null, found);
        await(found);
        manager.head(server.url("/gone.mp4").toString(), null, missing);
        await(missing);

        // takeRequest returns requests in arrival order, so only the first HEAD request's method
        // is checked.
        assertEquals("HEAD", server.takeRequest().getMethod());
        assertTrue(found.result);
        assertFalse(missing.result);
        assertNull(missing.failure);
    }

    /**
     * This convert maps the response to isSuccess, so the 404 reaches onSuccess with false and
     * failure stays null. The 500 in anHttpErrorReachesTheFailureCallback, which has no such
     * convert, reaches onFailure instead.
     */
    private static Recorder<Boolean> headRecorder() {
        return new Recorder<Boolean>() {
            @Override
            public Boolean convert(ResponseInterface response) {
                return response.isSuccess();
            }
        };
    }

    @Test
    public void deleteSendsADeleteRequest() throws Exception {
        server.enqueue(new MockResponse().setBody("deleted"));
        Recorder<String> recorder = new Recorder<>();

        manager.delete(server.url("/file/1").toString(), new Headers().put("X-Token", "t"), recorder);
        await(recorder);

        RecordedRequest request = server.takeRequest();
        assertEquals("DELETE", request.getMethod());
        assertEquals("t", request.getHeader("X-Token"));
        assertEquals("deleted", recorder.result);
    }

    @Test
    public void downloadWritesTheFileWithProgressAndCanBeRefusedBeforeWriting() throws Exception {
        byte[] content = new byte[30000];
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(content)));
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(content)));
        // The Temp directory does not exist yet, so the length check further down only passes if
        // download creates the parent directory.
        File target = new File(folder.getRoot(), "Temp/a.jpg");
        File refused = new File(folder.getRoot(), "b.jpg");
        Recorder<File> recorder = new Recorder<>();
        // Returns true for any announced length of 1000 bytes or more. The 30000-byte body
        // therefore triggers onFailure, and b.jpg is never created.
        Recorder<File> interrupted = new Recorder<File>() {
            @Override
            public boolean onInterrupt(ResponseInterface response) {
                return response.getContentLength() >= 1000;
            }
        };

        manager.download(server.url("/a.jpg").toString(), target.getPath(), recorder);
        await(recorder);
        manager.download(server.url("/b.jpg").toString(), refused.getPath(), false, interrupted);
        await(interrupted);

        assertEquals(target, recorder.result);
        assertEquals(content.length, target.length());
        assertEquals(content.length, recorder.lastProgress);
        assertTrue(interrupted.failure != null);
        assertFalse(refused.exists());
    }

    @Test
    public void cancellingARequestEndsItInFailureWithoutSuccess() throws Exception {
        // Holding the headers back 3 s keeps the download in flight. takeRequest blocks until the
        // server has received the request, so cancel always acts on a request that has already
        // been sent.
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(3, TimeUnit.SECONDS));
        Recorder<File> recorder = new Recorder<>();

        OKCancelable cancelable = manager.downloadCancelable(server.url("/center").toString(),
                new File(folder.getRoot(), "c.zip").getPath(), new FormParams().addForm("a", "downloadFlyrecordFile"), recorder);
        server.takeRequest();
        cancelable.cancel();
        await(recorder);

        assertNull(recorder.result);
        // A cancelled call must end in onFailure with an IOException and must never reach
        // onSuccess.
        assertTrue(recorder.failure instanceof java.io.IOException);
    }

    @Test
    public void anHttpErrorReachesTheFailureCallback() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        Recorder<String> recorder = new Recorder<>();

        manager.get(server.url("/UpdateService").toString(), null, recorder);
        await(recorder);

        assertNull(recorder.result);
        // The failure message must carry the status code 500.
        assertTrue(recorder.failure.getMessage().contains("500"));
    }

    @Test
    public void aRequestThatLosesItsConnectionIsTriedAgainUpToTheRetryCount() throws Exception {
        // Responses are consumed in queue order. The retrying manager takes the first two (a
        // disconnect, then "second try"), and the shared manager takes the third disconnect.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setBody("second try"));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        Recorder<String> retried = new Recorder<>();
        Recorder<String> single = new Recorder<>();

        new OkHttpManager.Builder().setRetryCount(1).build().get(server.url("/a").toString(), null, retried);
        await(retried);
        manager.get(server.url("/b").toString(), null, single);
        await(single);

        assertEquals("second try", retried.result);
        assertTrue(single.failure != null);
    }
}
