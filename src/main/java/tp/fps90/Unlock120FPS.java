/*
 * Fetches a JSON config that names a pak file and its size for a game target, reuses a matching
 * file already in the destination folder or else downloads a fresh one from a server, and reports
 * the outcome on the main thread. checkAndAction starts the chain: fetchConfig (with one fallback
 * via handleConfigFailure), then processValidation, then startDownloadProcess and runAttempt. The
 * pak name and size pass between steps through public static fields, so a later call overwrites
 * what an earlier one stored. Every listener and dialog call is posted to MAIN_HANDLER, because
 * the network callbacks run on OkHttp's background threads.
 */
package tp.fps90;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class Unlock120FPS {



    /**
     * Each endpoint can be overridden with a JVM system property; the literal is only the default
     * used when the property is unset.
     */
    private final static String PRIMARY_URL = System.getProperty("fps90.config", "https://files.example/wp-content/90fps/pakfile.json");
    private final static String FALLBACK_URL = System.getProperty("fps90.config.backup", "https://your-project-id-default-rtdb.firebaseio.com/.json");
    private final static String SERVER_BASE = System.getProperty("fps90.server", "http://203.0.113.10:5000");

    private static final String TAG = "Unlock120FPS";
    private static final int CONNECT_TIMEOUT = 15;
    private static final int IO_TIMEOUT = 180;

    /**
     * Bound to the main looper so that listener callbacks and ProgressDialog show/dismiss run on
     * the UI thread even when posted from network threads.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public interface ResultListener {
        void onCompleted(boolean success, String errorOrPath, boolean fromDownload);
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Written by the config and error paths and read by processValidation; public_pak_size holds
     * the remote size in MiB as text.
     */
    public static String error_msg = "", public_pak_name = "", public_pak_size = "";

    public static void checkAndAction(Context ctx, String type, String inputModel, String destDir,
                                      ProgressListener progressListener, ResultListener resultListener,
                                      ProgressDialog progressDialog) {

        // A null type defaults to "bgmi"; other values are trimmed and lower-cased, so " PUBG "
        // becomes "pubg", which matches the JSON key and the server path choice.
        final String target = (type != null) ? type.trim().toLowerCase() : "bgmi";

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .build();

        // canRetry is true only for this first fetch, so at most two config requests are made: the
        // primary and then the fallback.
        fetchConfig(client, PRIMARY_URL, target, inputModel, destDir, progressListener, resultListener, progressDialog, true);
    }

    private static void fetchConfig(OkHttpClient client, String url, String target, String model, String dest,
                                    ProgressListener pl, ResultListener rl, ProgressDialog dialog, boolean canRetry) {

        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", "Mozilla/5.0 (Linux; Android 15)")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleConfigFailure(client, target, model, dest, pl, rl, dialog, canRetry, "Connection Failed", url);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        String res = body.string();
                        JSONObject json = new JSONObject(res);
                        JSONObject targetObj = null;
                        // The target key is looked up at the top level first, then under a
                        // "pakfile" object; if neither has it, targetObj stays null and the
                        // failure path runs.
                        if (json.has(target)) {
                            targetObj = json.getJSONObject(target);
                        } else if (json.has("pakfile") && json.getJSONObject("pakfile").has(target)) {
                            targetObj = json.getJSONObject("pakfile").getJSONObject(target);
                        }

                        if (targetObj != null) {
                            // getString throws if "pak_name" or "pak_size" is absent, which the
                            // catch below reports as "JSON Format Error".
                            String pakName = targetObj.getString("pak_name");
                            // The name is later joined to the destination folder, so only a bare
                            // file name is accepted.
                            if (isPlainFileName(pakName)) {
                                public_pak_name = pakName;
                                public_pak_size = targetObj.getString("pak_size");
                                processValidation(target, model, dest, pl, rl, dialog);
                            } else {
                                handleConfigFailure(client, target, model, dest, pl, rl, dialog, canRetry, "Invalid pak name", url);
                            }
                        } else {
                            handleConfigFailure(client, target, model, dest, pl, rl, dialog, canRetry, "Key '" + target + "' missing in JSON", url);
                        }
                    } else {
                        handleConfigFailure(client, target, model, dest, pl, rl, dialog, canRetry, "HTTP Error " + response.code(), url);
                    }
                } catch (Exception e) {
                    handleConfigFailure(client, target, model, dest, pl, rl, dialog, canRetry, "JSON Format Error", url);
                }
            }
        });
    }

    /**
     * Accepts "x.pak"; rejects null, empty, "." and "..", and any name with '/', such as
     * "a/b.pak"; getName must also return the name unchanged.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && new File(name).getName().equals(name);
    }

    private static void handleConfigFailure(OkHttpClient client, String target, String model, String dest,
                                            ProgressListener pl, ResultListener rl, ProgressDialog dialog,
                                            boolean canRetry, String reason, String urlAttempted) {
        Log.e(TAG, "Config Failure: " + reason + " at " + urlAttempted);
        if (canRetry) {
            // One retry against the backup config source
            fetchConfig(client, FALLBACK_URL, target, model, dest, pl, rl, dialog, false);
        } else {

            // The label is "Backup" whenever the attempted URL contains "firebase", otherwise
            // "Main".
            error_msg = "Update Error:\n" + reason + "\nURL: " + (urlAttempted.contains("firebase") ? "Backup" : "Main");
            postResult(rl, false, error_msg, false, dialog);


        }
    }

    private static void processValidation(String target, String model, String dest,
                                          ProgressListener pl, ResultListener rl, ProgressDialog dialog) {
        // A local file with the configured name is reused only if its size matches; any other case
        // falls through to a download.
        File f = new File(dest, public_pak_name);
        if (f.exists()) {
            try {
                // Remote size is given in MiB
                double remoteSize = Double.parseDouble(public_pak_size);
                // Example: 52,428,800 bytes / 1,048,576 = 50.0 MiB, and a remote "50.00" differs
                // by 0, which is under 0.01, so the existing path is reported with fromDownload
                // false. A non-numeric size throws and falls through to download.
                double localSize = (double) f.length() / (1024 * 1024);
                if (Math.abs(localSize - remoteSize) < 0.01) {
                    postResult(rl, true, f.getAbsolutePath(), false, null);
                    return;
                }
            } catch (Exception e) { /* goto download */ }
        }
        // Posted to the main thread because this method runs on an OkHttp callback thread.
        MAIN_HANDLER.post(() -> {
            if (dialog != null && !dialog.isShowing()) {
                try { dialog.show(); } catch (Exception e) {}
            }
        });
        startDownloadProcess(target, model, dest, public_pak_name, pl, rl, dialog);
    }

    private static void startDownloadProcess(String target, String model, String dest, String fileName,
                                             ProgressListener pl, ResultListener rl, ProgressDialog dialog) {
        // Every entry in dest is deleted before downloading, so the folder ends up holding only
        // the new pak and its temp file.
        File dir = new File(dest);
        if (dir.exists() && dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null)
                for (File child : children) child.delete();
        }

        // If the folder is still missing and cannot be created, the result is a failure and no
        // request is sent.
        if (!dir.exists() && !dir.mkdirs()) {
            postResult(rl, false, "Storage Permission Error", false, dialog);
            return;
        }

        // Only the target "pubg" selects the second endpoint; every other target, including the
        // default "bgmi", uses the first.
        String path = target.equals("pubg") ? "/unlock120fpspubg" : "/unlock120fps";
        String finalUrl = SERVER_BASE + path;

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(IO_TIMEOUT, TimeUnit.SECONDS)
                .build();

        // JSONObject.quote escapes the model string into a JSON literal; a null model is sent as
        // "Unknown".
        String jsonRequest = "{\"model\":" + JSONObject.quote(model != null ? model : "Unknown") + "}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonRequest);
        // Shared by every attempt of this download, so the retry limit counts across recursive
        // runAttempt calls.
        AtomicInteger retries = new AtomicInteger(0);

        runAttempt(client, finalUrl, body, dir, fileName, pl, rl, dialog, retries);
    }

    private static void runAttempt(OkHttpClient client, String url, RequestBody body, File dir,
                                   String fileName, ProgressListener pl, ResultListener rl,
                                   ProgressDialog dialog, AtomicInteger retries) {

        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport failures retry. Trace: first failure gives 1, retry; second gives
                // 2, retry; third gives 3 and reports the error, so there are three attempts at
                // most. HTTP error codes are reported at once without a retry.
                if (retries.incrementAndGet() <= 2) {
                    runAttempt(client, url, body, dir, fileName, pl, rl, dialog, retries);
                } else {
                    postResult(rl, false, "Download failed: " + e.getMessage(), true, dialog);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    if (response.isSuccessful() && responseBody != null) {
                        // Data is written to a ".temp" file first, so finalFile only gets a name
                        // once the stream has been fully read.
                        File tempFile = new File(dir, fileName + ".temp");
                        File finalFile = new File(dir, fileName);
                        long contentLength = responseBody.contentLength();
                        byte[] buffer = new byte[8192];
                        try (InputStream is = responseBody.byteStream();
                             FileOutputStream fos = new FileOutputStream(tempFile)) {
                            int read;
                            long totalBytesRead = 0;
                            while ((read = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, read);
                                totalBytesRead += read;
                                // contentLength is -1 when the server gives no length, and then no
                                // progress is posted. Example: 250 of 1000 bytes gives
                                // (250*100)/1000 = 25.
                                if (contentLength > 0)
                                    postProgress(pl, (int) ((totalBytesRead * 100) / contentLength));
                            }
                        }
                        // If the rename fails, the bytes are copied instead; only when both fail
                        // is "Storage Save Error" reported.
                        if (tempFile.renameTo(finalFile) || forceCopy(tempFile, finalFile))
                            postResult(rl, true, finalFile.getAbsolutePath(), true, dialog);
                        else postResult(rl, false, "Storage Save Error", true, dialog);
                    } else postResult(rl, false, "Server Down: " + response.code(), true, dialog);
                } catch (Exception e) {
                    postResult(rl, false, "File Error: " + e.getMessage(), true, dialog);
                }
            }
        });
    }

    /**
     * The dialog is dismissed before the listener runs, so the listener sees it already closed; a
     * null dialog is skipped, as on the reuse path.
     */
    private static void postResult(ResultListener rl, boolean success, String msg, boolean fromDownload, ProgressDialog dialog) {
        MAIN_HANDLER.post(() -> {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            if (rl != null) rl.onCompleted(success, msg, fromDownload);
        });
    }

    private static void postProgress(ProgressListener pl, int progress) {
        if (pl != null) MAIN_HANDLER.post(() -> pl.onProgress(progress));
    }

    /**
     * Copies src to dst in 8 KiB chunks, then deletes src, so the temp file does not stay behind
     * after a successful copy; any IOException returns false.
     */
    private static boolean forceCopy(File src, File dst) {
        try (FileInputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
            if (src.exists()) src.delete();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
