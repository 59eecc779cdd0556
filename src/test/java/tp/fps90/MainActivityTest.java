/*
 * Runs the whole unlock path against the local server. The tap on the unlock button shows the
 * rewarded ad, whose reward runs the unlock, so the rewarded ad must be ready first. The test
 * queues the game config and then the pak body, and waits for the status text. It then checks the
 * saved file, the order and content of the requests, and that a new interstitial replaced the one
 * held before the tap.
 */
package tp.fps90;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAds();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void unlockTapSavesThePakFromTheServerAndShowsItsPath() throws Exception {
        // The config's key is bgmi, the game that unlock picks unless pubg_radio is checked.
        server.enqueue(new MockResponse().setBody("{\"bgmi\":{\"pak_name\":\"game.pak\",\"pak_size\":\"1\"}}"));
        server.enqueue(new MockResponse().setBody("PAKDATA"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tap reaches the unlock only through the reward, so the test waits until the ad is
        // ready.
        TestSupport.waitFor(Rewarded::isReady);
        // Kept so that the test can show a different interstitial is held after the success.
        Object interstitial = Interstitial.mInterstitialAd;

        activity.findViewById(R.id.unlock_button).performClick();

        TextView status = activity.findViewById(R.id.status_text);
        TestSupport.waitFor(() -> status.getText().length() > 0);
        File pak = new File(activity.getFilesDir(), "bgmi/game.pak");
        // On success, the status text carries the saved pak's absolute path.
        assertEquals(pak.getAbsolutePath(), status.getText().toString());
        assertEquals("PAKDATA", new String(Files.readAllBytes(pak.toPath())));
        // The first request fetches the config; the second, a POST to the unlock endpoint, is the
        // one whose reply PAKDATA was saved as the pak.
        assertEquals("/pakfile.json", server.takeRequest().getPath());
        RecordedRequest post = server.takeRequest();
        assertEquals("POST /unlock120fps", post.getMethod() + " " + post.getPath());
        // Only checks that the device model appears somewhere in the POST body.
        assertTrue(post.getBody().readUtf8().contains(Build.MODEL));
        // The interstitial that follows the success was shown, and the next one loaded.
        assertNotNull(Interstitial.mInterstitialAd);
        assertNotSame(interstitial, Interstitial.mInterstitialAd);
    }
}
