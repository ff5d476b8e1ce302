/*
 * Opens the full-screen album preview from the aircraft screen once the camera is ready, and works
 * it against files written straight into the card's media folder. photos() names files IXT_0001
 * upward, each one a minute older than the last, so the lowest number is newest and comes first.
 * openAlbum drains started intents until the preview's own, opens it and waits for a title
 * beginning "(", and closeAlbum destroys it after each test so no later camera events reach it.
 * click() idles and then sleeps past the double-tap guard; dialog() and toast() read what the
 * latest dialog and toast say.
 */
package com.ixteto.starlink.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;
import com.ixteto.starlink.aircraft.camera.utils.CameraUtils;
import com.ixteto.starlink.album.activity.IxtetoAlbumPreviewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The camera's SD card in full screen (album icon of the aircraft screen's right bar): paging, download
 * (and its refusal of RAW files), delete and share, against the camera stand-in's card.
 */
public class AlbumPreviewTest extends AircraftScreenTestBase {

    /**
     * Null when a test never opened the album; closeAlbum checks for that.
     */
    private IxtetoAlbumPreviewActivity album;

    /** The album goes away with the test, as when the user leaves it, so it hears no later camera events. */
    @After
    public void closeAlbum() {
        // Destroys only an album that was opened and is not yet destroyed.
        if (album != null && !album.isDestroyed()) {
            new Instrumentation().callActivityOnDestroy(album);
        }
    }

    /** Puts photos on the card, IXT_0001 the newest, as the camera names them. */
    private File[] photos(int count, String ext) throws Exception {
        File dir = new File(card, "DCIM/100MEDIA");
        dir.mkdirs();
        File[] out = new File[count];
        // Times start an hour ago and step back a minute per index. With a count of 3, IXT_0001 is
        // 60 minutes old, IXT_0002 61 and IXT_0003 62.
        long now = System.currentTimeMillis() - 3600_000;
        for (int i = 0; i < count; i++) {
            out[i] = new File(dir, String.format("IXT_%04d.%s", i + 1, ext));
            BufferedImage picture = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
            // One white pixel at column i % 32 makes up to 32 photos differ in content, which
            // matters where files are compared byte for byte.
            picture.setRGB(i % 32, 0, 0xffffff);
            ImageIO.write(picture, "jpg", out[i]);
            out[i].setLastModified(now - i * 60_000L);
        }
        return out;
    }

    /** The camera's buttons of the right bar turn on once the camera is connected and idle. */
    private void cameraReady() throws InterruptedException {
        // Waits for both the camera-link flag and the ISO button being enabled, then idles 500 ms
        // more.
        waitFor("the camera link", () -> CameraUtils.isCameraConnect() && screen.findViewById(R.id.ll_iv_camera_iso_setting).isEnabled());
        idle(500);
    }

    /** The user taps the album icon once the camera is connected; the preview loads its first page. */
    private void openAlbum() throws Exception {
        cameraReady();
        tap(R.id.iv_album);
        Intent next;
        // Skips intents for other activities. Running out before reaching the preview's intent
        // means the tap opened no album.
        do {
            next = shadowOf(screen).getNextStartedActivity();
        } while (next != null && !IxtetoAlbumPreviewActivity.class.getName().equals(next.getComponent().getClassName()));
        if (next == null) {
            throw new AssertionError("the album did not open");
        }
        album = (IxtetoAlbumPreviewActivity) open(next);
        // The title holds a position such as (1/50), so an opening parenthesis shows the first
        // page has loaded.
        waitFor("the first page", () -> title().startsWith("("));
    }

    private String title() {
        return ((TextView) album.findViewById(R.id.tv_title)).getText().toString();
    }

    private void click(int id) throws InterruptedException {
        album.findViewById(id).performClick();
        idle(300);
        // the app's double-tap guard wants 500 ms (real time) between taps
        Thread.sleep(500);
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", dialog != null && dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String toast() {
        // Gives an empty string when no toast has shown, so an equals check fails and the wait
        // goes on.
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Files under the app's folder with the given content. */
    private static boolean savedOnPhone(String folder, byte[] content) throws Exception {
        // A null from listFiles, for a folder not yet created, is treated as empty, so the result
        // stays false until a copy lands.
        File[] files = new File(Environment.getExternalStorageDirectory(), "StarLink/CamPro/" + folder).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isFile() && Arrays.equals(content, Files.readAllBytes(f.toPath()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void albumShowsFiftyFilesAndThePullAtTheEndLoadsTheRest() throws Exception {
        photos(52, "JPG");
        openAlbum();

        // The card holds 52 photos, but the first page loads 50, and the title counts only loaded
        // files.
        assertTrue(title(), title().startsWith("(1/50)"));
        ViewPager pager = (ViewPager) ((PullToRefreshBase<?>) album.findViewById(R.id.vp_preview_media)).getRefreshableView();
        assertEquals(50, pager.getAdapter().getCount());

        // the user pulls past the last picture
        ((PullToRefreshBase<?>) album.findViewById(R.id.vp_preview_media)).setRefreshing();
        // After the pull, the count grows to the card's 52 while the position stays at 1.
        waitFor("the next page", () -> title().startsWith("(1/52)"));
        assertEquals(52, pager.getAdapter().getCount());
    }

    @Test
    public void downloadSavesThePhotoToThePhoneAndRefusesARawFile() throws Exception {
        File photo = photos(1, "JPG")[0];
        // A RAW file of 4096 zero bytes, one minute older than the photo, so it comes second in
        // the order.
        File raw = new File(card, "DCIM/100MEDIA/IXT_0002.DNG");
        Files.write(raw.toPath(), new byte[4096]);
        raw.setLastModified(photo.lastModified() - 60_000);
        openAlbum();

        click(R.id.iv_download);
        // A toast reports the download. The copy is then found on the phone by its bytes, not its
        // name.
        waitFor("the download", () -> toast().equals(album.getString(R.string.multimedia_download_success)));
        byte[] content = Files.readAllBytes(photo.toPath());
        waitFor("the copy in the phone's album", () -> {
            try {
                // savedOnPhone throws checked exceptions, which the lambda wraps in an
                // AssertionError.
                return savedOnPhone("Dcim", content);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // the RAW file, chosen in the thumbnail strip, is not downloaded
        RecyclerView strip = (RecyclerView)
                ((PullToRefreshBase<?>) album.findViewById(R.id.rv_preview_media)).getRefreshableView();
        assertFalse("a photo's thumbnail has no video mark",
                strip.findViewHolderForLayoutPosition(3).itemView.findViewById(R.id.img_is_video).isShown());
        // The holder at layout position 4 is the thumbnail that selects the RAW file, as the title
        // (2/2) then confirms.
        strip.findViewHolderForLayoutPosition(4).itemView.findViewById(R.id.iv_preview_media).performClick();
        idle(1000);
        waitFor("the RAW file chosen", () -> title().startsWith("(2/2)"));
        // A RAW file is refused with the check-failed dialog text, not downloaded.
        click(R.id.iv_download);
        assertEquals(album.getString(R.string.multimedia_download_check_failed_notify_content),
                text(dialog(), R.id.edit_dg_content));
    }

    @Test
    public void albumWaitsForTheRecordingAndDownloadRefusesItsHdVideo() throws Exception {
        // the user records a few seconds of 4K video with the camera's record button
        cameraReady();
        // The first tap starts recording, and the shown video timer proves it has started.
        tap(R.id.rl_video_capture);
        waitFor("the recording", () -> screen.findViewById(R.id.tv_video_time).isShown());
        // the album does not open while the camera records
        tap(R.id.iv_album);
        // The refusal is found as text anywhere in the screen's window, and no activity is
        // started.
        String recording = screen.getString(R.string.camera_album_record_toast);
        waitFor("the warning " + recording, () -> shows(screen.getWindow().getDecorView(), recording));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        // About a second of recording before the second tap stops it.
        Thread.sleep(1000);
        tap(R.id.rl_video_capture);
        // list() gives null until the folder exists. After that, exactly one file must be there,
        // ending in MP4 or MOV in any case.
        waitFor("the video on the card", () -> new File(card, "DCIM/100MEDIA").list() != null);
        String[] onCard = new File(card, "DCIM/100MEDIA").list();
        assertEquals(1, onCard.length);
        assertTrue(onCard[0], onCard[0].toUpperCase().endsWith(".MP4") || onCard[0].toUpperCase().endsWith(".MOV"));
        openAlbum();
        // the strip's thumbnail tells the video's size
        idle(2000);
        // The photo-info button stays hidden on a video's page.
        assertFalse("a video's page offers no photo info", album.findViewById(R.id.iv_info).isShown());

        click(R.id.iv_download);

        // The HD video is refused with the same text as the RAW file.
        assertEquals(album.getString(R.string.multimedia_download_check_failed_notify_content),
                text(dialog(), R.id.edit_dg_content));
    }

    @Test
    public void videoStillWaitingForItsSizeOutlivesTheCameraGoingOff() throws Exception {
        // a video the camera did not record: the card tells no size for it, so the page keeps asking
        File dir = new File(card, "DCIM/100MEDIA");
        dir.mkdirs();
        // 4096 zero bytes under an MP4 name, written straight to the card without the camera.
        Files.write(new File(dir, "IXT_0001.MP4").toPath(), new byte[4096]);
        openAlbum();
        idle(1000);

        // The camera stops while the page still waits for the size. The album must show the
        // disconnect info and, after another second, still not be finishing.
        camera.stop();
        String lost = album.getString(R.string.multimedia_disconnect_info);
        waitFor("the album told of the lost camera", () -> lost.equals(((TextView) album.findViewById(R.id.tv_info)).getText().toString()));
        idle(1000);
        assertFalse(album.isFinishing());
    }

    @Test
    public void deleteAfterConfirmRemovesTheFileFromTheCard() throws Exception {
        File[] files = photos(2, "JPG");
        openAlbum();

        // The delete acts on the first page, the newest file, files[0]. After confirming, only
        // files[1] must remain and the title must read (1/1).
        click(R.id.iv_delete);
        dialog().findViewById(R.id.tv_ok).performClick();
        waitFor("the delete", () -> toast().equals(album.getString(R.string.delete_success)));

        assertFalse(files[0].exists());
        assertTrue(files[1].exists());
        assertTrue(title(), title().startsWith("(1/1)"));
    }

    @Test
    public void shareDownloadsThePhotoFirstThenOpensTheChooser() throws Exception {
        File photo = photos(1, "JPG")[0];
        openAlbum();

        // Sharing a file that is not downloaded yet first asks to download it. Its OK button
        // downloads the file and then opens the chooser.
        click(R.id.iv_preview_share);
        Dialog ask = dialog();
        assertEquals(album.getString(R.string.album_share_file_not_download), text(ask, R.id.edit_dg_content));
        ask.findViewById(R.id.tv_ok).performClick();

        Intent[] chooser = {null};
        // The assignment inside the lambda stores each polled intent, so the first non-null one is
        // kept.
        waitFor("the share chooser", () -> (chooser[0] = shadowOf(album).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be a file whose bytes equal the photo on the card.
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(uri.getPath()).toPath())));
    }
}
