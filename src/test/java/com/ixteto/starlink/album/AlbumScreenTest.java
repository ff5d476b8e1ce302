package com.ixteto.starlink.album;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The camera's album, entered from the aircraft screen's right bar, against the camera stand-in's card.
 * One test per class: the aircraft screen's start (AircraftScreenTestBase) runs once per JVM.
 */
public abstract class AlbumScreenTest extends AircraftScreenTestBase {

    /** The addresses the phone's player asked for. */
    protected final List<String> played = new ArrayList<>();

    @Before
    public void streamFromTheCamera() {
        // a phone whose storage is mounted with free space (1 GiB)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        // the platform's player under the host: it plays what the address serves (asked over HTTP), else fails
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                String address = (String) field.get(source);
                played.add(address);
                HttpURLConnection http = (HttpURLConnection) new URL(address).openConnection();
                http.setRequestMethod("HEAD");
                return http.getResponseCode() == 200 ? new ShadowMediaPlayer.MediaInfo(5000, 0) : null;
            } catch (Exception e) {
                return null;
            }
        });
    }

    protected File onCard(String name, int bytes) throws Exception {
        File file = new File(card, "DCIM/100MEDIA/" + name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    protected Activity openAlbum() throws Exception {
        tap(R.id.iv_album);
        final Activity album = open(shadowOf(screen).getNextStartedActivity());
        waitFor("the album's list", () -> album.findViewById(R.id.iv_video) != null
                && album.findViewById(R.id.iv_video).getVisibility() == View.VISIBLE);
        return album;
    }

    /** Opens the album's grid (album preview, then "album") over photos on the card. */
    protected Activity openGrid(int photos) throws Exception {
        for (int i = 1; i <= photos; i++) {
            BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            File file = onCard("IXT_000" + i + ".JPG", 0);
            ImageIO.write(picture, "jpg", file);
            file.setLastModified(System.currentTimeMillis() - 60000 + i * 1000);
        }
        tap(R.id.iv_album);
        Activity preview = open(shadowOf(screen).getNextStartedActivity());
        waitFor("the preview's list", () -> preview.findViewById(R.id.piv_preview_photo) != null);
        click(preview.findViewById(R.id.tv_album));
        return open(shadowOf(preview).getNextStartedActivity());
    }

    /** A user's tap: on a shown, enabled view, apart from the last by more than the app's guard against double taps (500 ms). */
    protected static void click(View view) throws InterruptedException {
        assertTrue(view.isShown() && view.isEnabled());
        Thread.sleep(600);
        view.performClick();
    }

    protected static List<View> cells(Activity grid) {
        List<View> cells = new ArrayList<>();
        RecyclerView list = ((PullToRefreshRecyclerView) grid.findViewById(R.id.prrv_media)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_thumb) != null) {
                cells.add(list.getChildAt(i));
            }
        }
        return cells;
    }

}
