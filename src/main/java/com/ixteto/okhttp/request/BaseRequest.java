package com.ixteto.okhttp.request;

import com.ixteto.okhttp.model.Headers;
import com.ixteto.okhttp.utils.RequestFactory;

import okhttp3.Call;
import okhttp3.Request;

/**
 * One request of the wrapper: builds its OkHttp request, keeps the call so that it can be
 * cancelled, and hands upload progress on to its listener.
 */
public abstract class BaseRequest implements OKCancelable {

    /**
     * Told the bytes written of the request body, and its length.
     */
    public interface ProgressListener {
        void onProgress(long written, long total);
    }

    private volatile Call mCall;
    private volatile boolean mCanceled = false;
    private ProgressListener mProgressListener;

    protected Request.Builder generateRequestBuilder(String url, Headers headers) {
        return new Request.Builder().url(url).headers(RequestFactory.generateHeaders(headers));
    }

    protected abstract Request getRequest();

    public Request buildRequest() {
        return getRequest();
    }

    public void setCall(Call call) {
        mCall = call;
        if (mCanceled) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    public void onProgress(long written, long total) {
        if (mProgressListener != null) {
            mProgressListener.onProgress(written, total);
        }
    }

    @Override
    public void cancel() {
        mCanceled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }
}
