/*
 * Exercises Unlock120FPS.checkAndAction against the local server, with a temporary folder as the
 * destination and no progress sink or dialog. Each test queues replies in the order the unlock
 * asks for them. The main config comes from /pakfile.json, and the backup from /firebase/.json
 * when the main one fails. The game's unlock endpoint comes last, and its reply is saved as the
 * pak. The result string packs success, whether a download took place, and the error or the path.
 */
package tp.fps90;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Unlock120FPSTest {
    private MockWebServer server;
    private File dest;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        dest = Files.createTempDirectory("pak").toFile();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs the unlock and gives "success fromDownload text". */
    private String unlock(String type) throws Exception {
        String[] result = new String[1];
        // The test relies on both the progress callback and the dialog being allowed to be null.
        Unlock120FPS.checkAndAction(RuntimeEnvironment.getApplication(), type, "Pixel 9", dest.getPath(), null,
                (success, errorOrPath, fromDownload) -> result[0] = success + " " + fromDownload + " " + errorOrPath,
                null);
        TestSupport.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void theBackupConfigIsReadWhenTheMainOneFails() throws Exception {
        // The main config's 500 sends the unlock to the backup, whose JSON nests the game under
        // pakfile instead of using a top-level game key.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"pakfile\":{\"pubg\":{\"pak_name\":\"p.pak\",\"pak_size\":\"1\"}}}"));
        server.enqueue(new MockResponse().setBody("PUBGPAK"));

        // unlock("PUBG") still matches the lowercase pubg key and endpoint; true true means
        // success with a download.
        assertEquals("true true " + new File(dest, "p.pak").getAbsolutePath(), unlock("PUBG"));
        assertEquals("/pakfile.json", server.takeRequest().getPath());
        assertEquals("/firebase/.json", server.takeRequest().getPath());
        assertEquals("/unlock120fpspubg", server.takeRequest().getPath());
    }

    @Test
    public void bothConfigsFailingGiveAnUpdateErrorNamingTheBackup() throws Exception {
        // An empty main config, with no bgmi entry, also falls through to the backup, and the
        // backup's 404 gives an error whose URL line names Backup.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setResponseCode(404));

        assertEquals("false false Update Error:\nHTTP Error 404\nURL: Backup", unlock("bgmi"));
    }

    @Test
    public void aSavedPakOfTheRightSizeIsNotDownloadedAgain() throws Exception {
        try (RandomAccessFile saved = new RandomAccessFile(new File(dest, "game.pak"), "rw")) {
            // 1024 * 1024 = 1,048,576 bytes matches pak_size "1.00" read as megabytes (1.00 ×
            // 1,048,576), so the saved file is kept.
            saved.setLength(1024 * 1024);
        }
        server.enqueue(new MockResponse().setBody("{\"bgmi\":{\"pak_name\":\"game.pak\",\"pak_size\":\"1.00\"}}"));

        assertEquals("true false " + new File(dest, "game.pak").getAbsolutePath(), unlock("bgmi"));
        // Only the config request was made, so there was no download.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aPakNameHoldingAPathIsRefused() throws Exception {
        String config = "{\"bgmi\":{\"pak_name\":\"../evil.pak\",\"pak_size\":\"1\"}}";
        server.enqueue(new MockResponse().setBody(config));
        // The same bad name is served twice, so the main config and the backup both refuse it; the
        // error names Backup, the last one tried.
        server.enqueue(new MockResponse().setBody(config));

        assertEquals("false false Update Error:\nInvalid pak name\nURL: Backup", unlock("bgmi"));
        assertEquals(2, server.getRequestCount());
        // Nothing was written outside the destination folder.
        assertFalse(new File(dest.getParentFile(), "evil.pak").exists());
    }

    @Test
    public void aServerErrorOnTheDownloadGivesServerDown() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"bgmi\":{\"pak_name\":\"game.pak\",\"pak_size\":\"1\"}}"));
        server.enqueue(new MockResponse().setResponseCode(503));

        // A 503 on the download gives fromDownload true, with "Server Down" and the code instead
        // of the config's "Update Error" text.
        assertEquals("false true Server Down: 503", unlock("bgmi"));
    }
}
