/*
 * Checks the profile editor's photo flow against a local account server: the camera path from
 * capture through crop to upload, and a crop that is cancelled. signedIn registers an account on a
 * freshly started server and writes the same sp_mycenter entries a login writes, so the editor
 * opens as for a signed-in user; tearDown stops that server. openPhotoChoices reaches the editor
 * through the main screen's Me tab and opens the photo popup. Each test then answers the pick,
 * camera and crop activities with receiveResult in the order the editor starts them.
 */
package com.ixteto.starlink.mycentre.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.sdk.IxtetoCommunity.utils.SignModel;
import com.ixteto.starlink.IxtetoMainActivity;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import standin.account.AccountServer;

/** The profile editor, opened from the Me tab's photo, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IxtetoMyCentreEditProfileActivityTest {

    /**
     * Registered in signedIn and stored as the signed-in ixtetoId.
     */
    private static final String EMAIL = "pilot@example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private AccountServer server;

    @Before
    public void signedIn() throws Exception {
        // a user who has let the app use storage and location
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Port 0 lets the server take any free port; its base URL reaches the SDK through a system
        // property, so each test talks to its own server.
        server = new AccountServer().start(0);
        System.setProperty(SignModel.BASE_URL_PROPERTY, server.getBaseUrl());
        // A one-element array lets the listener set the flag the wait polls; a failed registration
        // leaves it false and the wait ends in a timeout.
        final boolean[] done = {false};
        IxtetoCommunityManager.instance().doRegister(EMAIL, "abc123", new IxtetoCommunityRequest.IIxtetoCommunityListener() {
            public void onStart() {
            }

            public void onFailure(IxtetoErrorReson reason) {
            }

            public void onSuccess() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        // what the login screen stores for the signed-in user
        AccountServer.Account account = server.getAccount(EMAIL);
        SharedPreferencesStore.saveString("sp_mycenter", "ixtetoId", EMAIL);
        SharedPreferencesStore.saveString("sp_mycenter", "code", account.code);
        SharedPreferencesStore.saveString("sp_mycenter", "actCode", account.actCode);
    }

    @After
    public void tearDown() {
        server.stop();
        // The property is cleared so later tests do not reach this stopped server.
        System.clearProperty(SignModel.BASE_URL_PROPERTY);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to ten seconds, running queued main-looper tasks between checks so
        // callbacks posted to the main thread are delivered; the final check fails with "timed
        // out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the editor from the Me tab and taps its photo, which offers the camera and the album. */
    private Activity openPhotoChoices() throws Exception {
        IxtetoMainActivity main = Robolectric.buildActivity(IxtetoMainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600); // the app takes no second tap within half a second
        main.findViewById(R.id.icon_user).performClick();
        // The editor is built from the intent the main screen started, so it receives the same
        // extras as when opened by the tap.
        Activity editor = Robolectric.buildActivity(IxtetoMyCentreEditProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.icon_user_photo).performClick();
        return editor;
    }

    @Test
    public void cameraPhotoIsCroppedAndUploaded() throws Exception {
        Activity editor = openPhotoChoices();
        // The camera choice starts an ACTION_IMAGE_CAPTURE for a result.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.take_photo).performClick();

        // the camera app writes its shot where it is asked to
        IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent carries the Uri where the editor wants the shot; writing a JPEG there
        // does what a camera app would, so the result carries no data.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);

        // the crop app crops the shot to the asked size and hands it back
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent's data points at the shot file, which is decoded to crop it as a crop
        // app would.
        Bitmap taken = BitmapFactory.decodeFile(new File(crop.intent.getData().getPath()).getPath());
        // From the 640 by 480 shot, the centred 480 by 480 square starts at x = (640 - 480) / 2 =
        // 80; it is then scaled to the outputX by outputY the editor asked for, which the checks
        // below expect to be 200 by 200.
        Bitmap cropped = Bitmap.createScaledBitmap(Bitmap.createBitmap(taken, 80, 0, 480, 480),
                crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0), true);
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        waitFor(() -> !TextUtils.isEmpty(SharedPreferencesStore.getString("sp_mycenter", "imageurl")));
        Bitmap photo;
        // The picture is downloaded back from the stored URL, so the size check covers what the
        // server kept.
        try (InputStream in = new URL(SharedPreferencesStore.getString("sp_mycenter", "imageurl")).openStream()) {
            photo = BitmapFactory.decodeStream(in);
        }
        assertEquals(200, photo.getWidth());
        assertEquals(200, photo.getHeight());
    }

    @Test
    public void aCropThatBringsBackNoPictureLeavesTheScreenUsable() throws Exception {
        Activity editor = openPhotoChoices();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.take_album).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        File picture = new File(app.getFilesDir(), "beach.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the crop app is closed without cropping and hands back only its settings
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // The cancelled crop returns only an outputX extra and no "data" bitmap; once the looper
        // has run, the editor's progress dialog must no longer be showing.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_CANCELED, new Intent().putExtra("outputX", 200));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the progress bar stays up", ShadowDialog.getLatestDialog().isShowing());
    }
}
