/*
 * Checks the aircraft's serial-number binding from the Me tab. The signedIn rule runs around each
 * test. It starts an account server, points SignModel's base URL at it, registers a user and
 * stores that user's credentials in sp_mycenter, then runs the test and always stops the server.
 * Both tests go through tapActivateOnTheMeTab, which attaches the RC's USB accessory, waits for
 * the link and the serial, returns to the main screen and taps the bind row. After that, the known
 * serial must open the activation screen and get bound. The unknown serial must show the not-found
 * toast and start no screen.
 */
package com.ixteto.starlink.aircraft.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.sdk.IxtetoCommunity.utils.SignModel;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentSNVersionInfo;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.starlink.AircraftScreenTestBase;
import com.ixteto.starlink.aircraft.activate.activity.IxtetoAutoActivateActivity;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.account.AccountServer;

/**
 * The aircraft's serial-number binding: a signed-in user with the phone on the
 * RC's USB leaves the aircraft screen, taps "Activate aircraft" on the Me tab; the app asks the
 * account stand-in about the aircraft stand-in's serial and, when it is known there, binds it.
 */
public class ActivationTest extends AircraftScreenTestBase {

    private static final String EMAIL = "pilot@example.com";
    /** The serial number the aircraft stand-in reports. */
    private static final String FMU_SN = "XS20170601A0001";

    private AccountServer accounts;

    /** The account stand-in runs and the user has signed in before the app opens the aircraft screen. */
    @Rule
    public TestRule signedIn = (statement, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            // Tests whose names contain "Unknown" get a server that knows a different serial, so
            // the aircraft's FMU_SN is not found there.
            accounts = description.getMethodName().contains("Unknown") ? new AccountServer("XS0001A:X-Star")
                    : new AccountServer(FMU_SN + ":X-Star");
            accounts.start(0);
            // The base URL is read only after start, so the SDK's account requests go to this
            // server.
            System.setProperty(SignModel.BASE_URL_PROPERTY, accounts.getBaseUrl());
            try {
                // A one-element array lets the anonymous listener set the flag. onFailure never
                // sets it, so a failed sign-up ends in waitFor's timeout.
                boolean[] done = {false};
                IxtetoCommunityManager.instance().doRegister(EMAIL, "abc123", new IxtetoCommunityRequest.IIxtetoCommunityListener() {
                    public void onStart() {
                    }

                    public void onFailure(IxtetoErrorReson reason) {
                    }

                    public void onSuccess() {
                        done[0] = true;
                    }
                });
                waitFor("signed up", () -> done[0]);
                // what the login screen stores for the signed-in user
                AccountServer.Account account = accounts.getAccount(EMAIL);
                SharedPreferencesStore.saveString("sp_mycenter", "ixtetoId", EMAIL);
                SharedPreferencesStore.saveString("sp_mycenter", "code", account.code);
                SharedPreferencesStore.saveString("sp_mycenter", "actCode", account.actCode);
                // The test runs inside try, so the account server stops whether the test passes or
                // fails.
                statement.evaluate();
            } finally {
                accounts.stop();
            }
        }
    };

    @Test
    public void aKnownSerialIsBoundToTheAccount() throws Exception {
        tapActivateOnTheMeTab();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The failure message includes the started intent and the latest toast's text, so a
        // refusal shows why no activation screen opened.
        assertTrue("the activation screen opens: " + next + " / "
                + (ShadowToast.getLatestToast() == null ? "" : text(ShadowToast.getLatestToast().getView())), next != null
                && IxtetoAutoActivateActivity.class.getName().equals(next.getComponent().getClassName()));
        // By the time the activation screen starts, the tap has stored the aircraft's serial under
        // sp_product_sn.
        assertEquals(FMU_SN, SharedPreferencesStore.getString("sp_mycenter", "sp_product_sn", ""));
        Activity activation = open(next);
        activation.findViewById(R.id.stv_action).performClick();
        // Binding has finished once the same serial appears under sp_product_bind_sn.
        waitFor("bound", () -> FMU_SN.equals(SharedPreferencesStore.getString("sp_mycenter", "sp_product_bind_sn", "")));
        idle(500);
        // The success title is looked for anywhere in the activation window's text.
        String shown = text(activation.getWindow().getDecorView());
        assertTrue(shown, shown.contains(activation.getString(R.string.activate_bind_succeed_title)));
    }

    @Test
    public void anUnknownSerialIsReportedNotFound() throws Exception {
        tapActivateOnTheMeTab();
        waitFor("the not-found message", () -> ShadowToast.getLatestToast() != null
                && text(ShadowToast.getLatestToast().getView()).contains(screen.getString(R.string.activate_bind_sn_failed_error_121)));
        // A serial the server does not know must not open any screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** The phone joins the RC's USB; the user goes back to the main screen and taps the Me tab's "Activate aircraft". */
    private void tapActivateOnTheMeTab() throws Exception {
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The accessory, attached and with permission granted, is what lets the app open its USB
        // link to the RC.
        UsbAccessory accessory = new UsbAccessory("maker", "rc", "remote controller", "1", null, "0001");
        shadowOf(usb).setAttachedUsbAccessory(accessory);
        shadowOf(usb).grantPermission(accessory);
        // Both the USB link and a normal aircraft heartbeat are needed before the serial can be
        // read.
        waitFor("the USB link", () -> IxtetoUSBHelper.instance().isUsbOpened()
                && FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal());
        // The bind query uses this serial, so the wait makes sure it has arrived over USB before
        // the tap.
        waitFor("the aircraft's serial read over the new link",
                () -> FMU_SN.equals(IxtetoAircraftComponentSNVersionInfo.getInstance_().getFMU()));
        screen.onBackPressed();
        idle(500);
        // Clears earlier started activities and toasts, so the checks that follow see only what
        // the bind tap produced.
        shadowOf(main).clearNextStartedActivities();
        ShadowToast.reset();
        main.findViewById(R.id.tab_me).performClick();
        idle(500);
        Thread.sleep(600);
        main.findViewById(R.id.rl_bindsn).performClick();
        idle(300);
        // Either outcome ends the wait: a started screen for a known serial, or a toast for a
        // refusal.
        waitFor("the query answered", () -> shadowOf(main).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
    }
}
