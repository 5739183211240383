/*
 * Stand-in for the networking library's request: a GET built by GetBuilder (URL with {name} path
 * parameters, headers, query parameters), run by OkHttp 3. The string answer or the error reaches
 * the listener on the main thread; an HTTP status of 400 or more is an error.
 */
package com.networking;

import android.os.Handler;
import android.os.Looper;

import com.networking.errors.RequestError;
import com.networking.listeners.ResponseListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class Request<T> {
    static final OkHttpClient CLIENT = new OkHttpClient();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final GetBuilder<?> builder;

    public Request(GetBuilder<?> builder) {
        this.builder = builder;
    }

    public void fetchAsString(ResponseListener listener) {
        String url = builder.url;
        try {
            for (Map.Entry<String, String> param : builder.pathParameters.entrySet()) {
                url = url.replace("{" + param.getKey() + "}",
                        URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : builder.query.entrySet()) {
            httpUrl.addQueryParameter(param.getKey(), param.getValue());
        }
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(httpUrl.build());
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> listener.onError(new RequestError(0, null, e.toString())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                int code = response.code();
                MAIN.post(() -> {
                    if (code >= 400) {
                        listener.onError(new RequestError(code, response.headers(), body));
                    } else {
                        listener.onSuccess(body);
                    }
                });
            }
        });
    }

    /** The GET request's builder: the path parameters, headers and query parameters. */
    public static class GetBuilder<T> {
        public final String url;
        public final Map<String, String> pathParameters = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();

        public GetBuilder(String url) {
            this.url = url;
        }

        public GetBuilder<T> addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public GetBuilder<T> addQueryParameter(String name, String value) {
            query.put(name, value);
            return this;
        }
    }
}
