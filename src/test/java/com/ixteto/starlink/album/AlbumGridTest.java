/*
 * Tests the album grid, reached through the preview screen, over two photos written to the card.
 * It waits until both cells show decoded bitmaps, selects the first, shares it and checks that the
 * chooser carries a non-empty file, then selects the second and deletes it. Taps go through
 * AlbumScreenTest.click, which waits past the app's double-tap guard, and cells() counts only list
 * children that have a thumbnail view.
 */
package com.ixteto.starlink.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.ixteto.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The album's date grid: thumbnails, select, share, delete. */
public class AlbumGridTest extends AlbumScreenTest {

    @Test
    public void gridShowsThumbnailsAndSharesAndDeletesTheSelected() throws Exception {
        final Activity grid = openGrid(2);
        waitFor("two cells with thumbnails", () -> cells(grid).size() == 2
                && ((ImageView) cells(grid).get(0).findViewById(R.id.iv_thumb)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) cells(grid).get(1).findViewById(R.id.iv_thumb)).getDrawable() instanceof BitmapDrawable);
        click(grid.findViewById(R.id.tv_select));
        click(cells(grid).get(0));
        idle(1000);
        // Only the tapped first cell shows its mark. The second cell's mark is invisible rather
        // than gone.
        assertEquals(View.VISIBLE, cells(grid).get(0).findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.INVISIBLE, cells(grid).get(1).findViewById(R.id.iv_select).getVisibility());

        click(grid.findViewById(R.id.iv_share));
        // Sharing asks for confirmation first; its OK button goes ahead.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        final Intent[] chooser = new Intent[1];
        // Started intents are drained one by one until a chooser appears, since other activities
        // may start first. The one-element array lets the lambda hand the intent out.
        waitFor("the share chooser", () -> {
            Intent started = shadowOf(grid).getNextStartedActivity();
            if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) {
                chooser[0] = started;
            }
            return chooser[0] != null;
        });
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).length() > 0);
        // Returning RESULT_OK to the chooser ends the share before the grid is used again.
        shadowOf(grid).receiveResult(chooser[0], Activity.RESULT_OK, null);
        idle(1000);

        click(grid.findViewById(R.id.tv_select));
        click(cells(grid).get(1));
        idle(1000);
        click(grid.findViewById(R.id.iv_delete));
        // The delete is confirmed in a popup window, and clicking its content view confirms it.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // One of the two photos must remain in the folder, and the grid must drop to a single
        // cell.
        waitFor("one photo left on the card", () -> new File(card, "DCIM/100MEDIA").list().length == 1);
        waitFor("one cell left", () -> cells(grid).size() == 1);
    }
}
