package unnamed;

import java.util.HashMap;

/** Receives ApiClient's answer on the main thread. */
public interface ResponseListener {
    void onSuccess(String tag, String response, HashMap<String, Object> headers);

    void onError(String tag, String message);
}
