/*
 * Puts a 300000-byte video file on the card, opens the album, taps its video icon and checks that
 * the player screen starts playing and asked for exactly one local HTTP address ending in that
 * file's name.
 */
package com.ixteto.starlink.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixteto.R;
import com.pili.pldroid.player.widget.PLVideoView;

import org.junit.Test;

/** A video on the camera's card plays from the album. */
public class AlbumVideoTest extends AlbumScreenTest {

    @Test
    public void cardVideoPlaysFromTheAlbum() throws Exception {
        onCard("IXT_0001.MP4", 300000);
        Activity album = openAlbum();

        click(album.findViewById(R.id.iv_video));
        final Activity player = open(shadowOf(album).getNextStartedActivity());
        final PLVideoView video = (PLVideoView) player.findViewById(R.id.VideoView);
        waitFor("the video to play", video::isPlaying);
        // The media-info provider set in streamFromTheCamera adds each address the player asks for
        // to played, so exactly one entry means no second source was tried.
        assertEquals(1, played.size());
        assertTrue(played.get(0), played.get(0).startsWith("http://127.0.0.1/") && played.get(0).endsWith("IXT_0001.MP4"));
    }
}
