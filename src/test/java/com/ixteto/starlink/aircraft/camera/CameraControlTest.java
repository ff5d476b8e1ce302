/*
 * Checks the aircraft screen's preview, metering, zoom, bar-hiding and gimbal controls by sending
 * hand-built MotionEvents straight to the views. Results are read from the static
 * cameraPreviewType, the camera's settings, the aircraft's gimbal pitch, the warnings shown and
 * the read-outs. spread and lift work as a pair: spread starts a two-finger pinch and holds it,
 * returning its start time, and lift ends the gesture with that time. touch and fling also wait in
 * real time, so the app's time-based click handling sees each gesture as separate. two builds the
 * two-pointer events that the pinch helpers need.
 */
package com.ixteto.starlink.aircraft.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraPreview;

import org.junit.Test;


/**
 * The camera controls of the aircraft screen against the TCP camera stand-in.
 */
public class CameraControlTest extends CameraTestBase {

    @Test
    public void smallWindowSwapsMapAndVideo() throws Exception {
        // The static cameraPreviewType tells which view fills the screen: video at the start.
        assertEquals(IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW, IxtetoAircraftMainActivity.cameraPreviewType);
        // The small window's cover must be one a finger can hit, not hidden behind the bottom bar.
        assertAboveTheBottomBar(R.id.rl_smallwindow_cover);
        // the compass starts locked, and shows it
        ImageView compass = (ImageView) screen.findViewById(R.id.iv_comapss_lock);
        assertEquals(R.mipmap.compass_lock, shadowOf(compass.getDrawable()).getCreatedFromResId());
        tap(R.id.rl_smallwindow_cover);
        idle(500);
        assertEquals(IxtetoCameraPreview.CameraPreviewType.MAPPREVIEW, IxtetoAircraftMainActivity.cameraPreviewType);
        // After the swap the video becomes the small window, and it too must end above the bottom
        // bar.
        assertAboveTheBottomBar(R.id.custom_camera_videopreview);
        assertTrue("the map's right bar shows", screen.findViewById(R.id.iv_location).isShown());
        // The map's own compass must also show the locked icon.
        assertEquals(R.mipmap.compass_lock, shadowOf(((ImageView) screen.findViewById(R.id.iv_compass)).getDrawable()).getCreatedFromResId());
        assertTrue("the small window's sign shows", screen.findViewById(R.id.iv_small_sign).isShown());

        tap(R.id.rl_smallwindow_cover);
        idle(500);
        assertEquals(IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW, IxtetoAircraftMainActivity.cameraPreviewType);
        assertTrue("the small window's sign and compass show",
                screen.findViewById(R.id.iv_small_sign).isShown() && compass.isShown());
    }

    @Test
    public void tapMetersOnTheSpotAndIsRefusedInM() throws Exception {
        View video = screen.findViewById(R.id.custom_camera_videopreview);
        String before = camera.setting("location_meter");
        // The tap lands off-centre, at 75% across and 70% down; on a 1000 by 600 view that is
        // (750, 420).
        touch(video, video.getWidth() * 0.75f, video.getHeight() * 0.7f);
        // Success is any change from the metering value read before the tap.
        waitFor("the spot metered", () -> !before.equals(camera.setting("location_meter")));

        // the pilot picks M in the exposure popup
        tap(R.id.ll_iv_camera_iso_setting);
        latestPopup().getContentView().findViewById(R.id.rb_m).performClick();
        waitFor("M mode", () -> "M".equalsIgnoreCase(camera.setting("capture_mode")));
        latestPopup().dismiss();
        idle(500);
        touch(video, video.getWidth() / 2f, video.getHeight() / 2f);
        // The warnings are passed as the assertion message, so a failure shows what the screen did
        // say.
        assertTrue(warnings(), warnings().contains(screen.getString(R.string.camera_m_point_toast)));
    }

    @Test
    public void pinchZoomsTheCameraButNotIn4kVideo() throws Exception {
        View video = screen.findViewById(R.id.custom_camera_videopreview);
        // The fingers start 300 px apart and spread to 360 px. The camera must then report 110,
        // which the screen shows as 1.1X.
        long t = spread(video);
        waitFor("the camera zoomed in", () -> "110".equals(camera.setting("s_zoomfactor")));
        waitFor("1.1X shown", () -> text(screen.findViewById(R.id.zoom_factor)).contains("1.1X"));
        // The held fingers are lifted before the next gesture, so the preview does not still have
        // two pointers down.
        lift(video, t);

        // the camera films at 4K: once it is in video, a pinch is refused
        tap(R.id.rl_video_capture);
        waitFor("the recording timer", () -> "record".equals(camera.activity()) && screen.findViewById(R.id.tv_video_time).isShown());
        tap(R.id.rl_video_capture);
        waitFor("stopped", () -> "idle".equals(camera.activity()));
        t = spread(video);
        waitFor("the refusal", () -> warnings().contains(screen.getString(R.string.camera_zoomfactor_notify)));
        lift(video, t);
        // A refused pinch leaves the earlier zoom of 110 unchanged.
        assertEquals("110", camera.setting("s_zoomfactor"));
    }

    @Test
    public void flingUpHidesTheBarsAndDownShowsThem() throws Exception {
        View video = screen.findViewById(R.id.custom_camera_videopreview);
        // Moving from 80% down to 10% down is an upward fling, which hides the header and the
        // right bar.
        fling(video, video.getHeight() * 0.8f, video.getHeight() * 0.1f);
        waitFor("bars hidden", () -> !screen.findViewById(R.id.custom_camera_headerview).isShown()
                && !screen.findViewById(R.id.custom_camera_rightview).isShown());
        fling(video, video.getHeight() * 0.1f, video.getHeight() * 0.8f);
        waitFor("bars shown", () -> screen.findViewById(R.id.custom_camera_headerview).isShown()
                && screen.findViewById(R.id.custom_camera_rightview).isShown());
    }

    @Test
    public void gimbalPopupTiltsTheCameraDown() throws Exception {
        tap(R.id.rl_camera_angle);
        View down = latestPopup().getContentView().findViewById(R.id.angle_bottom_bg);
        long t = SystemClock.uptimeMillis();
        // The press at (5, 5) falls inside the down button's own area.
        down.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        down.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        // The tilt counts as done when the aircraft reports a gimbal pitch of 90.
        waitFor("the gimbal down", () -> aircraft.gimbalPitch == 90);
        waitFor("90 degrees shown", () -> text(screen.findViewById(R.id.tv_camera_angle_num)).contains("90"));
    }

    // --- helpers

    /** The view is one a finger can hit and ends above the bottom bar. */
    private void assertAboveTheBottomBar(int id) {
        View view = screen.findViewById(id);
        assertTappable(view);
        int[] at = new int[2], bar = new int[2];
        view.getLocationOnScreen(at);
        screen.findViewById(R.id.custom_camera_bottomview).getLocationOnScreen(bar);
        // The view's bottom edge must not pass the bar's top. For example, a view at y 500 that is
        // 200 tall ends at 700 and passes against a bar at 720.
        assertTrue(view + " ends above the bottom bar", at[1] + view.getHeight() <= bar[1]);
    }

    /** Two fingers spread apart on the picture and held there; the gesture's start time. */
    private static long spread(View video) {
        float cx = video.getWidth() / 2f, cy = video.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 150, cy, 0));
        // The second finger goes down as pointer index 1, which is shifted into the action's
        // pointer-index bits.
        video.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 150));
        // Both fingers move out to 180 px each side of the centre and stay down.
        video.dispatchTouchEvent(two(t, MotionEvent.ACTION_MOVE, cx, cy, 180));
        return t;
    }

    /** The two fingers of the gesture started at t lifted again. */
    private static void lift(View video, long t) {
        float cx = video.getWidth() / 2f, cy = video.getHeight() / 2f;
        // Pointer 1 lifts first, then the last finger lifts with ACTION_UP at cx - 180, where the
        // move left it.
        video.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 180));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx - 180, cy, 0));
        idle(300);
    }

    /** A tap on the picture; it counts as a click for the app's 500 ms double-tap guard (real time). */
    private static void touch(View view, float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
        // The real-time pause after the looper idle is longer than the app's 500 ms guard, so the
        // next tap is not taken as a double tap.
        Thread.sleep(600);
    }

    private static void fling(View view, float fromY, float toY) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // The swipe covers its whole distance in 50 ms through a midpoint, fast enough to count as
        // a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, toY, 0));
        idle(600);
        Thread.sleep(500);
    }

    /** Two fingers either side of (cx, cy), half apart each. */
    private static MotionEvent two(long t, int action, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? cx - half : cx + half;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Builds a two-pointer event with the given action, whose down time t ties it to the
        // gesture and whose event time is now.
        return MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

}
