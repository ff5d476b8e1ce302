/*
 * Each overload turns one kind of content into an OkHttp RequestBody and reads the media type
 * through parse, so a null type stays null. generateHeaders copies the wrapper's headers in the
 * order they were put.
 */
package com.ixteto.okhttp.utils;

import com.ixteto.okhttp.model.FormParams;
import com.ixteto.okhttp.model.Headers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Builds OkHttp request bodies and headers from the wrapper's own types.
 */
public class RequestFactory {

    /**
     * A form body; the media type is OkHttp's form type whatever is given.
     */
    public static RequestBody generateRequestBody(String mediaType, FormParams params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getForms().entrySet()) {
                // Null values are sent as empty fields, as getParamString does for query strings.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder.build();
    }

    public static RequestBody generateRequestBody(String mediaType, String content) {
        // Null content becomes an empty body of the given type.
        return RequestBody.create(parse(mediaType), content == null ? "" : content);
    }

    public static RequestBody generateRequestBody(String mediaType, byte[] content) {
        return RequestBody.create(parse(mediaType), content == null ? new byte[0] : content);
    }

    public static RequestBody generateRequestBody(String mediaType, File file) {
        return RequestBody.create(parse(mediaType), file);
    }

    /**
     * Streams the input once, with an unknown length.
     */
    public static RequestBody generateRequestBody(final String mediaType, final InputStream stream) {
        // There is no contentLength override, so the length is -1 and OkHttp sends the body
        // chunked. writeTo reads the stream to its end and closes it, so the body can be written
        // only once.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return parse(mediaType);
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (Source source = Okio.source(stream)) {
                    sink.writeAll(source);
                }
            }
        };
    }

    public static okhttp3.Headers generateHeaders(Headers headers) {
        okhttp3.Headers.Builder builder = new okhttp3.Headers.Builder();
        // Null headers give an empty header set.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private static MediaType parse(String mediaType) {
        // MediaType.parse returns null for a string it cannot parse, so a bad type also yields a
        // body with no type.
        return mediaType == null ? null : MediaType.parse(mediaType);
    }
}
