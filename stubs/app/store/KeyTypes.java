// Stand-in for the HTTP client the app was written against (no registry serves it): request
// builders for GET (GetRequestBuilder), form or JSON POST (PostRequestBuilder) and multipart
// POST (MultipartRequestBuilder), created by app.keys.KeyFactory. Requests run on OkHttp's
// threads; answers reach the listener on the main thread.
package app.store;

import android.os.Handler;
import android.os.Looper;

import app.callback.JsonArrayListener;
import app.callback.JsonObjectListener;
import app.error.ApiError;
import app.priority.RequestPriority;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyTypes {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    /** Settings shared by the three builders. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder> {
        final String url;
        final Map<String, String> query = new LinkedHashMap<>();
        Object tag;

        Builder(String url) {
            this.url = url;
        }

        public T addQueryParameter(String key, String value) {
            query.put(key, value == null ? "" : value);
            return (T) this;
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        /** Accepted for the callers; OkHttp has no request priority, so it is not kept. */
        public T setPriority(RequestPriority priority) {
            return (T) this;
        }

        abstract RequestBody body();

        public ApiRequest build() {
            HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : query.entrySet()) {
                target.addQueryParameter(e.getKey(), e.getValue());
            }
            RequestBody body = body();
            return new ApiRequest(new okhttp3.Request.Builder().url(target.build()).tag(tag)
                    .method(body == null ? "GET" : "POST", body).build());
        }
    }

    /** GET. */
    public static class GetRequestBuilder<T extends GetRequestBuilder> extends Builder<T> {
        public GetRequestBuilder(String url) {
            super(url);
        }

        @Override
        RequestBody body() {
            return null;
        }
    }

    /** POST with a form body, or with a JSON body once setBody is called. */
    @SuppressWarnings("unchecked")
    public static class PostRequestBuilder<T extends PostRequestBuilder> extends Builder<T> {
        private final Map<String, String> fields = new LinkedHashMap<>();
        private JSONObject json;

        public PostRequestBuilder(String url) {
            super(url);
        }

        public T addBodyParameter(String key, String value) {
            fields.put(key, value == null ? "" : value);
            return (T) this;
        }

        public T setBody(JSONObject json) {
            this.json = json;
            return (T) this;
        }

        @Override
        RequestBody body() {
            if (json != null) {
                return RequestBody.create(MediaType.get("application/json; charset=utf-8"), json.toString());
            }
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
    }

    /** Multipart POST with text parts and file parts. */
    @SuppressWarnings("unchecked")
    public static class MultipartRequestBuilder<T extends MultipartRequestBuilder> extends Builder<T> {
        private final Map<String, String> parts = new LinkedHashMap<>();
        private final List<Object[]> files = new ArrayList<>();

        public MultipartRequestBuilder(String url) {
            super(url);
        }

        public T addMultipartParameter(String key, String value) {
            parts.put(key, value == null ? "" : value);
            return (T) this;
        }

        public T addMultipartFile(String key, File file) {
            files.add(new Object[]{key, file});
            return (T) this;
        }

        public T addMultipartFileList(String key, List<File> list) {
            for (File file : list) {
                addMultipartFile(key, file);
            }
            return (T) this;
        }

        @Override
        RequestBody body() {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : parts.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Object[] f : files) {
                File file = (File) f[1];
                body.addFormDataPart((String) f[0], file.getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file));
            }
            return body.build();
        }
    }

    /** A built request; getAsJsonObject or getAsJsonArray sends it. */
    public static class ApiRequest {
        private final okhttp3.Request request;

        ApiRequest(okhttp3.Request request) {
            this.request = request;
        }

        public void getAsJsonObject(final JsonObjectListener listener) {
            send(new Answer() {
                @Override
                public void deliver(String body) throws JSONException {
                    final JSONObject json = new JSONObject(body);
                    new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(json));
                }

                @Override
                public void fail(ApiError error) {
                    new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
                }
            });
        }

        public void getAsJsonArray(final JsonArrayListener listener) {
            send(new Answer() {
                @Override
                public void deliver(String body) throws JSONException {
                    final JSONArray json = new JSONArray(body);
                    new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(json));
                }

                @Override
                public void fail(ApiError error) {
                    new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
                }
            });
        }

        private void send(final Answer answer) {
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    answer.fail(new ApiError(0, null, e));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        answer.fail(new ApiError(response.code(), body, null));
                        return;
                    }
                    try {
                        answer.deliver(body);
                    } catch (JSONException e) {
                        answer.fail(new ApiError(response.code(), body, e));
                    }
                }
            });
        }
    }

    private interface Answer {
        void deliver(String body) throws JSONException;

        void fail(ApiError error);
    }
}
