/*
 * Checks SplashActivity's two outcomes and how ApiClient handles an error status. With the local
 * server answering the check, the splash opens MainActivity after five seconds of simulated time
 * and shows no toast. With no server, it toasts and finishes, and opens nothing even after five
 * seconds. The last test shows that a 404 reply still reaches onSuccess, with its body and
 * headers.
 */
package tp.fps90;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiClient;
import unnamed.ResponseListener;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void withNetworkItOpensMainAfterFiveSeconds() throws Exception {
        MockWebServer server = TestSupport.startServer();
        server.enqueue(new MockResponse().setBody("{}"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // OkHttp answers from its own threads in real time, so the test waits for the request
        // before moving the looper's clock.
        TestSupport.waitFor(() -> server.getRequestCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        server.shutdown();
        // No toast means the check passed.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkItToastsAndFinishesWithoutOpeningMain() throws Exception {
        // No server is started here, so nothing answers at the configured address and the check
        // fails.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Connect To Internet", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());

        // Moving the clock five seconds after finishing shows that no start of MainActivity
        // follows later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void apiClientHandsTheReplyToOnSuccess() throws Exception {
        MockWebServer server = new MockWebServer();
        // A 404 with a body and a custom header: ApiClient hands any HTTP reply to onSuccess, so
        // the error path must not run.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("{\"a\":1}").addHeader("X-Tag", "t"));
        // start() with no port picks a free one, since ApiClient is given this server's URL
        // directly instead of the configured address.
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] reply = new String[2];

        new ApiClient(activity).request("GET", server.url("/.json").toString(), "a", new ResponseListener() {
            @Override
            public void onSuccess(String tag, String response, HashMap<String, Object> headers) {
                reply[0] = tag + " " + response;
                // The map's values are the Strings from response.header, so the cast holds.
                reply[1] = (String) headers.get("X-Tag");
            }

            @Override
            public void onError(String tag, String message) {
                // Recording the error in the same slot lets the first assert fail with the message
                // if onError runs.
                reply[0] = "error " + message;
            }
        });

        TestSupport.waitFor(() -> reply[0] != null);
        server.shutdown();
        assertEquals("a {\"a\":1}", reply[0]);
        assertEquals("t", reply[1]);
    }
}
