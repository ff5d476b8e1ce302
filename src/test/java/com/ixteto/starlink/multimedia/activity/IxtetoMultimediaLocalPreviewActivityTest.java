/*
 * Opens IxtetoMultimediaLocalPreviewActivity on the second of two photo items, using the intent
 * that actionStart builds from a plain activity. It checks that recreating the screen keeps the
 * pager on that page. It then saves the screen's state, clears MultimediaInstance.sharedObjects,
 * and expects a screen rebuilt from the saved bundle to finish at once.
 */
package com.ixteto.starlink.multimedia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ixteto.R;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.IxtetoMultimediaRecyclerAdapterItem;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** A photo of the phone's own in full screen, as the media tab's import opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class IxtetoMultimediaLocalPreviewActivityTest {

    /** The second of two photos opened, the screen turned, then the app's process gone and back. */
    @Test
    public void previewKeepsItsPageWhenTheScreenIsMadeAgain() throws Exception {
        List<IxtetoMultimediaRecyclerAdapterItem> items = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_" + i + ".jpg");
            Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
            // Each item wraps one photo file in the cache directory, with its index i as the
            // second ContentItem argument.
            items.add(new IxtetoMultimediaRecyclerAdapterItem(1, null,
                    new IxtetoMultimediaRecyclerAdapterItem.ContentItem(new AlbumItemInfoHttp(photo), i, null)));
        }
        Activity media = Robolectric.setupActivity(Activity.class);
        // Index 1 asks for the second photo; the set passed last is empty.
        IxtetoMultimediaLocalPreviewActivity.actionStart(media, 1, items, new HashSet<IxtetoMultimediaRecyclerAdapterItem>());
        ActivityController<IxtetoMultimediaLocalPreviewActivity> preview = Robolectric.buildActivity(
                IxtetoMultimediaLocalPreviewActivity.class, shadowOf(media).getNextStartedActivity()).setup();

        // Recreating is what a screen rotation does to the activity; the pager must still show
        // index 1 afterwards.
        preview.recreate();
        assertEquals(1, ((ViewPager) preview.get().findViewById(R.id.pivp_preview_media)).getCurrentItem());

        Bundle saved = new Bundle();
        preview.saveInstanceState(saved);
        // Clearing the shared objects after saving acts like the process dying: the bundle
        // survives but the items held in memory do not.
        MultimediaInstance.sharedObjects.clear();
        // A screen rebuilt only from the saved bundle has nothing to show, so it must already be
        // finishing after setup.
        assertTrue(Robolectric.buildActivity(IxtetoMultimediaLocalPreviewActivity.class).setup(saved).get().isFinishing());
    }
}
