package com.ixteto.sdk.IxtetoCommunity.engine;

import com.ixteto.log.IxtetoLog;
import com.ixteto.okhttp.OkHttpManager;
import com.ixteto.okhttp.callback.ResponseCallBack;
import com.ixteto.okhttp.model.FormParams;
import com.ixteto.okhttp.model.Headers;
import com.ixteto.okhttp.model.Mutlipart;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.sdk.IxtetoCommunity.utils.IxtetoSystemUtils;
import com.ixteto.sdk.IxtetoCommunity.utils.SignModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Sends the account cloud's requests and holds the listeners they answer. Each request is a POST of
 * the form field a=&lt;action&gt;, the action's fields and their signature (see SignModel) to
 * SignModel.getPersonalCenterUrl(); the cloud answers JSON {"code":1,"data":{...}} on success, or a
 * negative code. Listeners hear onStart() at once and their result later on the main thread.
 */
public class IxtetoCommunityRequest {

    private static final String TAG = "IxtetoCommunityRequest";

    /** Reply codes of the cloud. */
    public static final int CODE_OK = 1;
    public static final int CODE_EMAIL_NO_REGISTER = -103;
    public static final int CODE_SYSTEM_ERROR = -105;
    public static final int CODE_PASSWORD_ERROR = -106;
    public static final int CODE_EXIST_REGISTER = -107;

    public interface IIxtetoCommunityListener {
        void onStart();

        void onFailure(IxtetoErrorReson errorReason);

        void onSuccess();
    }

    public interface IIxtetoCommunityLoginListener {
        void onStart();

        void onFailure(IxtetoErrorReson errorReason);

        void onSuccess(IxtetoCommunityInfo info);
    }

    public interface IIxtetoQueryPersonalRegProductsListener {
        void onStart();

        void onFailure();

        void onSuccess(int count, java.util.List<IxtetoRegProductInfo> list);
    }

    /** onFailure gets the cloud's code as text, or null when the cloud was not reached. */
    public interface IIxtetoChangeCustomerIxtetoRoboticsIDListener {
        void onStart();

        void onFailure(String code);

        void onSuccess();
    }

    /** onFailure gets the cloud's code as text, or null when the cloud was not reached. */
    public interface IIxtetoCommunityRegProductListener {
        void onStart();

        void onFailure(String code);

        void onSuccess(String ixtetoId);
    }

    /** status: 0 not bound, 1 bound (to ixtetoId), 3 serial number unknown to the cloud. */
    public interface IIxtetoCommunityQuerySNStatusListener {
        void onFailure(IxtetoErrorReson errorReason);

        void onSuccess(int status, String ixtetoId);
    }

    /** A reply of the cloud: code (CODE_OK or an error code) and its data object (never null). */
    public interface ReplyListener {
        void onReply(int code, JSONObject data);

        void onNetworkFailure();
    }

    private static final IxtetoCommunityRequest sInstance = new IxtetoCommunityRequest();

    private final OkHttpManager mOkHttpManager = new OkHttpManager.Builder()
            .setConnectTimeout(10, TimeUnit.SECONDS).build();

    public static IxtetoCommunityRequest instance() {
        return sInstance;
    }

    /** Renames a registered product (alias shown instead of its type name). */
    public void updateCustomerDeviceName(String customerCode, String proCode, String alias, IIxtetoCommunityListener listener) {
        listener.onStart();
        post("updateDeviceName", new String[]{"usercode", customerCode, "proCode", proCode, "deviceAlias", alias},
                simpleReply(listener));
    }

    /** Tells a plain listener success, or the failure reason of the reply. */
    public static ReplyListener simpleReply(final IIxtetoCommunityListener listener) {
        return new ReplyListener() {
            @Override
            public void onReply(int code, JSONObject data) {
                if (code == CODE_OK) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(toReason(code));
                }
            }

            @Override
            public void onNetworkFailure() {
                listener.onFailure(IxtetoErrorReson.REQUEST_NETWORK_FAILED);
            }
        };
    }

    public static IxtetoErrorReson toReason(int code) {
        switch (code) {
            case CODE_EMAIL_NO_REGISTER:
                return IxtetoErrorReson.EMAIL_NO_REGISTER;
            case CODE_PASSWORD_ERROR:
                return IxtetoErrorReson.PASSWORD_ERROR;
            case CODE_EXIST_REGISTER:
                return IxtetoErrorReson.EXIST_REGISTER;
            case CODE_SYSTEM_ERROR:
                return IxtetoErrorReson.SYSTEM_ERROR;
            default:
                return IxtetoErrorReson.REQUEST_FAIL;
        }
    }

    /** Posts the action with its fields (name, value, name, value ...) and their signature. */
    public void post(String action, String[] fields, ReplyListener listener) {
        FormParams params = new FormParams().addForm("a", action);
        for (int i = 0; i < fields.length; i += 2) {
            params.addForm(fields[i], value(fields[i + 1]));
        }
        params.addForm("_sign", SignModel.getSignString(signed(fields)));
        mOkHttpManager.post(SignModel.getPersonalCenterUrl(), headers(), params, callBack(action, listener));
    }

    /** As post, as a multipart form with the file part fileField (JPEG) after the signed fields. */
    public void upload(String action, String[] fields, String fileField, String fileName, InputStream stream, ReplyListener listener) {
        Mutlipart mutlipart = new Mutlipart().setType("multipart/form-data").addPart("a", action);
        for (int i = 0; i < fields.length; i += 2) {
            mutlipart.addPart(fields[i], value(fields[i + 1]));
        }
        mutlipart.addPart("_sign", SignModel.getSignString(signed(fields)));
        mutlipart.addPart(fileField, fileName, "image/jpeg", stream);
        mOkHttpManager.uploadCancelable(SignModel.getPersonalCenterUrl(), headers(), mutlipart, callBack(action, listener));
    }

    private static String value(String value) {
        return value == null ? "" : value;
    }

    private static String signed(String[] fields) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(fields[i]).append('=').append(value(fields[i + 1]));
        }
        return builder.toString();
    }

    private static Headers headers() {
        return new Headers().put("User-Agent", IxtetoSystemUtils.getHttpUserAgent());
    }

    private static ResponseCallBack<String> callBack(final String action, final ReplyListener listener) {
        return new ResponseCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                JSONObject reply;
                try {
                    reply = new JSONObject(body);
                } catch (JSONException e) {
                    onFailure(e);
                    return;
                }
                int code = reply.optInt("code", CODE_SYSTEM_ERROR);
                JSONObject data = reply.optJSONObject("data");
                IxtetoLog.d(TAG, action + " code " + code);
                listener.onReply(code, data != null ? data : new JSONObject());
            }

            @Override
            public void onFailure(Throwable throwable) {
                IxtetoLog.e(TAG, action + " failed: " + throwable);
                listener.onNetworkFailure();
            }
        };
    }
}
