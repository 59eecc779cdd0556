package tp.fps90;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

final class TestSupport {
    /** Runs the main looper until done holds; OkHttp answers from its own threads, in real time. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    /** A local server where the build's fps90.* settings point. */
    static MockWebServer startServer() throws IOException {
        MockWebServer server = new MockWebServer();
        server.start(URI.create(System.getProperty("fps90.server")).getPort());
        return server;
    }

    /**
     * Both ad networks answer again, and the ad holders' static state goes back to its start,
     * since it outlives each test.
     */
    static void resetAds() throws IllegalAccessException {
        MobileAds.failure = null;
        AppLovinSdk.failure = null;
        for (Class<?> holder : new Class<?>[] {Interstitial.class, Rewarded.class}) {
            for (Field field : holder.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Class<?> type = field.getType();
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || type == String.class) continue;
                field.setAccessible(true);
                if (type == boolean.class) field.setBoolean(null, false);
                else if (type == int.class) field.setInt(null, 0);
                else field.set(null, type.isEnum() ? type.getEnumConstants()[0] : null);
            }
        }
    }
}
