package com.ixteto.starlink.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;
import com.pili.pldroid.player.widget.PLVideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The camera's album, entered from the aircraft screen's right bar, against the camera stand-in's card. */
public class AlbumTest extends AircraftScreenTestBase {

    /** The addresses the phone's player asked for. */
    private final List<String> played = new ArrayList<>();

    @Before
    public void grantStorageAndStreamFromTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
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

    private File onCard(String name, int bytes) throws Exception {
        File file = new File(card, "DCIM/100MEDIA/" + name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    private Activity openAlbum() throws Exception {
        tap(R.id.iv_album);
        final Activity album = open(shadowOf(screen).getNextStartedActivity());
        waitFor("the album's list", () -> album.findViewById(R.id.iv_video) != null
                && album.findViewById(R.id.iv_video).getVisibility() == View.VISIBLE);
        return album;
    }

    @Test
    public void cardVideoPlaysFromTheAlbum() throws Exception {
        onCard("IXT_0001.MP4", 300000);
        Activity album = openAlbum();

        album.findViewById(R.id.iv_video).performClick();
        idle(300);
        final Activity player = open(shadowOf(album).getNextStartedActivity());
        final PLVideoView video = (PLVideoView) player.findViewById(R.id.VideoView);
        waitFor("the video to play", video::isPlaying);
        assertEquals(1, played.size());
        assertTrue(played.get(0), played.get(0).startsWith("http://127.0.0.1/") && played.get(0).endsWith("IXT_0001.MP4"));
    }
}
