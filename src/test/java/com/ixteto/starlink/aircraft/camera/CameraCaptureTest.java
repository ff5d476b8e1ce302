/*
 * Takes photos and video and changes camera settings through the aircraft screen's buttons and
 * settings popup. Each step is checked on the camera's reported settings and activity, and on
 * files counted under the card directory that CameraTestBase provides. Settings are picked through
 * pick and pickIn, which find a list row that is shown by its exact text and click it the way a
 * finger on the list would. files walks the card recursively with listAll and counts names by
 * ending, so a count covers files in any subfolder.
 */
package com.ixteto.starlink.aircraft.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Photos, video, AE lock and the settings lists on the aircraft screen against the TCP camera stand-in.
 */
public class CameraCaptureTest extends CameraTestBase {

    @Test
    public void photoSingleBurstAndRaw() throws Exception {
        tap(R.id.rl_camera_capture);
        // A single shot must leave exactly one JPG, and the burst count below builds on it.
        waitFor("one JPG on the card", () -> files(".JPG") == 1);

        ViewGroup popup = openCameraSettings();
        // Three picks in turn: the menu row, then Burst, then the photo count. Each pick waits
        // until its list is shown.
        pick(popup, screen.getString(R.string.first_level_camera_start_mode));
        pick(popup, "Burst");
        pick(popup, "3 photos");
        waitFor("burst mode", () -> "burst".equals(camera.setting("mode")));
        latestPopup().dismiss();
        idle(300);
        tap(R.id.rl_camera_capture);
        // One photo from before plus a burst of three makes four JPGs in total.
        waitFor("three more JPGs", () -> files(".JPG") == 4);
        // The format change starts only after the camera has finished the burst and is idle again.
        waitFor("the camera idle again", () -> "idle".equals(camera.activity()));

        popup = openCameraSettings();
        pick(popup, screen.getString(R.string.first_level_camera_pic_type));
        pick(popup, "RAW");
        // The camera stores RAW as "DNG" under p_type.
        waitFor("RAW format", () -> "DNG".equals(camera.setting("p_type")));
        latestPopup().dismiss();
        idle(300);
        tap(R.id.rl_camera_capture);
        // The count is "at least one" because the camera is still in burst mode and may write
        // several DNG files.
        waitFor("RAW files on the card", () -> files(".DNG") >= 1);
    }

    @Test
    public void videoRecordsWithItsTimer() throws Exception {
        tap(R.id.rl_video_capture);
        waitFor("recording", () -> "record".equals(camera.activity()));
        TextView timer = (TextView) screen.findViewById(R.id.tv_video_time);
        // Real time passes so the recording timer has counted at least one second.
        Thread.sleep(1500);
        // The pattern accepts both 00:0N and 0:0N, with N from 1 to 9, anywhere in the timer's
        // text.
        waitFor("the timer running", () -> timer.isShown() && timer.getText().toString().matches(".*0?0:0[1-9].*"));
        tap(R.id.rl_video_capture);
        waitFor("stopped", () -> "idle".equals(camera.activity()));
        waitFor("a video on the card", () -> files(".MP4") == 1);
    }

    @Test
    public void aeLockLocksAndUnlocksTheExposureButStaysLockedInM() throws Exception {
        tap(R.id.ae_lock_view);
        waitFor("AE locked", () -> "LOCK".equals(camera.setting("ae_lock")));
        // The icon is identified by the resource the drawable was created from, which the
        // Robolectric shadow keeps.
        waitFor("the lock shown", () -> aeIcon() == R.mipmap.icon_camera_right_ae_lock);
        // Locking AE must not hide the small window's sign or the compass.
        assertTrue("the small window's sign and compass still show", screen.findViewById(R.id.iv_small_sign).isShown()
                && screen.findViewById(R.id.iv_comapss_lock).isShown());
        tap(R.id.ae_lock_view);
        waitFor("AE unlocked", () -> "UNLOCK".equals(camera.setting("ae_lock")));
        waitFor("the open lock shown", () -> aeIcon() == R.mipmap.icon_camera_right_ae_un_lock);

        // in M the pilot may lock, but an unlock is refused
        tap(R.id.ll_iv_camera_iso_setting);
        latestPopup().getContentView().findViewById(R.id.rb_m).performClick();
        waitFor("M mode", () -> "M".equalsIgnoreCase(camera.setting("capture_mode")));
        latestPopup().dismiss();
        idle(500);
        tap(R.id.ae_lock_view);
        waitFor("AE locked in M", () -> aeIcon() == R.mipmap.icon_camera_right_ae_lock);
        tap(R.id.ae_lock_view);
        // In M the second tap is refused with a warning, and the camera must stay locked.
        waitFor("the refusal", () -> warnings().contains(screen.getString(R.string.camera_m_point_toast)));
        assertEquals("LOCK", camera.setting("ae_lock"));
    }

    @Test
    public void settingsPopupListsChangeTheCamera() throws Exception {
        ViewGroup popup = openCameraSettings();
        String colour = screen.getString(R.string.first_level_camera_color);
        pick(popup, colour);
        waitFor("the row Nostalgic", () -> {
            // pickIn runs once per poll. If the colour list is not shown yet, the colour row is
            // tapped again because the popup was rebuilt.
            if (pickIn(popup, "Nostalgic")) {
                return true;
            }
            // the screen rebuilt the popup on its first list as it heard the camera connect: the user taps the row again
            pickIn(popup, colour);
            return false;
        });
        waitFor("nostalgic colour", () -> "Nostalgic".equals(camera.setting("s_color")));
    }

    // --- helpers

    private int aeIcon() {
        return shadowOf(((ImageView) screen.findViewById(R.id.ae_lock_iv)).getDrawable()).getCreatedFromResId();
    }

    private int files(String ending) {
        int n = 0;
        for (File f : listAll(card, new ArrayList<>())) {
            // The name is uppercased, so ".jpg" and ".JPG" both count.
            if (f.getName().toUpperCase().endsWith(ending)) {
                n++;
            }
        }
        return n;
    }

    private static List<File> listAll(File dir, List<File> into) {
        // listFiles returns null for a missing or unreadable directory, and that directory then
        // counts as empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Subfolders are searched in depth, so files the camera puts in nested folders
                    // are counted too.
                    listAll(f, into);
                } else {
                    into.add(f);
                }
            }
        }
        return into;
    }


    /** Taps the shown list row whose text is the title, as a finger on the list does. */
    private static void pick(ViewGroup popup, String title) throws InterruptedException {
        waitFor("the row " + title + " in the popup", () -> pickIn(popup, title));
        // Pauses after each click so the next list level can be built before it is searched.
        idle(500);
    }

    private static boolean pickIn(View view, String title) {
        // Only lists that are shown are searched, so hidden lists from earlier levels of the popup
        // cannot match.
        if (view instanceof ListView && view.isShown()) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                ArrayList<View> texts = new ArrayList<>();
                // findViewsWithText also matches parts of text regardless of case, so the exact
                // text is checked below with contentEquals.
                list.getChildAt(i).findViewsWithText(texts, title, View.FIND_VIEWS_WITH_TEXT);
                for (View text : texts) {
                    if (text.isShown() && title.contentEquals(((TextView) text).getText())) {
                        // Child index i counts from the first visible row. For example, with row 3
                        // first visible, child 2 is adapter position 5.
                        int position = list.getFirstVisiblePosition() + i;
                        list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                        return true;
                    }
                }
            }
        } else if (view instanceof ViewGroup) {
            // Other view groups are searched depth-first, and the first match stops the search.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pickIn(((ViewGroup) view).getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }
}
