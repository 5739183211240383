/*
 * Stand-in for the networking library's request, under the name the app's code uses: a GET built
 * by e_3 (URL with {name} path parameters, headers, query parameters), run by OkHttp 3. The string
 * answer or the error reaches the listener on the main thread; an HTTP status of 400 or more is an
 * error.
 */
package c.b.a;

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
import okhttp3.Request;
import okhttp3.Response;

public class e_2<T> {
    static final OkHttpClient CLIENT = new OkHttpClient();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final e_3<?> builder;

    public e_2(e_3<?> builder) {
        this.builder = builder;
    }

    public void fetchAsString(ResponseListener listener) {
        String url = builder.url;
        try {
            for (Map.Entry<String, String> param : builder.k.entrySet()) {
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
        Request.Builder request = new Request.Builder().url(httpUrl.build());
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

    /** The GET request's builder: a(name, value) adds a header, k holds the path parameters. */
    public static class e_3<T> {
        public final String url;
        public final Map<String, String> k = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();

        public e_3(String url) {
            this.url = url;
        }

        public e_3<T> a(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public e_3<T> addQueryParameter(String name, String value) {
            query.put(name, value);
            return this;
        }
    }
}
