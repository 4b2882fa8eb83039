// Stand-in for okhttputils (com.zhy.http.okhttp, not served here): GET and POST builders on one
// shared okhttp3 client; the callbacks run on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private Map<String, String> params = new HashMap<>();
        private final List<MultipartBody.Part> files = new ArrayList<>();

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder addFile(String name, String fileName, File file) {
            String type = URLConnection.guessContentTypeFromName(fileName);
            RequestBody body = RequestBody.create(
                    MediaType.parse(type != null ? type : "application/octet-stream"), file);
            files.add(MultipartBody.Part.createFormData(name, fileName, body));
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder().url(url);
            if (!post) {
                // A GET ignores params here, while okhttputils' GetBuilder appends them to the URL
                // as a query string.
                return new RequestCall(builder.build());
            }
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                return new RequestCall(builder.post(form.build()).build());
            }
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (MultipartBody.Part part : files) {
                multipart.addPart(part);
            }
            return new RequestCall(builder.post(multipart.build()).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            final Handler handler = new Handler(Looper.getMainLooper());
            callback.onBefore(request, 0);
            CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(handler, callback, call, e, null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            throw new IOException("request failed, response code " + r.code());
                        }
                        deliver(handler, callback, call, null, callback.parseNetworkResponse(r, 0));
                    } catch (Exception e) {
                        deliver(handler, callback, call, e, null);
                    }
                }
            });
        }

        private static <T> void deliver(Handler handler, final Callback<T> callback, final Call call,
                                        final Exception e, final T result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (e != null) {
                        callback.onError(call, e, 0);
                    } else {
                        callback.onResponse(result, 0);
                    }
                    callback.onAfter(0);
                }
            });
        }
    }
}
