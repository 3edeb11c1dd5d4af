/*
 * Runs ApkDownloader against a local MockWebServer and checks the messages it posts to a Handler.
 * The expected sequence is what 1 first, then what 2 for each progress step with the percent in
 * arg1, then what 4 on success or what 3 on failure. The first download gets 100,000 seeded random
 * bytes and the second gets the queued 404. The stored updateVersionCode must change only on the
 * successful download.
 */
package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdara.app.MainApplication;
import com.obdara.app.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Records every message's what in arrival order, and the percent of each progress message. It
     * returns once a 3 or a 4 arrives; TestApp.await idles the main looper, which is what lets the
     * handler run at all.
     */
    private List<Integer> download(MainApplication app, File file, String version, List<Integer> percents) throws InterruptedException {
        List<Integer> whats = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
                if (msg.what == 2) {
                    percents.add(msg.arg1);
                }
            }
        };
        new ApkDownloader().downloadWithHandler(app, server.url("/update.apk").toString(), file.getPath(), version, handler);
        TestApp.await(() -> whats.contains(3) || whats.contains(4));
        return whats;
    }

    @Test
    public void downloadReportsStartProgressAndCompletionOrFailure() throws Exception {
        MainApplication app = TestApp.fresh();
        byte[] apk = new byte[100_000];
        new Random(1).nextBytes(apk);
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        server.enqueue(new MockResponse().setResponseCode(404));
        // Port 0 lets the system pick a free port. Queued responses are served in request order,
        // so the first download gets the bytes and the second gets the 404.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        File file = new File(app.getExternalCacheDir(), "update.apk");

        List<Integer> percents = new ArrayList<>();
        List<Integer> whats = download(app, file, "2", percents);
        assertEquals(1, (int) whats.get(0));
        assertEquals(4, (int) whats.get(whats.size() - 1));
        // Every message between the first and the last must be a progress message.
        assertEquals(whats.size() - 2, percents.size());
        assertTrue(percents.size() > 1);
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.get(i) > percents.get(i - 1));
        }
        assertEquals(100, (int) percents.get(percents.size() - 1));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals("2", JsonStore.get(app, "updateVersionCode", ""));

        assertEquals(List.of(1, 3), download(app, new File(app.getExternalCacheDir(), "other.apk"), "3", new ArrayList<>()));
        assertEquals("2", JsonStore.get(app, "updateVersionCode", ""));
    }
}
