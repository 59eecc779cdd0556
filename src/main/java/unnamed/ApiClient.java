/*
 * Holds one OkHttpClient per instance. request enqueues the call, so it returns at once, and the
 * listener runs later on the main thread through runOnUiThread. The tag is handed back so that one
 * listener can tell calls apart. A reply with an error status such as 404 still reaches onSuccess;
 * only a network failure or a body that can't be read reaches onError.
 */
package unnamed;

import android.app.Activity;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends a request with OkHttp and answers on the Activity's main thread: onSuccess with the body
 * text and the reply's headers for any HTTP reply, onError when no reply comes.
 */
public class ApiClient {
    private final Activity activity;
    private final OkHttpClient client = new OkHttpClient();

    public ApiClient(Activity activity) {
        this.activity = activity;
    }

    public void request(String method, String url, String tag, ResponseListener listener) {
        // The body is always null, so only methods that OkHttp allows without a body, such as GET,
        // can be used; for POST, OkHttp throws while the request is built.
        Request request = new Request.Builder().url(url).method(method, null).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(() -> listener.onError(tag, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                // try-with-resources closes the body once it has been read, which frees the
                // connection.
                try (ResponseBody body = response.body()) {
                    text = body.string();
                } catch (IOException e) {
                    // A read failure takes the same path as a network failure, so the listener
                    // gets onError with the IOException's message.
                    onFailure(call, e);
                    return;
                }
                HashMap<String, Object> headers = new HashMap<>();
                // For a header name that repeats, response.header(name) gives only its last value.
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                activity.runOnUiThread(() -> listener.onSuccess(tag, text, headers));
            }
        });
    }
}
