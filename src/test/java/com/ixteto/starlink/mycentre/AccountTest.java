/*
 * Tests the account screens the Me tab opens: sign-up checks and account creation, login refusals
 * and success, the forgot-password mail, and the terms and privacy pages. openLogin goes through
 * the main screen. submit types into the form, taps the button and polls until there is a reply,
 * returning the message under the form. Most tests start the account server first and read the
 * accounts it holds. shown and page read dialog texts and the web page a screen loads.
 */
package com.ixteto.starlink.mycentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.starlink.MainScreenTestBase;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreFindPwdActivity;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreLoginRegisterActivity;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreUserAgreementActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The login and sign-up screen that the Me tab opens, with its forgot-password and agreement pages. */
public class AccountTest extends MainScreenTestBase {

    /**
     * Used as both the signed-up email and the expected signed-in id.
     */
    private static final String EMAIL = "pilot@example.com";

    /** The login screen as the Me tab's "Log in" opens it. */
    private IxtetoMyCentreLoginRegisterActivity openLogin() throws Exception {
        // The login screen is opened from the Me tab on the main screen, so main is set when this
        // returns.
        openMeTab();
        tap(main.findViewById(R.id.tvLogin));
        return open(next(main));
    }

    /** Types into a field the user can tap. */
    private static void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        // Fails, naming the field, if it is hidden or smaller than 100 by 32, so a field with no
        // room to type in is caught here.
        assertTrue("room to type in " + screen.getResources().getResourceEntryName(id),
                field.isShown() && field.getWidth() >= 100 && field.getHeight() >= 32);
        field.setText(text);
    }

    /** Fills the form and submits it; returns the message shown under it once the reply is in (or "" on none). */
    private String submit(Activity screen, String email, String password, String repeat) throws Exception {
        type(screen, R.id.ed_email, email);
        type(screen, R.id.ed_pwd, password);
        // Login passes null for the repeat field and skips it; sign-up fills it in.
        if (repeat != null) {
            type(screen, R.id.ed_repeat_pwd, repeat);
        }
        tap(screen.findViewById(R.id.btn_register));
        // (the loading dialog that the screen shows while it asks is no reply)
        waitFor("the reply", () -> screen.isFinishing() || !text(screen, R.id.tv_bottom).isEmpty()
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.lin_dialog) == null));
        // "" when the reply was a dialog or the screen closing rather than a message.
        return text(screen, R.id.tv_bottom);
    }

    @Test
    public void signUpChecksTheFormAndMakesTheAccount() throws Exception {
        startAccountServer();
        IxtetoMyCentreLoginRegisterActivity screen = openLogin();
        // tv_login switches the form to sign-up; the title check confirms the switch.
        tap(screen.findViewById(R.id.tv_login));
        assertEquals(screen.getString(R.string.mycentre_register), text(screen, R.id.tv_title));

        // Each call breaks one rule: an email with no dot after the "@", a password of three
        // characters, a password of letters only, and two passwords that differ.
        assertEquals(screen.getString(R.string.mycentre_email_wrong), submit(screen, "pilot@example", "abc123", "abc123"));
        assertEquals(screen.getString(R.string.mycentre_pwd_limit), submit(screen, EMAIL, "ab1", "ab1"));
        assertEquals(screen.getString(R.string.mycentre_pwd_rule_), submit(screen, EMAIL, "abcdefgh", "abcdefgh"));
        assertEquals(screen.getString(R.string.mycentre_pwd_twice_different), submit(screen, EMAIL, "abc123", "abc124"));
        submit(screen, EMAIL, "abc123", "abc123");
        waitFor("the account", () -> accounts.getAccount(EMAIL) != null);
        waitFor("the welcome", () -> shown().contains(screen.getString(R.string.mycentre_register_successed)));
        assertTrue(shown().contains(EMAIL));
        // The welcome dialog must be closed, or the next submit would see a showing dialog as its
        // reply at once.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }

        // The same email a second time is refused as already registered.
        assertEquals(screen.getString(R.string.mycentre_email_has_registered), submit(screen, EMAIL, "abc123", "abc123"));
    }

    @Test
    public void logInRefusesABadEmailAnUnknownOneAndAWrongPassword() throws Exception {
        startAccountServer();
        // The account is made directly through the community manager with a listener that ignores
        // every callback; the wait below confirms it on the server.
        IxtetoCommunityManager.instance().doRegister(EMAIL, "abc123", new IxtetoCommunityRequest.IIxtetoCommunityListener() {
            @Override public void onStart() { }
            @Override public void onFailure(IxtetoErrorReson reason) { }
            @Override public void onSuccess() { }
        });
        waitFor("the account made on another phone", () -> accounts.getAccount(EMAIL) != null);
        IxtetoMyCentreLoginRegisterActivity screen = openLogin();

        assertEquals(screen.getString(R.string.mycentre_email_wrong), submit(screen, "pilot.example.com", "abc123", null));
        assertEquals(screen.getString(R.string.mycentre_rebind_fail_toast103), submit(screen, "nobody@example.com", "abc123", null));
        // The known email with a wrong password gets the login-failed message rather than the
        // unknown-account one.
        assertEquals(screen.getString(R.string.mycentre_login_failed), submit(screen, EMAIL, "abc124", null));
        submit(screen, EMAIL, "abc123", null);
        // The correct password closes the screen; its success is read from the toast.
        assertTrue(screen.isFinishing());
        assertTrue(toast().contains(screen.getString(R.string.mycentre_login_success)));
        assertEquals(EMAIL, SharedPreferencesStore.getString("sp_mycenter", "ixtetoId"));
        // The stored code must be the one the server holds for this account.
        assertEquals(accounts.getAccount(EMAIL).code, SharedPreferencesStore.getString("sp_mycenter", "code"));
    }

    @Test
    public void forgotPasswordSendsTheResetMailToAKnownAddressOnly() throws Exception {
        startAccountServer();
        IxtetoCommunityManager.instance().doRegister(EMAIL, "abc123", new IxtetoCommunityRequest.IIxtetoCommunityListener() {
            @Override public void onStart() { }
            @Override public void onFailure(IxtetoErrorReson reason) { }
            @Override public void onSuccess() { }
        });
        waitFor("the account", () -> accounts.getAccount(EMAIL) != null);
        IxtetoMyCentreLoginRegisterActivity login = openLogin();
        tap(login.findViewById(R.id.tv_forgit_pwd));
        IxtetoMyCentreFindPwdActivity screen = open(next(login));

        type(screen, R.id.ed_email, "pilot@");
        tap(screen.findViewById(R.id.btn_send_email));
        // The malformed address is refused at once, without waiting, so the check happens before
        // any request.
        assertTrue(toast().contains(screen.getString(R.string.mycentre_email_wrong)));
        type(screen, R.id.ed_email, "nobody@example.com");
        tap(screen.findViewById(R.id.btn_send_email));
        // An unknown address is refused only after the server replies, hence the wait.
        waitFor("the refusal", () -> toast().contains(screen.getString(R.string.mycentre_rebind_fail_toast103)));
        type(screen, R.id.ed_email, EMAIL);
        tap(screen.findViewById(R.id.btn_send_email));
        waitFor("the reset mail", () -> toast().contains(screen.getString(R.string.mycentre_email_check_send_suc)));
        // Exactly one mail was sent: the two refused tries sent none.
        assertEquals(1, accounts.getAccount(EMAIL).resetMailsSent);
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() throws Exception {
        // The server is not started here, since only local pages are opened.
        IxtetoMyCentreLoginRegisterActivity login = openLogin();
        // The form is switched to sign-up first, as in the sign-up test, before the terms link is
        // tapped.
        tap(login.findViewById(R.id.tv_login));
        tap(login.findViewById(R.id.tv_agreement_temp));
        IxtetoMyCentreUserAgreementActivity terms = open(next(login));
        String termsUrl = shadowOf(page(terms)).getLastLoadedUrl();
        // The terms page and the privacy page are told apart only by whether their URL contains
        // "PrivacyPolicy".
        assertFalse(termsUrl.contains("PrivacyPolicy"));
        tap(login.findViewById(R.id.tv_privacy));
        IxtetoMyCentreUserAgreementActivity privacy = open(next(login));
        assertTrue(shadowOf(page(privacy)).getLastLoadedUrl().contains("PrivacyPolicy"));
        tap(privacy.findViewById(R.id.tv_back));
        assertTrue(privacy.isFinishing());
    }

    /** The texts of the dialogs on screen. */
    private static String shown() {
        StringBuilder all = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Closed dialogs are skipped, since the list of shown dialogs also keeps ones that
            // were dismissed.
            if (dialog.isShowing()) {
                all.append(texts(dialog.getWindow().getDecorView()));
            }
        }
        return all.toString();
    }

    private static WebView page(Activity screen) {
        // The web view is found as the first child of its container rather than by an id.
        return (WebView) ((ViewGroup) screen.findViewById(R.id.webview_container)).getChildAt(0);
    }
}
