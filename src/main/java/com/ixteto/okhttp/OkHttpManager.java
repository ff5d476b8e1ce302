/*
 * Builds one OkHttp client per manager and sends every request through execute and then enqueue,
 * which calls itself again after a connection failure until the retry count is spent. The
 * BaseRequest object is both the request builder and the handle returned to callers: enqueue
 * stores each attempt's Call in it, so cancel reaches whichever attempt is live. A target file
 * turns the reply into a disk write through save instead of a convert() call. Results and errors
 * both end in postSuccess or postFailure.
 */
package com.ixteto.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.ixteto.okhttp.callback.ProgressCallBack;
import com.ixteto.okhttp.callback.ResponseCallBack;
import com.ixteto.okhttp.model.FormParams;
import com.ixteto.okhttp.model.Headers;
import com.ixteto.okhttp.model.Mutlipart;
import com.ixteto.okhttp.model.OkHttpResponse;
import com.ixteto.okhttp.request.BaseRequest;
import com.ixteto.okhttp.request.DeleteRequest;
import com.ixteto.okhttp.request.GetRequest;
import com.ixteto.okhttp.request.HeadRequest;
import com.ixteto.okhttp.request.OKCancelable;
import com.ixteto.okhttp.request.PostRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the wrapper's requests on OkHttp. For each request the callback hears onStart() first,
 * convert() (or the download) on the worker thread, then onSuccess or onFailure on the main thread.
 * A reply with an error status is a failure, except for HEAD, whose answer is the status itself.
 * A request that fails without a reply is tried again up to the retry count.
 */
public class OkHttpManager {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final OkHttpClient mClient;
    /**
     * Extra attempts after a failure without a reply: with 2, a request can be sent up to three
     * times (attempts 0, 1 and 2).
     */
    private final int mRetryCount;

    private OkHttpManager(Builder builder) {
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeout, builder.timeUnit)
                .build();
        mRetryCount = builder.retryCount;
    }

    public static class Builder {
        private int retryCount = 0;
        private long connectTimeout = 10000;
        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setConnectTimeout(long timeout, TimeUnit unit) {
            this.connectTimeout = timeout;
            this.timeUnit = unit;
            return this;
        }

        public OkHttpManager build() {
            return new OkHttpManager(this);
        }
    }

    public <T> OKCancelable get(String url, Headers headers, ResponseCallBack<T> callBack) {
        return execute(new GetRequest(url, headers), callBack, null, false);
    }

    public <T> OKCancelable get(String url, Headers headers, FormParams params, ResponseCallBack<T> callBack) {
        return execute(new GetRequest(url, headers, params), callBack, null, false);
    }

    public <T> OKCancelable post(String url, Headers headers, FormParams params, ResponseCallBack<T> callBack) {
        return execute(new PostRequest(url, headers, params), callBack, null, false);
    }

    public <T> OKCancelable post(String url, Headers headers, String mediaType, String body, ResponseCallBack<T> callBack) {
        return execute(new PostRequest(url, headers, mediaType, body), callBack, null, false);
    }

    public <T> OKCancelable delete(String url, Headers headers, ResponseCallBack<T> callBack) {
        return execute(new DeleteRequest(url, headers), callBack, null, false);
    }

    public OKCancelable head(String url, Headers headers, ResponseCallBack<Boolean> callBack) {
        return execute(new HeadRequest(url, headers), callBack, null, false);
    }

    public OKCancelable download(String url, String path, ResponseCallBack<File> callBack) {
        return download(url, path, false, callBack);
    }

    /**
     * With resume, a file already at path is continued from its length (Range request) and
     * appended to when the server answers with partial content.
     */
    public OKCancelable download(String url, String path, boolean resume, ResponseCallBack<File> callBack) {
        // Downloads send no custom headers; the target file makes the reply a file write instead
        // of a convert() call.
        return execute(new GetRequest(url, null), callBack, new File(path), resume);
    }

    public OKCancelable downloadCancelable(String url, String path, FormParams params, ResponseCallBack<File> callBack) {
        // Posts the form and saves the reply body to path, always overwriting it because resume is
        // false.
        return execute(new PostRequest(url, null, params), callBack, new File(path), false);
    }

    public OKCancelable uploadCancelable(String url, Headers headers, Mutlipart mutlipart, final ResponseCallBack<String> callBack) {
        // The flag tells PostRequest whether progress is wanted; the listener set below passes
        // each BaseRequest.onProgress report straight to Progress without moving to the main
        // thread.
        PostRequest request = new PostRequest(url, headers, mutlipart, callBack instanceof ProgressCallBack);
        if (callBack instanceof ProgressCallBack) {
            request.setProgressListener(new BaseRequest.ProgressListener() {
                @Override
                public void onProgress(long written, long total) {
                    ((ProgressCallBack<String>) callBack).Progress(written, total);
                }
            });
        }
        return execute(request, callBack, null, false);
    }

    private <T> OKCancelable execute(final BaseRequest request, final ResponseCallBack<T> callBack,
                                     final File target, final boolean resume) {
        // onStart() runs synchronously on the caller's thread, before the call is queued, so it
        // comes before any result posted to the main thread.
        if (callBack != null) {
            callBack.onStart();
        }
        enqueue(request, callBack, target, resume, 0);
        return request;
    }

    private <T> void enqueue(final BaseRequest request, final ResponseCallBack<T> callBack,
                             final File target, final boolean resume, final int attempt) {
        // The OkHttp request is rebuilt from the BaseRequest on every attempt.
        Request httpRequest = request.buildRequest();
        // HEAD replies skip the status check below, so an error status still reaches convert().
        final boolean isHead = "HEAD".equals(httpRequest.method());
        // The resume offset is recomputed on each attempt. A 4096-byte file with resume on gives
        // offset 4096 and the header Range: bytes=4096-. A missing file, or resume off, gives 0
        // and no Range header.
        final long offset = resume && target != null && target.exists() ? target.length() : 0;
        if (offset > 0) {
            httpRequest = httpRequest.newBuilder().header("Range", "bytes=" + offset + "-").build();
        }
        Call call = mClient.newCall(httpRequest);
        // Storing the call before it is queued lets cancel() reach this attempt; if cancel()
        // already ran, setCall cancels the new call at once.
        request.setCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only failures without a reply are retried, and none after cancel(); with
                // mRetryCount 2 the third failure goes to onFailure.
                if (!request.isCanceled() && attempt < mRetryCount) {
                    enqueue(request, callBack, target, resume, attempt + 1);
                } else {
                    postFailure(callBack, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // An error status becomes an IOException such as "HTTP 404 Not Found" and is
                    // reported, never retried.
                    if (!isHead && !response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    OkHttpResponse okHttpResponse = new OkHttpResponse(response);
                    final Object result;
                    if (target != null) {
                        // onInterrupt sees the reply before any byte is written; returning true
                        // fails the download and leaves the target file untouched.
                        if (callBack != null && callBack.onInterrupt(okHttpResponse)) {
                            throw new IOException("download interrupted");
                        }
                        // Appends only when a Range was sent and the server answered 206; a 200 to
                        // a resumed request rewrites the file from the start.
                        result = save(okHttpResponse, target, offset > 0 && response.code() == 206, callBack);
                    } else {
                        // convert() runs on OkHttp's worker thread; with no callback the body is
                        // not read and the result is dropped.
                        result = callBack != null ? callBack.convert(okHttpResponse) : null;
                    }
                    postSuccess(callBack, result);
                } catch (Exception e) {
                    // Errors from the status check, onInterrupt, convert() or save() all end here
                    // as onFailure.
                    postFailure(callBack, e);
                } finally {
                    // Closing in finally frees the connection on every path, after convert() or
                    // save() has consumed the body.
                    response.close();
                }
            }
        });
    }

    private File save(OkHttpResponse response, File target, boolean append, ResponseCallBack<?> callBack) throws Exception {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Progress counts from the bytes already on disk: 4096 existing plus a Content-Length of
        // 1000 gives a total of 5096; an unknown length gives a total of -1.
        long done = append ? target.length() : 0;
        long total = response.getContentLength() > 0 ? done + response.getContentLength() : -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.getInputStream(); OutputStream out = new FileOutputStream(target, append)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Reported after each read of up to 8192 bytes, on the worker thread.
                if (callBack instanceof ProgressCallBack) {
                    ((ProgressCallBack<?>) callBack).Progress(done, total);
                }
            }
        }
        return target;
    }

    /**
     * The cast is unchecked: result is the File from save() for downloads and convert()'s value
     * otherwise, so the callback's type must match it.
     */
    @SuppressWarnings("unchecked")
    private <T> void postSuccess(final ResponseCallBack<T> callBack, final Object result) {
        if (callBack == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess((T) result);
            }
        });
    }

    private void postFailure(final ResponseCallBack<?> callBack, final Throwable throwable) {
        if (callBack == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(throwable);
            }
        });
    }
}
