/*
 * Posts a device model as JSON to one of two server endpoints, chosen by platform, and reports
 * success or failure through a callback run on the main thread. sendData builds the request and
 * enqueues it with OkHttp. The network-failure, HTTP-status and setup-error paths each set the
 * static error_msg and report through postResult.
 */
package tp.fps90;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Save120FPS {
    private static final String TAG = "Save120FPS";
    /**
     * The base URL can be overridden with the fps90.server system property.
     */
    private static final String SERVER_BASE = System.getProperty("fps90.server", "http://203.0.113.10:5000");

    // Reusable Handler for main thread work
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Last failure text, cleared on a successful response. It is written from OkHttp's callback
     * thread as well as from the caller's thread.
     */
    public static String error_msg = "";

    public interface SaveCallback {
        void onFinished(boolean success, String message);
    }

    public static void sendData(String platform, String model, SaveCallback callback) {
        // Pick the endpoint by platform, defaulting to BGMI
        String safePlatform = (platform == null ? "bgmi" : platform.trim().toLowerCase());
        // Only "pubg" after trimming and lower-casing (for example " PUBG ") picks the PUBG
        // endpoint. null, "bgmi", "" or any other value uses the default.
        String endpoint = safePlatform.equals("pubg") ? "/unlock120fpspubg" : "/unlock120fps";

        // A new client is built on each call, with only the connect timeout set.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS) // Connect timeout
                .build();

        // Any exception while building the JSON or the request is caught below and reported as a
        // false result.
        try {
            JSONObject json = new JSONObject();
            // The body is a single "model" field, holding "Unknown" when model is null.
            json.put("model", model == null ? "Unknown" : model);

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"),
                    json.toString()
            );

            Request request = new Request.Builder()
                    .url(SERVER_BASE + endpoint)
                    .post(body)
                    .build();

            // Asynchronous call
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failure (No internet, timeout, etc.)
                    error_msg = "Network Error: " + e.getMessage();
                    Log.e(TAG, error_msg);

                    postResult(callback, false, error_msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Any 2xx code counts as success, and the response body is never read.
                        if (response.isSuccessful()) {
                            error_msg = "";
                            postResult(callback, true, "Success");
                        } else {
                            // Server responded but with an error (404, 500, etc.)
                            error_msg = "Server Error: " + response.code();
                            Log.e(TAG, error_msg);
                            postResult(callback, false, error_msg);
                        }
                    } finally {
                        // Close the response to release the connection
                        if (response.body() != null) {
                            response.close();
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Catch logic errors (like JSON failure)
            error_msg = "Logic Error: " + e.getMessage();
            Log.e(TAG, error_msg);
            postResult(callback, false, error_msg);
        }
    }

    // Delivers the result on the main thread
    private static void postResult(SaveCallback callback, boolean success, String msg) {
        // With a null callback, the result is only logged and stored in error_msg.
        if (callback != null) {
            // Posting moves the result from OkHttp's callback thread to the main Looper, so
            // onFinished may touch the UI.
            MAIN_HANDLER.post(() -> callback.onFinished(success, msg));
        }
    }
}
