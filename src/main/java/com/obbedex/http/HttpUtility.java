/*
 * Builds okhttp3 requests from parameter maps, as a query, a form or a JSON body, and runs them
 * through one shared OkHttpClient. String requests share enqueue, which logs the request, reads
 * the whole body, and posts onResponse for a 2xx answer or onError otherwise. Downloads stream the
 * body into a file and report progress. The main-thread Handler is the only path back to callers,
 * so callbacks may touch views.
 */
package com.obbedex.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.callback.FileCallback;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP client on okhttp3. Requests run on okhttp's threads; every callback is posted to
 * the main thread.
 */
public class HttpUtility {

    private static final String TAG = "HttpUtility";
    /**
     * volatile makes the double-checked getInstance see a fully built instance.
     */
    private static volatile HttpUtility instance;

    /**
     * One client for every call lets requests share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpUtility getInstance() {
        if (instance == null) {
            synchronized (HttpUtility.class) {
                if (instance == null) {
                    instance = new HttpUtility();
                }
            }
        }
        return instance;
    }

    /** GET puts the params in the query, POST sends them as a form. */
    public void execute(HttpMethod method, String url, Map<String, String> params, StringCallback callback) {
        Request.Builder builder = new Request.Builder();
        if (method == HttpMethod.GET) {
            // HttpUrl.get throws IllegalArgumentException for a url it cannot parse, before
            // anything is queued.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // A null value is sent empty, so {a=null, b=1} gives ?a=&b=1. The map's
                    // iteration order sets the order in the query.
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            builder.url(url).post(form.build());
        }
        enqueue(builder.build(), callback);
    }

    /** As above, with each value sent as its text, and the given headers. */
    public void execute(HttpMethod method, String url, Map<String, Object> params, Map<String, String> headers, StringCallback callback) {
        // A LinkedHashMap keeps the params' order. A null value becomes "" and any other its
        // String.valueOf, so 5 becomes "5".
        Map<String, String> texts = new java.util.LinkedHashMap<>();
        if (params != null) {
            params.forEach((k, v) -> texts.put(k, v == null ? "" : String.valueOf(v)));
        }
        FormBody.Builder form = new FormBody.Builder();
        texts.forEach(form::add);
        Request.Builder builder = method == HttpMethod.GET ? new Request.Builder().url(url).get() : new Request.Builder().url(url).post(form.build());
        if (headers != null) {
            // header replaces an earlier value of the same name rather than adding a second one.
            headers.forEach(builder::header);
        }
        enqueue(builder.build(), callback);
    }

    /** POSTs params as a JSON body with the given headers; the callback may be null. */
    public void jsonRequest(String url, Map<String, Object> params, Map<String, String> headers, StringCallback callback) {
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(JSON.toJSONString(params), MediaType.get("application/json; charset=utf-8")));
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        enqueue(builder.build(), callback);
    }

    /** GETs url into callback's file, replacing it. */
    public void executeDownloadFile(String url, final FileCallback callback) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // A non-2xx answer writes no file and reports its status, such as "HTTP 404".
                if (!response.isSuccessful()) {
                    final Exception e = new IOException("HTTP " + response.code());
                    mainHandler.post(() -> callback.onError(call, response, e));
                    return;
                }
                final File file = new File(callback.dir, callback.name);
                try (InputStream in = response.body().byteStream()) {
                    // The folder is made first; FileOutputStream then replaces any file of that
                    // name.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        long total = response.body().contentLength();
                        long done = 0;
                        byte[] buf = new byte[8192];
                        // done grows only after each write, so progress adds the current chunk.
                        // With 20000 bytes in all, the first 8192 give 0.4096 and the last chunk
                        // gives 1.
                        for (int n; (n = in.read(buf)) != -1; done += n) {
                            out.write(buf, 0, n);
                            final float progress = total > 0 ? (done + n) / (float) total : 0f;
                            mainHandler.post(() -> callback.inProgress(progress));
                        }
                    }
                } catch (final IOException e) {
                    // A read or write failure goes the same way as a failed request, to
                    // onError(call, e).
                    onFailure(call, e);
                    return;
                }
                // This is posted only after both streams are closed, so the file is complete when
                // the callback sees it.
                mainHandler.post(() -> callback.onResponse(file));
            }
        });
    }

    private void enqueue(Request request, final StringCallback callback) {
        LogProxy.d(TAG, request.method() + " " + request.url());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onError(call, e));
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String body;
                try {
                    // The body is read before the null-callback check, so the response is consumed
                    // and closed even when no one waits for it.
                    body = response.body() == null ? "" : response.body().string();
                } catch (final IOException e) {
                    // A body that cannot be read is reported like a failed request.
                    onFailure(call, e);
                    return;
                }
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    mainHandler.post(() -> callback.onResponse(body));
                } else {
                    // The error body is kept in the message, as in "HTTP 500: " followed by the
                    // body text.
                    final Exception e = new IOException("HTTP " + response.code() + ": " + body);
                    mainHandler.post(() -> callback.onError(call, response, e));
                }
            }
        });
    }
}
