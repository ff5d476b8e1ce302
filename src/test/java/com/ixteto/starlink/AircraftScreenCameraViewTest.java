package com.ixteto.starlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.camera.CameraTestBase;
import com.ixteto.starlink.aircraft.camera.popupwindow.histogram.FloatHistoChartView;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraVideoPreview;
import com.ixteto.video.decoder.VideoDecoder;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera views of the aircraft screen: the right bar and its gimbal popup, and the camera settings' General tab
 * switches (histogram window, over-exposure warning, grid), as a user reaches them once the camera is connected
 * (the screen rebuilds an open settings popup when it hears the camera connect, and draws no grid before the
 * camera's status is read).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AircraftScreenCameraViewTest extends CameraTestBase {

    @Test
    public void rightBarButtonsLieInsideTheScreenAndTheSettingsPopupLeavesThemFree() throws Exception {
        View root = screen.getWindow().getDecorView();
        int barTop = top(screen.findViewById(R.id.custom_camera_bottomview));
        int rightBarLeft = Integer.MAX_VALUE;
        for (int id : new int[]{R.id.ll_iv_camera_iso_setting, R.id.custom_ixteto_camera_video_button_view,
                R.id.rl_camera_angle, R.id.ll_iv_camera_setting, R.id.iv_album}) {
            View button = screen.findViewById(id);
            int[] at = new int[2];
            button.getLocationOnScreen(at);
            String name = screen.getResources().getResourceEntryName(id);
            assertTrue(name + " shown with a size", button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
            assertTrue(name + " inside the screen, above the bottom bar: " + at[0] + "," + at[1] + " " + button.getWidth() + "x" + button.getHeight(),
                    at[0] >= 0 && at[1] >= 0 && at[0] + button.getWidth() <= root.getWidth() && at[1] + button.getHeight() <= barTop);
            rightBarLeft = Math.min(rightBarLeft, at[0]);
        }

        // the popup window stands x from the screen's right edge (Gravity.RIGHT), as Android places it
        View popup = openCameraSettings().getRootView();
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) popup.getLayoutParams();
        assertEquals(Gravity.RIGHT, window.gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        int right = root.getWidth() - window.x;
        assertTrue("the settings popup fits left of the right bar: " + popup.getWidth() + " wide, ending at " + right
                + ", bar from " + rightBarLeft, right - popup.getWidth() >= 0 && right <= rightBarLeft);
    }

    @Test
    public void gimbalPopupArrowsTiltTheGimbalDownAndUp() throws Exception {
        tap(R.id.rl_camera_angle);
        View control = latestPopup().getContentView();
        View up = control.findViewById(R.id.angle_top_bg);
        View down = control.findViewById(R.id.angle_bottom_bg);
        assertTappable(up);
        assertTappable(down);
        slide(down);
        waitFor("the gimbal pointing down", () -> aircraft.gimbalPitch == 90);
        slide(up);
        waitFor("the gimbal level again", () -> aircraft.gimbalPitch == 0);
    }

    @Test
    public void histogramSwitchOpensTheHistogramWindowDrawnFromTheCamerasData() throws Exception {
        ViewGroup popup = openCameraSettings();
        popup.findViewById(R.id.rb_setting).performClick();
        idle(300);
        View histogram = row(popup, R.string.first_level_general_histogram).findViewById(R.id.ss_camera_setting_value);
        assertTappable(histogram);
        slide(histogram);

        waitFor("the histogram window", () -> histogramWindow() != null && histogramWindow().isShown());
        assertTappable(histogramWindow().findViewById(R.id.oncancelButton));
        // the camera's picture at EV 0 peaks in the middle of its 64 levels: the line's highest point
        // lies there once the window draws the camera's histogram (64 zeros draw no line at all)
        waitFor("the camera's histogram drawn", () -> {
            int peak = highestPointColumn(((ViewGroup) histogramWindow().findViewById(R.id.histo_chart_view)).getChildAt(0));
            return Math.abs(peak - 32) <= 3;
        });
    }

    @Test
    public void overExposureAndGridFollowTheirSettings() throws Exception {
        // the live view's surface comes up on its first hardware-drawn frame, which Robolectric
        // does not draw: hand it over as Android would, so the video decoder runs behind the view
        TextureView live = (TextureView) ((ViewGroup) screen.findViewById(R.id.custom_camera_videopreview)).getChildAt(0);
        live.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), live.getWidth(), live.getHeight());
        idle(300);
        ViewGroup popup = openCameraSettings();
        popup.findViewById(R.id.rb_setting).performClick();
        idle(300);
        slide(row(popup, R.string.first_level_general_over_exposure_warning).findViewById(R.id.ss_camera_setting_value));
        waitFor("the over-exposure warning on", () -> overExposureShown());

        row(popup, R.string.first_level_general_grid).performClick();
        idle(300);
        View gridLines = row(popup, "Grid lines");
        gridLines.performClick();
        View grids = ((IxtetoCameraVideoPreview) screen.findViewById(R.id.custom_camera_videopreview)).getIv_grids();
        waitFor("grid lines over the live view", () -> grids.getVisibility() == View.VISIBLE);
    }

    @Test
    public void customStyleStepsTheChosenValueOnTheCamera() throws Exception {
        ViewGroup popup = openCameraSettings();
        row(popup, R.string.first_level_camera_style).performClick();
        waitFor("the style list", () -> latestPopup().getContentView().findViewById(R.id.photo_style_custom) != null);
        View custom = latestPopup().getContentView().findViewById(R.id.photo_style_custom);
        custom.findViewById(R.id.tv_photo_style_custom_contrast).performClick();
        idle(300);
        custom.findViewById(R.id.iv_photo_style_plus).performClick();
        waitFor("contrast +1 in the camera's custom style", () -> "Custom,1,0,0".equals(camera.setting("s_style")));
    }

    /** The row of the popup's shown list whose title is the given text. */
    private View row(ViewGroup popup, int title) {
        return row(popup, screen.getString(title));
    }

    private View row(ViewGroup popup, String title) {
        List<View> found = new ArrayList<>();
        collectRows(popup, title, found);
        // a row below the popup's edge: the user scrolls the list down to it
        for (int scrolls = 0; found.isEmpty() && scrolls < 10; scrolls++) {
            scrollShownLists(popup);
            idle(100);
            collectRows(popup, title, found);
        }
        if (found.isEmpty()) {
            throw new AssertionError("no row " + title + " in the popup");
        }
        return found.get(0);
    }

    private static void scrollShownLists(View view) {
        if (view instanceof ListView && view.isShown()) {
            // the popup is not attached to a window here, so the list is laid out again by hand
            ListView list = (ListView) view;
            list.setSelection(Math.min(list.getCount() - 1, list.getLastVisiblePosition() + 1));
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollShownLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collectRows(View view, String title, List<View> found) {
        if (view instanceof ListView && view.isShown()) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                ArrayList<View> texts = new ArrayList<>();
                list.getChildAt(i).findViewsWithText(texts, title, View.FIND_VIEWS_WITH_TEXT);
                for (View text : texts) {
                    if (text.isShown() && title.contentEquals(((TextView) text).getText())) {
                        found.add(list.getChildAt(i));
                    }
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), title, found);
            }
        }
    }

    /** A finger's tap on a sliding switch: down and up on the spot. */
    private static void slide(View sw) {
        long now = SystemClock.uptimeMillis();
        sw.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(300);
    }

    private FloatHistoChartView histogramWindow() {
        WindowManager wm = (WindowManager) screen.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof FloatHistoChartView) {
                return (FloatHistoChartView) view;
            }
        }
        return null;
    }

    /** The level (of 64) under the chart line's highest drawn point, or -1 when nothing is drawn. */
    private static int highestPointColumn(View chart) {
        if (chart == null || chart.getWidth() == 0 || chart.getHeight() == 0) {
            return -1;
        }
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == 0xFFFFFFFF) {
                    return x * 64 / bitmap.getWidth();
                }
            }
        }
        return -1;
    }

    /** Whether the video decoder (a stand-in that keeps what it is told) draws the over-exposure stripes. */
    private static boolean overExposureShown() {
        try {
            Field overExpo = VideoDecoder.class.getDeclaredField("overExpo");
            overExpo.setAccessible(true);
            return overExpo.getBoolean(VideoDecoder.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }
}
