/*
 * Drives the Me tab of the main screen through its flows: the profile panel before and after
 * login, the profile editor's rows and photo upload, settings' cache clearing and store link, the
 * activation row, My devices with rename and rebind, and the academy entry. Tests start either
 * from openMeTab or from logIn. logIn registers an account on the account server and signs in
 * through the app's own login screen, so later steps read the same sp_mycenter preferences the app
 * writes. A screen opened by a tap is taken from the started intent with next and brought up with
 * open before its views are used. Asynchronous results are awaited with waitFor on a condition
 * read from preferences, views or the server.
 */
package com.ixteto.starlink.mycentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentSNVersionInfo;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.starlink.MainScreenTestBase;
import com.ixteto.starlink.album.engine.AlbumConfig;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreEditProfileActivity;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreLoginRegisterActivity;
import com.ixteto.starlink.school.view.activity.SchoolActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The Me tab: its profile panel, the profile editor, the devices, the settings and the activation row. */
public class MeTabTest extends MainScreenTestBase {

    /**
     * The account every test signs in with; once logged in, the panel is expected to show it as
     * "pilot@example".
     */
    private static final String EMAIL = "pilot@example.com";
    /**
     * Serial number of the aircraft given to the account server; openMyDevices binds it to the
     * account and the rebind test queries its owner by it.
     */
    private static final String SN = "XS0001A";

    /** An account made earlier (on another phone). */
    private void register(String email) throws Exception {
        // The listener ignores every outcome, so completion is judged by the account server
        // holding a record for the email.
        IxtetoCommunityManager.instance().doRegister(email, "abc123", new IxtetoCommunityRequest.IIxtetoCommunityListener() {
            @Override public void onStart() { }
            @Override public void onFailure(IxtetoErrorReson reason) { }
            @Override public void onSuccess() { }
        });
        waitFor("the account", () -> accounts.getAccount(email) != null);
    }

    /** The account, logged in through the Me tab's login screen. */
    private void logIn() throws Exception {
        // The server gets this aircraft entry before the account is registered, since
        // registration, login and the product binding in openMyDevices all go to it; the My
        // devices test expects "X-Star" as the type name shown.
        startAccountServer(SN + ":X-Star");
        register(EMAIL);
        openMeTab();
        // Login goes through the tab's own login link so the app stores the signed-in user exactly
        // as after a real login.
        tap(main.findViewById(R.id.tvLogin));
        Activity login = open(next(main));
        ((EditText) login.findViewById(R.id.ed_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.ed_pwd)).setText("abc123");
        // Tapping btn_register with the filled fields submits the login; the wait ends when the
        // login screen finishes.
        tap(login.findViewById(R.id.btn_register));
        waitFor("the login", login::isFinishing);
        // back on the Me tab
        controller.pause().resume();
        idle(300);
    }

    /** The row of a list at the position, laid out as on screen. */
    private static View row(Activity screen, int position) {
        // Used for the lists with id rv_edit: the profile editor's rows, the gender choices and
        // the rebind form.
        return row((RecyclerView) screen.findViewById(R.id.rv_edit), position);
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView only creates view holders while laying out, so the list is measured and
        // laid out at a fixed 1600 by 2400 first; a position that does not fit in that area has no
        // holder and the call below would throw a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1600, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Confirms the latest dialog with its OK button. */
    private static void confirm() throws InterruptedException {
        // The dialog is taken as the most recently shown one, so confirm must be called right
        // after the tap that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.tv_ok));
    }

    @Test
    public void profilePanelOffersTheLoginThenShowsTheSignedInUser() throws Exception {
        // Signed out, the panel shows the login link and hides the user name.
        openMeTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_username).getVisibility());
        // Before login the photo leads to the login screen; after login the same tap opens the
        // profile editor.
        tap(main.findViewById(R.id.icon_user));
        assertEquals(IxtetoMyCentreLoginRegisterActivity.class.getName(), next(main).getComponent().getClassName());

        logIn();
        assertEquals(View.GONE, main.findViewById(R.id.tvLogin).getVisibility());
        assertEquals("pilot@example", text(main, R.id.tv_username));
        tap(main.findViewById(R.id.icon_user));
        assertEquals(IxtetoMyCentreEditProfileActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void profileEditorChangesNicknameGenderCountryAndPhotoThenLogsOut() throws Exception {
        logIn();
        tap(main.findViewById(R.id.tv_username));
        Activity profile = open(next(main));

        // The editor's rows by position: 0 photo, 1 nickname, 2 gender, 3 country, 4 My devices.
        tap(row(profile, 1));
        Activity nickname = open(next(profile));
        ((EditText) nickname.findViewById(R.id.et_username)).setText("Skywalker");
        tap(nickname.findViewById(R.id.btn_done));
        waitFor("the new nickname", nickname::isFinishing);
        // The nickname is saved under the "fristname" key of sp_mycenter, and the test reads it
        // there rather than from a view.
        assertEquals("Skywalker", SharedPreferencesStore.getString("sp_mycenter", "fristname"));

        tap(row(profile, 2));
        Activity gender = open(next(profile));
        // Choosing row 2 of the gender list saves "2" under "sex" with no done button, so the test
        // waits on the preference and then leaves with back.
        tap(row(gender, 2));
        waitFor("the new gender", () -> "2".equals(SharedPreferencesStore.getString("sp_mycenter", "sex")));
        tap(gender.findViewById(R.id.iv_back));
        assertTrue(gender.isFinishing());

        tap(row(profile, 3));
        Activity country = open(next(profile));
        // The ListView sits somewhere inside country_lvcountry, so findList searches its children
        // for it.
        ListView countries = findList(country.findViewById(R.id.country_lvcountry));
        // Clicks position 5 with id 5; any country will do, since the wait only checks that a
        // non-empty value was saved, followed by the success toast.
        countries.performItemClick(null, 5, 5);
        waitFor("the new country", () -> !SharedPreferencesStore.getString("sp_mycenter", "country").isEmpty());
        assertTrue(toast().contains(country.getString(R.string.mycentre_profile_modify_succeed)));
        tap(country.findViewById(R.id.iv_back));
        assertTrue(country.isFinishing());

        // the album photo: pick, crop, upload
        tap(row(profile, 0).findViewById(R.id.icon_user_photo));
        // The photo tap shows a popup window with camera and album choices; take_album starts an
        // ACTION_PICK for a result.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.take_album));
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 300 by 300 JPEG is written so the picked Uri points at a picture that can be
        // decoded.
        File picture = new File(app.getFilesDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering the file Uri as the pick result makes the editor start the crop activity,
        // whose result then brings the cropped bitmap in the "data" extra.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // The upload counts as done once an image URL is stored under "imageurl".
        waitFor("the uploaded photo", () -> !SharedPreferencesStore.getString("sp_mycenter", "imageurl").isEmpty());

        // Logout needs the confirm dialog; the editor finishes, and after the main screen resumes
        // the login link is visible again.
        tap(profile.findViewById(R.id.tv_logout));
        confirm();
        assertTrue(profile.isFinishing());
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvLogin).getVisibility());
    }

    /**
     * Depth-first search of a view tree: returns the view itself if it is a ListView, else the
     * first ListView found among its descendants in child order, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsClearCachedMediaAndOpenTheStorePage() throws Exception {
        // A 4096-byte file in the album's local video folder gives the settings screen a video
        // cache size to show, expected to start with "4".
        File videos = new File(AlbumConfig.dirLocalVideo());
        videos.mkdirs();
        byte[] bytes = new byte[4096];
        try (FileOutputStream out = new FileOutputStream(new File(videos, "flight.mp4"))) {
            out.write(bytes);
        }
        openMeTab();
        tap(main.findViewById(R.id.rl_settings));
        Activity settings = open(next(main));
        assertTrue(text(settings, R.id.tv_video_size).startsWith("4"));

        // Clearing asks for confirmation and the folder is emptied asynchronously, so the test
        // waits until no files remain.
        tap(settings.findViewById(R.id.rl_clear_video));
        confirm();
        waitFor("the cleared videos", () -> videos.listFiles().length == 0);

        // With no app store installed, this row only answers with a toast.
        tap(settings.findViewById(R.id.rl_socre));
        assertTrue(toast().contains(settings.getString(R.string.mycentre_apps_market_not_find)));
        // with an app store on the phone, the same row opens the app's page there
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=android.browser")), store);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(installed);
        tap(settings.findViewById(R.id.rl_checkupdate));
        assertEquals("market://details?id=com.ixteto.maxlink", next(settings).getDataString());
        // its auto-launch switch: see HomePageTest.startFlyingOpensTheAircraftScreenAndAutoLaunchOpensItOnConnect
    }

    @Test
    public void activateRowAsksForALoginThenForTheAircraftThenForTheUsbLink() throws Exception {
        openMeTab();
        // Each tap on the activate row answers with the toast for the first unmet condition,
        // checked in order: a login, then a connected aircraft, then the link type.
        tap(main.findViewById(R.id.rl_bindsn));
        assertTrue(toast().contains(main.getString(R.string.mycentre_please_login)));
        // Only the stored ixtetoId is set, which is enough for the row to treat the user as logged
        // in.
        SharedPreferencesStore.saveString("sp_mycenter", "ixtetoId", EMAIL);
        tap(main.findViewById(R.id.rl_bindsn));
        assertTrue(toast().contains(main.getString(R.string.ixteto_setting_connect_to_aircraft)));

        // the aircraft is on, over Wi-Fi, and not yet bound to this account
        switchAircraftOn();
        // The row needs both a normal heartbeat and a non-empty FMU serial from the aircraft
        // before it moves to the link check.
        waitFor("the aircraft's serial number", () -> FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal()
                && !TextUtils.isEmpty(IxtetoAircraftComponentSNVersionInfo.getInstance_().getFMU()));
        tap(main.findViewById(R.id.rl_bindsn));
        assertTrue(toast().contains(main.getString(R.string.activate_bind_wifi_aircraft_toast)));
    }

    /** Logs in, binds the aircraft to the account (as its activation did) and opens My devices from the profile. */
    private Activity openMyDevices() throws Exception {
        logIn();
        // Binds SN to the account with the "code" preference saved at login; the listener ignores
        // the outcome and the device-list wait below covers it.
        IxtetoCommunityManager.instance().doRequestRegisterProduct(SharedPreferencesStore.getString("sp_mycenter", "code"), SN,
                new IxtetoCommunityRequest.IIxtetoCommunityRegProductListener() {
                    @Override public void onStart() { }
                    @Override public void onSuccess(String ixtetoId) { }
                    @Override public void onFailure(String code) { }
                });
        tap(main.findViewById(R.id.tv_username));
        Activity profile = open(next(main));
        // Row 4 of the editor opens My devices.
        tap(row(profile, 4));
        Activity devices = open(next(profile));
        // tv_type_name exists only once a device row is built, so its presence means the bound
        // aircraft was loaded.
        waitFor("the device list", () -> devices.findViewById(R.id.tv_type_name) != null);
        return devices;
    }

    @Test
    public void myDevicesListsTheBoundAircraftAndRenamesIt() throws Exception {
        Activity devices = openMyDevices();
        assertEquals("X-Star", text(devices, R.id.tv_type_name));

        // The alias dialog's OK renames the device; the wait rereads the row's type name until it
        // shows the new alias.
        tap(devices.findViewById(R.id.iv_edit_product_name));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_device_alias)).setText("Blue one");
        tap(rename.findViewById(R.id.tv_ok));
        waitFor("the new name", () -> text(devices, R.id.tv_type_name).equals("Blue one"));
    }

    @Test
    public void rebindHandsTheAircraftToAnotherAccountAfterThePassword() throws Exception {
        Activity devices = openMyDevices();
        // The new owner must have an account before the aircraft can be handed to it.
        register("friend@example.com");
        // The device list is a pull-to-refresh wrapper whose inner RecyclerView holds the rows;
        // row 2 holds the rebind button.
        RecyclerView rows = ((PullToRefreshRecyclerView) devices.findViewById(R.id.prrv_edit)).getRefreshableView();
        tap(row(rows, 2).findViewById(R.id.btn_action));
        // The account password is asked first, and the rebind form is started only once it is
        // accepted, so the wait is on the next started activity.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_password)).setText("abc123");
        tap(password.findViewById(R.id.tv_ok));
        waitFor("the rebind screen", () -> shadowOf(devices).peekNextStartedActivity() != null);
        Activity rebind = open(next(devices));

        ((EditText) row(rebind, 0).findViewById(R.id.et_content)).setText("friend@example.com");
        ((EditText) row(rebind, 1).findViewById(R.id.et_content)).setText("friend@example.org");
        tap(row(rebind, 3).findViewById(R.id.btn_action));
        assertTrue(toast().contains(rebind.getString(R.string.mycentre_rebind_toast3)));
        ((EditText) row(rebind, 1).findViewById(R.id.et_content)).setText("friend@example.com");
        ((EditText) row(rebind, 2).findViewById(R.id.et_content)).setText("Sold it");
        tap(row(rebind, 3).findViewById(R.id.btn_action));
        final String[] owner = new String[1];
        // Each pass of the wait sends a new ownership query; its answer arrives in the callback
        // and is kept in the one-element array, which the lambda can write even though captured
        // locals must be effectively final.
        waitFor("the new owner", () -> {
            IxtetoCommunityManager.instance().queryProductBindStatusByProductSn(SN, new IxtetoCommunityRequest.IIxtetoCommunityQuerySNStatusListener() {
                @Override public void onFailure(IxtetoErrorReson reason) { }
                @Override public void onSuccess(int status, String ixtetoId) { owner[0] = ixtetoId; }
            });
            return "friend@example.com".equals(owner[0]);
        });
        // After the transfer the screen shows a dialog whose OK finishes the rebind screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertTrue(rebind.isFinishing());
    }

    @Test
    public void academyOpensFromTheMeTab() throws Exception {
        openMeTab();
        tap(main.findViewById(R.id.rl_academy));
        assertEquals(SchoolActivity.class.getName(), next(main).getComponent().getClassName());
    }
}
