/*
 * Tests IxtetoCommunityManager's account, profile and product-binding calls against a local
 * AccountServer, whose address reaches the SDK through the SignModel.BASE_URL_PROPERTY system
 * property. The server starts with two known serial numbers, one of them SN with a type name. Each
 * call gets a Result that implements every listener interface and records whichever callback
 * fires; Result.await polls the main looper for up to 10 s, then fails if no callback came. Most
 * tests first run signUp, which registers and logs in, and use the returned profile's code as the
 * account key in later requests.
 */
package com.ixteto.sdk.IxtetoCommunity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityInfo;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoRegProductInfo;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.sdk.IxtetoCommunity.utils.SignModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.account.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class IxtetoCommunityManagerTest {

    private static final String SN = "XS0001A";
    private AccountServer server;
    /**
     * A singleton shared by all tests; only the server and the base-URL property are rebuilt per
     * test.
     */
    private final IxtetoCommunityManager manager = IxtetoCommunityManager.instance();

    /** Hears every kind of account listener and remembers the result. */
    static class Result implements IxtetoCommunityRequest.IIxtetoCommunityListener,
            IxtetoCommunityRequest.IIxtetoCommunityLoginListener, IxtetoCommunityRequest.IIxtetoQueryPersonalRegProductsListener,
            IxtetoCommunityRequest.IIxtetoChangeCustomerIxtetoRoboticsIDListener, IxtetoCommunityRequest.IIxtetoCommunityRegProductListener,
            IxtetoCommunityRequest.IIxtetoCommunityQuerySNStatusListener {
        /**
         * done is set by every callback, failure or success; ok only by success ones.
         */
        boolean done, ok;
        IxtetoErrorReson reason;
        String code, ixtetoId;
        /**
         * -1 means no status callback yet, so it can be told apart from a real status of 0.
         */
        int status = -1;
        IxtetoCommunityInfo info;
        List<IxtetoRegProductInfo> products;

        @Override public void onStart() { }
        @Override public void onFailure(IxtetoErrorReson errorReason) { reason = errorReason; done = true; }
        @Override public void onFailure() { done = true; }
        @Override public void onFailure(String code) { this.code = code; done = true; }
        @Override public void onSuccess() { ok = done = true; }
        @Override public void onSuccess(IxtetoCommunityInfo info) { this.info = info; ok = done = true; }
        @Override public void onSuccess(int count, List<IxtetoRegProductInfo> list) { products = list; ok = done = true; }
        @Override public void onSuccess(String ixtetoId) { this.ixtetoId = ixtetoId; ok = done = true; }
        @Override public void onSuccess(int status, String ixtetoId) { this.status = status; this.ixtetoId = ixtetoId; ok = done = true; }

        /**
         * Idles the main looper in each pass so callbacks posted there run; 5 ms sleeps leave room
         * for the HTTP threads.
         */
        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // Fails with a message, instead of returning an empty Result, when no listener fired
            // within 10 s.
            assertTrue("listener not reached", done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // start(0) starts the server; the SDK learns its address only through the system property
        // set next.
        server = new AccountServer(SN + ":X-Star Premium", "XS0002B").start(0);
        System.setProperty(SignModel.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a base URL cannot leak into later tests, including the unreachable one set in
        // anUnreachableCloudIsANetworkFailure.
        System.clearProperty(SignModel.BASE_URL_PROPERTY);
    }

    /** Registers and signs in; the signed-in profile is IxtetoCommunityInfo.instance(). */
    private IxtetoCommunityInfo signUp(String email) throws Exception {
        // Registration must succeed before login, and both are awaited in turn, so the account
        // exists when the login is sent.
        Result register = new Result();
        manager.doRegister(email, "abc123", register);
        assertTrue(register.await().ok);
        Result login = new Result();
        manager.doLogin(email, "abc123", login);
        assertTrue(login.await().ok);
        return login.info;
    }

    @Test
    public void registerThenLoginGivesTheAccountProfile() throws Exception {
        IxtetoCommunityInfo info = signUp("pilot@example.com");

        assertEquals("pilot@example.com", info.getIxtetoId());
        // The code and activation token are only checked as non-empty.
        assertTrue(info.getCode().length() > 0);
        assertTrue(info.getActCode().length() > 0);
        assertEquals("0", info.getSex());
    }

    @Test
    public void loginAndRegisterRefusalsNameTheirReason() throws Exception {
        signUp("pilot@example.com");
        Result wrongPassword = new Result();
        Result unknown = new Result();
        Result twice = new Result();

        manager.doLogin("pilot@example.com", "abc124", wrongPassword);
        manager.doLogin("nobody@example.com", "abc123", unknown);
        // Differs from the registered address only by letter case, so an EXIST_REGISTER result
        // shows addresses are compared ignoring case.
        manager.doRegister("Pilot@example.com", "xyz789", twice);

        // Three requests are sent before any wait; each Result collects only its own reply.
        assertEquals(IxtetoErrorReson.PASSWORD_ERROR, wrongPassword.await().reason);
        assertEquals(IxtetoErrorReson.EMAIL_NO_REGISTER, unknown.await().reason);
        assertEquals(IxtetoErrorReson.EXIST_REGISTER, twice.await().reason);
    }

    @Test
    public void findPasswordAsksForAResetMailOfAKnownAccountOnly() throws Exception {
        signUp("pilot@example.com");
        Result known = new Result();
        Result unknown = new Result();

        manager.doFindPwd("pilot@example.com", known);
        manager.doFindPwd("nobody@example.com", unknown);

        assertTrue(known.await().ok);
        // The server counts reset mails per account, so exactly one mail shows the known address
        // was handled once.
        assertEquals(1, server.getAccount("pilot@example.com").resetMailsSent);
        assertEquals(IxtetoErrorReson.EMAIL_NO_REGISTER, unknown.await().reason);
    }

    @Test
    public void aModifiedProfileIsFetchedBack() throws Exception {
        IxtetoCommunityInfo info = signUp("pilot@example.com");
        info.setUserFirstName("Ann");
        info.setCountry("Norway");
        info.setSex("1");
        Result modify = new Result();
        manager.doIxtetoCommunityInfoModify(info, modify);
        assertTrue(modify.await().ok);
        // Changed locally after the save, so the fetched "Ann" must have come from the server and
        // not from this object.
        info.setUserFirstName("stale");
        Result fetch = new Result();

        manager.doFetchUserInfo(info, fetch);

        assertEquals("Ann", fetch.await().info.getUserFirstName());
        assertEquals("Norway", fetch.info.getCountry());
        assertEquals("1", fetch.info.getSex());
    }

    @Test
    public void aModifyWithoutTheAccountsTokenIsRefused() throws Exception {
        IxtetoCommunityInfo info = signUp("pilot@example.com");
        // A token that does not belong to the account; the server refuses it and the SDK reports
        // REQUEST_FAIL.
        info.setActCode("0123456789abcdef");
        Result modify = new Result();

        manager.doIxtetoCommunityInfoModify(info, modify);

        assertEquals(IxtetoErrorReson.REQUEST_FAIL, modify.await().reason);
    }

    @Test
    public void anUploadedPhotoIsServedAtTheReturnedUrl() throws Exception {
        IxtetoCommunityInfo info = signUp("pilot@example.com");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 0, 1, 2, (byte) 0xFF, (byte) 0xD9};
        info.setImageName("image.jpg");
        Result upload = new Result();

        // On success the upload sets the profile's image URL, which is fetched next with a plain
        // HTTP client.
        manager.doRequestUploadUserPhoto(info, new ByteArrayInputStream(jpeg), upload);

        assertTrue(upload.await().ok);
        try (Response photo = new OkHttpClient().newCall(new Request.Builder().url(info.getImageUrl()).build()).execute()) {
            assertArrayEquals(jpeg, photo.body().bytes());
        }
    }

    @Test
    public void activationBindsTheSerialNumberToTheAccount() throws Exception {
        IxtetoCommunityInfo info = signUp("pilot@example.com");
        Result before = new Result();
        manager.queryProductBindStatusByProductSn(SN, before);
        // Status 0 before binding; 1 after it, together with the owner's id.
        assertEquals(0, before.await().status);
        Result bind = new Result();

        // The lowercase serial still binds to SN, so serial numbers are matched ignoring case.
        manager.doRequestRegisterProduct(info.getCode(), SN.toLowerCase(), bind);

        assertEquals("pilot@example.com", bind.await().ixtetoId);
        Result after = new Result();
        manager.queryProductBindStatusByProductSn(SN, after);
        assertEquals(1, after.await().status);
        assertEquals("pilot@example.com", after.ixtetoId);
    }

    @Test
    public void activationIsRefusedForUnknownSerialsOtherOwnersAndUnknownAccounts() throws Exception {
        String owner = signUp("owner@example.com").getCode();
        Result first = new Result();
        // The first owner's bind must succeed so the second account later finds the serial taken.
        manager.doRequestRegisterProduct(owner, SN, first);
        assertTrue(first.await().ok);
        String other = signUp("other@example.com").getCode();
        Result unknownSn = new Result();
        Result taken = new Result();
        Result noAccount = new Result();
        Result status = new Result();

        manager.doRequestRegisterProduct(other, "XS9999Z", unknownSn);
        manager.doRequestRegisterProduct(other, SN, taken);
        manager.doRequestRegisterProduct("C0", "XS0002B", noAccount);
        manager.queryProductBindStatusByProductSn("XS9999Z", status);

        // Each refusal arrives through onFailure(String), carrying the server's code as asserted;
        // an unknown serial also queries to status 3.
        assertEquals("-121", unknownSn.await().code);
        assertEquals("-125", taken.await().code);
        assertEquals("-128", noAccount.await().code);
        assertEquals(3, status.await().status);
    }

    @Test
    public void registeredProductsAreListedAndRenamed() throws Exception {
        String code = signUp("pilot@example.com").getCode();
        Result bind = new Result();
        manager.doRequestRegisterProduct(code, SN, bind);
        bind.await();
        Result list = new Result();
        manager.getPersonalRegProducts(code, list);
        IxtetoRegProductInfo product = list.await().products.get(0);
        assertEquals(1, list.products.size());
        assertEquals(SN, product.getAircraftSerialNumber());
        assertEquals("X-Star Premium", product.getProTypeName());
        Result rename = new Result();

        // Renaming uses the product code returned by the listing, called on IxtetoCommunityRequest
        // directly.
        IxtetoCommunityRequest.instance().updateCustomerDeviceName(code, product.getProCode(), "Blue one", rename);

        assertTrue(rename.await().ok);
        Result again = new Result();
        manager.getPersonalRegProducts(code, again);
        assertEquals("Blue one", again.await().products.get(0).getDeviceAlias());
    }

    @Test
    public void changingTheBoundEmailMovesTheProductToThatAccount() throws Exception {
        String newOwner = signUp("new@example.com").getCode();
        String owner = signUp("owner@example.com").getCode();
        Result bind = new Result();
        manager.doRequestRegisterProduct(owner, SN, bind);
        bind.await();
        Result unregistered = new Result();
        // Moving to an email with no account is refused with code -103 and leaves the binding in
        // place.
        manager.doChangeCustomerIxtetoRoboticsID(SN, "nobody@example.com", "sold", unregistered);
        assertEquals("-103", unregistered.await().code);
        Result change = new Result();

        manager.doChangeCustomerIxtetoRoboticsID(SN, "new@example.com", "sold", change);

        assertTrue(change.await().ok);
        Result list = new Result();
        manager.getPersonalRegProducts(newOwner, list);
        // After the change the serial is listed under the new owner's code and queried under the
        // new email.
        assertEquals(SN, list.await().products.get(0).getAircraftSerialNumber());
        Result status = new Result();
        manager.queryProductBindStatusByProductSn(SN, status);
        assertEquals("new@example.com", status.await().ixtetoId);
    }

    @Test
    public void anUnreachableCloudIsANetworkFailure() throws Exception {
        // Overrides setUp's URL with port 1 on loopback, so connections fail.
        System.setProperty(SignModel.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        Result login = new Result();
        Result bind = new Result();

        manager.doLogin("pilot@example.com", "abc123", login);
        manager.doRequestRegisterProduct("C10001", SN, bind);

        assertEquals(IxtetoErrorReson.REQUEST_NETWORK_FAILED, login.await().reason);
        bind.await();
        // The bind failure arrives without a server code and without success, so the callback was
        // onFailure() or onFailure(reason).
        assertNull(bind.code);
        assertTrue(!bind.ok);
    }
}
