/*
 * Drives the camera controls of the aircraft screen and checks both the screen's read-outs and the
 * settings the camera itself reports. Camera answers arrive asynchronously, so each step waits on
 * a condition with waitFor instead of a fixed pause. The two YouTube tests share goLive and
 * endLive. goLive turns on the YouTube setting, adds a Google account, opens the live screen from
 * the header, answers the account picker and presses start once the stream has warmed up. endLive
 * presses the same button and confirms the dialog. The other aircraft-screen tests import
 * cameraSettings and inWindows, so changes to those helpers affect them too.
 */
package com.ixteto.starlink.aircraft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.AircraftScreenTestBase;
import com.ixteto.starlink.aircraft.setting.engine.SPConst;
import com.ixteto.starlink.common.main.application.GlobalObserver;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.video.IxtetoPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.youtube.YoutubeServer;

/**
 * The camera part of the aircraft screen with a camera of the TCP family: the exposure popup, the RC
 * buttons, the card alerts and YouTube live from the header.
 */
public class AircraftCameraScreenTest extends AircraftScreenTestBase {

    @Test
    public void exposurePopupSetsModeP() throws Exception {
        // The EV read-out showing 0 is the sign that the camera's settings have reached the
        // screen, so the popup opens only after that.
        waitFor("the camera's EV", () -> "0".equals(text(R.id.ev_tv)));
        tap(R.id.ll_iv_camera_iso_setting);
        // The exposure popup is a window of its own, so the mode button is searched across all
        // windows and not inside the screen.
        inWindows(R.id.rb_p).performClick();
        // Gives the mode request time to reach the camera before cameraSettings asks for the
        // camera's settings.
        idle(500);
        assertEquals("P", cameraSettings().getCaptureMode());
    }

    @Test
    public void exposureWheelSetsTheShutterTheBarReads() throws Exception {
        waitFor("the camera's shutter", () -> "1/100".equals(text(R.id.shutter_tv)));
        tap(R.id.ll_iv_camera_iso_setting);
        View m = inWindows(R.id.rb_m);
        assertTappable(m);
        m.performClick();
        View wheel = inWindows(R.id.wv_shutter);
        // The shutter wheel stays disabled until the switch to M takes effect, so the drag waits
        // for it.
        waitFor("the shutter wheel in use", wheel::isEnabled);
        assertTappable(wheel);
        // a finger turns the wheel one row down, to the next longer shutter
        long t = SystemClock.uptimeMillis();
        // A row is taken as a seventh of the wheel's height, and the move goes one row plus a
        // pixel so it clearly crosses into the next row. For example, a 700 px tall wheel gives
        // 100 px rows and a move from y to y + 101.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, row = wheel.getHeight() / 7f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + row + 1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + row + 1, 0));
        // The camera stores 1/80 s as "80" under p_shutter, while the bar shows it as "1/80", so
        // each value is checked in its own form.
        waitFor("1/80 s on the camera", () -> "80".equals(camera.setting("p_shutter")));
        waitFor("1/80 s read out", () -> "1/80".equals(text(R.id.shutter_tv)));
    }

    @Test
    public void fullCardShowsAtTheFirstRefusedPhoto() throws Exception {
        waitFor("the camera's EV", () -> "0".equals(text(R.id.ev_tv)));
        // With no room on the card the camera refuses the photo, and the test expects the message
        // on this first refused shot.
        camera.setCardCapacity(0);
        tap(R.id.rl_camera_capture);
        String full = screen.getString(R.string.camera_sdcard_full);
        waitFor("the card-full message", () -> shows(full));
    }

    @Test
    public void youtubeLiveFromTheHeader() throws Exception {
        // The YouTube server is stopped in finally, so a failed test does not leave its port taken
        // for the next one.
        YoutubeServer youtube = new YoutubeServer(8096);
        try {
            Activity live = goLive(youtube);
            String url = text(live, R.id.txt_url_share);
            // The broadcast id is everything after "v=" in the shared link.
            String id = url.substring(url.indexOf("v=") + 2);
            endLive(live);
            // Ending must do two things: finish the broadcast on YouTube, and stop the app's RTMP
            // push, which shows as a null URL.
            waitFor("complete on YouTube", () -> "complete".equals(youtube.getLifeCycleStatus(id)));
            waitFor("the push stopped", () -> IxtetoPlayer.getRtmpUrl() == null);
        } finally {
            youtube.stop();
        }
    }

    /** YouTube can't be reached when the user ends the broadcast: the app says that it may still be live. */
    @Test
    public void youtubeLiveThatCannotBeEndedSaysSo() throws Exception {
        YoutubeServer youtube = new YoutubeServer(8096);
        Activity live;
        try {
            // goLive runs inside try, so the server stops even if going live fails, and it has
            // stopped by the time endLive runs, so the end request cannot reach YouTube.
            live = goLive(youtube);
        } finally {
            youtube.stop();
        }
        endLive(live);
        String warning = live.getString(R.string.youtube_end_failed);
        // The warning arrives as a toast with a custom view, so its text is read from tv_toast and
        // not from the toast's message.
        waitFor("the warning", () -> ShadowToast.getLatestToast() != null && warning.equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString()));
    }

    /** The header's YouTube button, the account, the stream's warm-up and "Go live": the broadcast is live. */
    private Activity goLive(YoutubeServer youtube) throws Exception {
        // the general setting's YouTube switch is on, and the phone holds a Google account
        SharedPreferencesStore.saveBoolean(SPConst.SP_SETTING_FILE_NAME, SPConst.SP_SETTING_YOUTOBE, true);
        // Tells the app that the config changed, so the header's YouTube button takes the new
        // switch value into account.
        GlobalObserver.getInstance().onConfigChanged();
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // The shadowed AccountManager holds the Google account that the account picker will return
        // by name.
        shadowOf(accounts).addAccount(new Account("pilot@example.com", "com.google"));

        tap(R.id.youtube_status_view);
        // started from the header's context; the screen's permission requests go to the system
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tap also starts intents with no component, such as the permission requests, so those
        // are skipped until the explicit intent for the live screen appears.
        while (opened.getComponent() == null) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity live = open(opened);
        // The live screen asks for an account through an activity started for a result, and the
        // test answers it with the account added above.
        Intent picker = shadowOf(live).getNextStartedActivityForResult().intent;
        shadowOf(live).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "pilot@example.com"));
        waitFor("the broadcast's address", () -> text(live, R.id.txt_url_share).length() > 0);
        String url = text(live, R.id.txt_url_share);
        String id = url.substring(url.indexOf("v=") + 2);
        // A broadcast that has been created but not yet started must be "ready" on the server.
        assertEquals("ready", youtube.getLifeCycleStatus(id));

        // Lets the stream warm up. The start button shows only after that, which the next wait
        // checks.
        idle(35000); // the stream warms up
        View start = live.findViewById(R.id.btn_ok);
        waitFor("the start button", () -> start.getVisibility() == View.VISIBLE);
        start.performClick();
        waitFor("live on YouTube", () -> "live".equals(youtube.getLifeCycleStatus(id)));
        assertEquals("rtmp://127.0.0.1/live2/key-s2", IxtetoPlayer.getRtmpUrl());
        return live;
    }

    /** The same button ends the broadcast, once the user confirms. */
    private static void endLive(Activity live) {
        live.findViewById(R.id.btn_ok).performClick();
        // The confirmation is the latest dialog, and pressing its OK button is what ends the
        // broadcast.
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tv_ok).performClick();
    }

    private String text(int id) {
        return text(screen, id);
    }

    /** The settings the camera reports now, asked through the app's camera link. */
    static IxtetoCameraSetting cameraSettings() throws InterruptedException {
        // The callback may run on another thread, hence the AtomicReference. onFailure leaves it
        // empty, so a failed query ends in a waitFor timeout and never returns null.
        AtomicReference<IxtetoCameraSetting> answer = new AtomicReference<>();
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().queryCameraSetting(
                new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraSetting>() {
                    @Override
                    public void onResult(IxtetoCameraSetting setting) {
                        answer.set(setting);
                    }

                    @Override
                    public void onFailure(IxtetoError error) {
                    }
                });
        waitFor("the camera's settings", () -> answer.get() != null);
        return answer.get();
    }

    /** A view in any window of the app (the popups are windows of their own). */
    static View inWindows(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // Searches from the last window in the list backwards, so the newest popup wins when
        // several windows hold a view with that id.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // Fails with the resource's entry name, so the message says which view was missing.
        throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    /** Whether a window of the app shows the text. */
    static boolean shows(String text) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Windows that are not shown are skipped; the base class's two-argument shows searches
            // the view tree of each window that is shown.
            if (root.isShown() && shows(root, text)) {
                return true;
            }
        }
        return false;
    }
}
