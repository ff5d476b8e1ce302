/*
 * Drives the album request manager against the local camera's card over the SD-card HTTP paths,
 * then checks the effects on the card folder directly. One test runs the steps in order: list in
 * two pages, fetch a thumbnail, download the photo and compare bytes, delete it, then list again.
 * Each step blocks with await on a flag or list set by its callback, and every step after listing
 * uses the photo that listing found.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoAblum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixteto.sdk.IxtetoNet.CameraLinkTestBase;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.camera.CameraStandIn;

/**
 * The camera's SD card over HTTP (/sdscan, /thumbnail, file download, delete), as the album calls it.
 */
public class CameraAlbumTest extends CameraLinkTestBase {

    @Override
    protected CameraStandIn.Family family() {
        return CameraStandIn.Family.TCP;
    }

    /** Collects one list page. */
    static class Page extends IxtetoAblumRequestManager.OnMediaInfoListCallBack {
        /**
         * done is set by both success and failure, so page returns either way; total stays -1
         * unless onTotal is called.
         */
        volatile boolean done;
        int total = -1;
        List<IxtetoCameraFileInfo> files;
        Throwable failure;

        @Override public void onTotal(int total) { this.total = total; }
        @Override public void onStart() { }
        @Override public void onProgress(int cur, int count) { }
        @Override public void onFailure(Throwable e, int errorNo, String strMsg) { failure = e; done = true; }
        @Override public void onSuccess(List<IxtetoCameraFileInfo> list) { files = list; done = true; }
    }

    /**
     * Returns once either callback has run within 10 s; the caller checks the outcome.
     */
    private Page page(int offset, int count) throws InterruptedException {
        Page page = new Page();
        IxtetoAblumRequestManager.getInstance().requestMediaList(offset, count, page);
        assertTrue(await(() -> page.done, 10000));
        return page;
    }

    @Test
    public void albumListsPagesGivesThumbnailDownloadsAndDeletes() throws Exception {
        // the phone's storage: mounted, 1 GiB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        IxtetoAblumRequestManager album = IxtetoAblumRequestManager.getInstance();
        // The album is given its camera before any request is made.
        album.switchCamera(new IxtetoCamProCamera());

        // With three files on the card, offset 0 count 2 returns two entries and offset 2 count 2
        // returns the one left; the total is 3 on both pages.
        Page first = page(0, 2);
        Page second = page(2, 2);
        assertEquals(3, first.total);
        assertEquals(2, first.files.size());
        assertEquals(1, second.files.size());
        List<IxtetoCameraFileInfo> all = new ArrayList<>(first.files);
        all.addAll(second.files);
        IxtetoCameraFileInfo photo = null;
        for (IxtetoCameraFileInfo info : all) {
            assertEquals(2048, info.size);
            // If both photos are listed, photo ends as the later JPG in listing order; the video
            // is skipped.
            if (info.path.endsWith(".JPG")) {
                photo = info;
            }
        }

        final File thumb = new File(folder.getRoot(), "thumb.jpg");
        final boolean[] thumbDone = {false};
        // Success only sets the flag; the failure callback does nothing, so a failed thumbnail
        // shows up as the 10 s await timing out.
        album.getFileDetailInfo(photo, thumb.getPath(), 0, new IxtetoAblumRequestManager.OnFileInfoCallBack() {
            @Override public void onFileInfo(IxtetoCameraFileInfo fileInfo) { thumbDone[0] = true; }
            @Override public void onFailure(Throwable e, int errorNo, String strMsg) { }
        });
        assertTrue(await(() -> thumbDone[0], 10000));
        assertTrue(thumb.length() > 0);

        final File local = new File(folder.getRoot(), "download.jpg");
        final File[] downloaded = {null};
        album.doDownload(new ArrayList<>(Collections.singletonList(photo)), new IxtetoAblumRequestManager.OnMediaDownListener() {
            @Override public void onDownloading(IxtetoCameraFileInfo fileInfo, long count, long total) { }
            @Override public void onDownSuccess(IxtetoCameraFileInfo fileInfo, File file) { downloaded[0] = file; }
            @Override public void onFailure(IxtetoCameraFileInfo fileInfo, Throwable e, int errorNo, String strMsg) { }
            // The download goes to the path this returns, a file under the test's temporary root.
            @Override public String getLocalPath(IxtetoCameraFileInfo fileInfo) { return local.getPath(); }
        });
        assertTrue(await(() -> downloaded[0] != null, 10000));
        // photo.path resolves against the card root, so the downloaded bytes are compared with the
        // very file served.
        assertArrayEquals(Files.readAllBytes(new File(card, photo.path).toPath()), Files.readAllBytes(local.toPath()));
        album.stopAllDownLoad();

        final List<IxtetoCameraFileInfo> deleted = new ArrayList<>();
        album.doDelete(new ArrayList<>(Collections.singletonList(photo)), new IxtetoAblumRequestManager.OnMediaDelListener() {
            @Override public void onDelProgress(int index, int count) { }
            @Override public void onDelSuccess(List<IxtetoCameraFileInfo> list) { deleted.addAll(list); }
            @Override public void onDelFailed(List<IxtetoCameraFileInfo> list, Throwable e, int errorNo, String strMsg) { }
            // Every entry reports index 0.
            @Override public int getDelInfoIndex(IxtetoCameraFileInfo fileInfo) { return 0; }
        });
        assertTrue(await(() -> !deleted.isEmpty(), 10000));
        // After the delete callback, the file is gone from the card folder and a fresh list counts
        // 2 of the original 3.
        assertFalse(new File(card, photo.path).exists());
        assertEquals(2, page(0, 10).total);
    }
}
