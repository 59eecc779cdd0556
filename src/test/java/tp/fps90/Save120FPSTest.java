/*
 * Calls Save120FPS.sendData with a platform and a model and waits for its callback, turned into
 * "success message" text. The tests show three things. A padded, upper-case " PUBG " still reaches
 * /unlock120fpspubg, while bgmi goes to /unlock120fps. The model is posted as a small JSON object.
 * A 500 reply gives failure with the status code in the message.
 */
package tp.fps90;

import static org.junit.Assert.assertEquals;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Save120FPSTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String send(String platform) throws Exception {
        // A one-slot array lets the lambda store the result; waitFor runs the main looper until it
        // is set.
        String[] result = new String[1];
        Save120FPS.sendData(platform, "Pixel 9", (success, message) -> result[0] = success + " " + message);
        TestSupport.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void pubgPostsTheModelToItsEndpointAndReportsSuccess() throws Exception {
        server.enqueue(new MockResponse());

        // The exact text shows that success reports the message Success.
        assertEquals("true Success", send(" PUBG "));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST /unlock120fpspubg", request.getMethod() + " " + request.getPath());
        assertEquals("{\"model\":\"Pixel 9\"}", request.getBody().readUtf8());
    }

    @Test
    public void aServerErrorIsReported() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));

        assertEquals("false Server Error: 500", send("bgmi"));
        assertEquals("/unlock120fps", server.takeRequest().getPath());
    }
}
