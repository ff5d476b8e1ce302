/*
 * Every public method except the bind-status query calls its listener's onStart() on the caller's
 * thread, then sends one action through the shared IxtetoCommunityRequest as alternating name and
 * value fields. The reply comes back on the main thread as a code and a data object. An inline
 * ReplyListener maps it onto the caller's listener type, as a reason, a code string or parsed
 * values. Profile replies write into the shared IxtetoCommunityInfo, and the serial-number
 * transfer reads its account codes from it, so sign-in or fetch has to come first.
 */
package com.ixteto.sdk.IxtetoCommunity;

import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityInfo;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest.ReplyListener;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoRegProductInfo;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The account cloud client: sign-in, registration, profile, photo, the user's registered products
 * and the binding of an aircraft's serial number to the account (activation). The protocol is
 * described in IxtetoCommunityRequest; the fields of each action are listed at its call.
 */
public class IxtetoCommunityManager {

    private static final IxtetoCommunityManager sInstance = new IxtetoCommunityManager();

    public static IxtetoCommunityManager instance() {
        return sInstance;
    }

    /**
     * Shorthand for the request singleton that sends every action.
     */
    private static IxtetoCommunityRequest request() {
        return IxtetoCommunityRequest.instance();
    }

    /** Signs in; on success IxtetoCommunityInfo.instance() holds the profile and is handed on. */
    public void doLogin(String user, String pwd, IxtetoCommunityRequest.IIxtetoCommunityLoginListener listener) {
        listener.onStart();
        // Both login and fetch use profileReply, so a successful sign-in overwrites the shared
        // profile.
        request().post("login", new String[]{"ixtetoId", user, "password", pwd}, profileReply(listener));
    }

    public void doRegister(String email, String pwd, IxtetoCommunityRequest.IIxtetoCommunityListener listener) {
        listener.onStart();
        // Registration reports only success or a reason; an address already taken maps to
        // EXIST_REGISTER through toReason (-107).
        request().post("register", new String[]{"ixtetoId", email, "password", pwd}, IxtetoCommunityRequest.simpleReply(listener));
    }

    /** Asks the cloud to mail a password reset to the account's address. */
    public void doFindPwd(String email, IxtetoCommunityRequest.IIxtetoCommunityListener listener) {
        listener.onStart();
        // findPwd sends only the address; the reply's data is ignored.
        request().post("findPwd", new String[]{"ixtetoId", email}, IxtetoCommunityRequest.simpleReply(listener));
    }

    /** Fetches the profile of info's ixtetoId and code into IxtetoCommunityInfo.instance(). */
    public void doFetchUserInfo(IxtetoCommunityInfo info, IxtetoCommunityRequest.IIxtetoCommunityLoginListener listener) {
        listener.onStart();
        // Needs info's ixtetoId and code from an earlier sign-in; null values are sent as empty
        // fields.
        request().post("fetchUserInfo", new String[]{"ixtetoId", info.getIxtetoId(), "userCode", info.getCode()}, profileReply(listener));
    }

    /** Saves info's nickname, country and sex to the account of its code. */
    public void doIxtetoCommunityInfoModify(IxtetoCommunityInfo info, IxtetoCommunityRequest.IIxtetoCommunityListener listener) {
        listener.onStart();
        // The account is chosen by actCode and userCode; every field is sent and signed, and a
        // null is sent as an empty string.
        request().post("modifyUserInfo", new String[]{"actCode", info.getActCode(), "userCode", info.getCode(),
                "userFirstName", info.getUserFirstName(), "country", info.getCountry(), "sex", info.getSex()},
                IxtetoCommunityRequest.simpleReply(listener));
    }

    /** Uploads the JPEG as the account's photo; on success info's imageUrl is the photo's address. */
    public void doRequestUploadUserPhoto(final IxtetoCommunityInfo info, InputStream jpeg, final IxtetoCommunityRequest.IIxtetoCommunityListener listener) {
        listener.onStart();
        // imageName is both a signed field and the file name of the JPEG part "userfile", which is
        // added after the signature.
        request().upload("uploadUserPhoto", new String[]{"actCode", info.getActCode(), "userCode", info.getCode(),
                "imageName", info.getImageName()}, "userfile", info.getImageName(), jpeg, new ReplyListener() {
            @Override
            public void onReply(int code, JSONObject data) {
                if (code == IxtetoCommunityRequest.CODE_OK) {
                    // The address is written into the info passed in, which need not be the shared
                    // profile; a missing imageUrl becomes an empty string.
                    info.setImageUrl(data.optString("imageUrl"));
                    listener.onSuccess();
                } else {
                    // Only codes -103, -105, -106 and -107 have their own reasons; any other
                    // failing code becomes REQUEST_FAIL.
                    listener.onFailure(IxtetoCommunityRequest.toReason(code));
                }
            }

            @Override
            public void onNetworkFailure() {
                // Also reached when the reply body is not JSON, because the request client reports
                // parse errors this way.
                listener.onFailure(IxtetoErrorReson.REQUEST_NETWORK_FAILED);
            }
        });
    }

    /** Lists the products registered to the account of customerCode. */
    public void getPersonalRegProducts(String customerCode, final IxtetoCommunityRequest.IIxtetoQueryPersonalRegProductsListener listener) {
        listener.onStart();
        // This action names the field usercode in lower case, unlike userCode in the profile
        // actions.
        request().post("queryProducts", new String[]{"usercode", customerCode}, new ReplyListener() {
            @Override
            public void onReply(int code, JSONObject data) {
                // A CODE_OK reply without a result array counts as a failure, like any other code;
                // this listener gets no reason.
                JSONArray result = data.optJSONArray("result");
                if (code != IxtetoCommunityRequest.CODE_OK || result == null) {
                    listener.onFailure();
                    return;
                }
                List<IxtetoRegProductInfo> list = new ArrayList<>();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject item = result.optJSONObject(i);
                    // Missing keys become empty strings, so each entry has all five fields, and
                    // count below always equals list.size().
                    list.add(new IxtetoRegProductInfo(item.optString("proCode"), item.optString("proTypeName"),
                            item.optString("aircraftSerialNumber"), item.optString("deviceAlias"), item.optString("picPath")));
                }
                listener.onSuccess(list.size(), list);
            }

            @Override
            public void onNetworkFailure() {
                listener.onFailure();
            }
        });
    }

    /** Moves the product of serial number sn to the account of email (codes -101 to -105 on refusal). */
    public void doChangeCustomerIxtetoRoboticsID(String sn, String email, String reason,
                                                 final IxtetoCommunityRequest.IIxtetoChangeCustomerIxtetoRoboticsIDListener listener) {
        listener.onStart();
        // The account codes come from the shared profile, so sign-in or fetch must have filled it
        // first.
        IxtetoCommunityInfo info = IxtetoCommunityInfo.instance();
        request().post("changeBindEmail", new String[]{"actCode", info.getActCode(), "userCode", info.getCode(),
                "sn", sn, "email", email, "reason", reason}, new ReplyListener() {
            @Override
            public void onReply(int code, JSONObject data) {
                if (code == IxtetoCommunityRequest.CODE_OK) {
                    listener.onSuccess();
                } else {
                    // The code goes out as text, so -103 becomes "-103"; null below means no reply
                    // was received.
                    listener.onFailure(String.valueOf(code));
                }
            }

            @Override
            public void onNetworkFailure() {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Activation: binds the aircraft's serial number to the account of customerCode. The cloud
     * refuses (-121 unknown serial number, -125 bound to another account, -128 unknown account).
     */
    public void doRequestRegisterProduct(String customerCode, String aircraftSN,
                                         final IxtetoCommunityRequest.IIxtetoCommunityRegProductListener listener) {
        listener.onStart();
        request().post("registerProduct", new String[]{"usercode", customerCode, "sn", aircraftSN}, new ReplyListener() {
            @Override
            public void onReply(int code, JSONObject data) {
                if (code == IxtetoCommunityRequest.CODE_OK) {
                    // With the null fallback, a reply without ixtetoId gives onSuccess(null)
                    // rather than an empty string.
                    listener.onSuccess(data.optString("ixtetoId", null));
                } else {
                    listener.onFailure(String.valueOf(code));
                }
            }

            @Override
            public void onNetworkFailure() {
                listener.onFailure(null);
            }
        });
    }

    /** Whether the serial number is bound, and to whom (see IIxtetoCommunityQuerySNStatusListener). */
    public void queryProductBindStatusByProductSn(String sn, final IxtetoCommunityRequest.IIxtetoCommunityQuerySNStatusListener listener) {
        // No onStart() here, because this listener has none.
        request().post("queryBindStatus", new String[]{"sn", sn}, new ReplyListener() {
            @Override
            public void onReply(int code, JSONObject data) {
                if (code == IxtetoCommunityRequest.CODE_OK) {
                    // A missing status reads as -1, outside the 0, 1 and 3 the listener documents.
                    listener.onSuccess(data.optInt("status", -1), data.optString("ixtetoId"));
                } else {
                    listener.onFailure(IxtetoCommunityRequest.toReason(code));
                }
            }

            @Override
            public void onNetworkFailure() {
                listener.onFailure(IxtetoErrorReson.REQUEST_NETWORK_FAILED);
            }
        });
    }

    /**
     * Shared by login and fetch: on CODE_OK it copies ten reply fields into the profile singleton
     * and hands it on; other codes go through toReason.
     */
    private static ReplyListener profileReply(final IxtetoCommunityRequest.IIxtetoCommunityLoginListener listener) {
        return new ReplyListener() {
            @Override
            public void onReply(int code, JSONObject data) {
                if (code != IxtetoCommunityRequest.CODE_OK) {
                    listener.onFailure(IxtetoCommunityRequest.toReason(code));
                    return;
                }
                // Written in place, so every holder of instance() sees the new values. Keys
                // missing from the reply become empty strings, and userName and imageName are left
                // as they were.
                IxtetoCommunityInfo info = IxtetoCommunityInfo.instance();
                info.setIxtetoId(data.optString("ixtetoId"));
                info.setUserFirstName(data.optString("userFirstName"));
                info.setCity(data.optString("city"));
                info.setCountry(data.optString("country"));
                info.setProvince(data.optString("province"));
                info.setAddress(data.optString("address"));
                info.setActCode(data.optString("actCode"));
                info.setCode(data.optString("code"));
                info.setSex(data.optString("sex"));
                info.setImageUrl(data.optString("imageUrl"));
                listener.onSuccess(info);
            }

            @Override
            public void onNetworkFailure() {
                listener.onFailure(IxtetoErrorReson.REQUEST_NETWORK_FAILED);
            }
        };
    }
}
