/*
 * Runs a local HTTP server and checks a download that the page offers through the activity's X5
 * web view. It covers the footer's three buttons, the file the job writes, failure toasts and how
 * often progress text is shown. offer feeds the download listener and leaves the request blocked
 * on gate, so button states can be read while the job runs. finish releases the request, waits for
 * the registry's job list to empty, then runs the main looper so results reach the views. The
 * query string of each URL is the byte count to send; with no query the server answers 404.
 */
package app.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.dialog.ProgressUpdater;
import app.startup.WebActivity;
import app.tasks.ActionClickListener;

/** A file the page offers, downloaded from a local server through the footer (X5 engine). */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Filled with seeded random bytes in start, so every run serves the same content; each
     * response sends its first n bytes.
     */
    private static final byte[] BODY = new byte[200000];
    private HttpServer server;
    private String base;
    private WebActivity activity;
    private File file;
    /** Each request waits for it, so a test can take hold of the running job. */
    private volatile CountDownLatch gate = new CountDownLatch(0);

    @Before
    public void start() throws Exception {
        new Random(6).nextBytes(BODY);
        // Port 0 lets the system pick a free port, which is read back for base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            String size = exchange.getRequestURI().getQuery();
            // A length of -1 sends no body; otherwise the declared length matches the bytes
            // written below.
            exchange.sendResponseHeaders(size == null ? 404 : 200, size == null ? -1 : Long.parseLong(size));
            if (size != null) {
                exchange.getResponseBody().write(BODY, 0, Integer.parseInt(size));
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/f";
        activity = Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    @After
    public void stop() {
        // Releases any request still held so its handler can finish before the server stops.
        gate.countDown();
        server.stop(0);
        if (file != null) {
            file.delete();
        }
    }

    private void show(String url) {
        // Under Robolectric the engine's view is a platform WebView, so its shadow holds the
        // download listener. Idling the main looper then runs what the listener posted to the main
        // thread.
        shadowOf((android.webkit.WebView) activity.x5WebView.getView()).getDownloadListener()
                .onDownloadStart(url, "", "", "", 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page offers url: the footer shows and its first button has started the job. */
    private void offer(String url) {
        // A fresh closed gate keeps the job's request waiting until finish.
        gate = new CountDownLatch(1);
        show(url);
        assertEquals(View.VISIBLE, activity.footerView.getVisibility());
        assertFalse(activity.firstButton.isEnabled());
        assertTrue(activity.secondButton.isEnabled());
        // The first registry job names the path the download writes to; stop deletes that file.
        file = new File(ConfigRegistry.instance.jobs.get(0).path);
    }

    private void finish() throws InterruptedException {
        gate.countDown();
        // Polls up to 1000 × 10 ms, about 10 s, for the job list to empty.
        for (int i = 0; i < 1000 && !ConfigRegistry.instance.jobs.isEmpty(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offeredFilesAreFetchedToThePathAndTheFooterHides() throws Exception {
        // Checks a 100-byte body and the full 200000-byte body. Each ends with the footer hidden
        // and the button showing a percentage.
        for (int size : new int[] {100, BODY.length}) {
            offer(base + "?" + size);
            finish();
            assertEquals(View.GONE, activity.footerView.getVisibility());
            assertArrayEquals(Arrays.copyOf(BODY, size), Files.readAllBytes(file.toPath()));
            assertTrue(((Button) activity.firstButton).getText().toString().matches("\\d+%"));
        }
    }

    @Test
    public void failuresAreToastedAndTheFirstButtonIsEnabledAgain() throws Exception {
        offer(base);
        finish();
        // No query gives a 404, which shows in the toast, and the file is removed.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
        assertTrue(activity.firstButton.isEnabled());
        assertFalse(file.exists());
        int port;
        // Opening and then closing a socket yields a port that nothing listens on, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The button is disabled by hand so its re-enabling after the failure can be seen. show
        // bypasses offer, and the gate is already open.
        activity.firstButton.setEnabled(false);
        show("http://127.0.0.1:" + port + "/f");
        finish();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        assertTrue(activity.firstButton.isEnabled());
        assertEquals(View.VISIBLE, activity.footerView.getVisibility());
        // With the registry gone, a click on the first button fails with a NullPointerException.
        ConfigRegistry.instance = null;
        assertThrows(NullPointerException.class, activity.firstButton::performClick);
    }

    @Test
    public void pauseLetsTheFirstButtonStartAnewAndCancelRemovesTheFile() throws Exception {
        offer(base + "?1000");
        activity.secondButton.performClick();
        assertTrue(activity.firstButton.isEnabled());
        finish();
        assertEquals(View.VISIBLE, activity.footerView.getVisibility());
        // Writes 3000 bytes, more than the body. The check below then shows that the restart
        // rewrites the file to exactly 1000 bytes rather than keeping or appending to it.
        Files.write(file.toPath(), new byte[3000]);
        activity.firstButton.performClick();
        finish();
        assertEquals(View.GONE, activity.footerView.getVisibility());
        assertArrayEquals(Arrays.copyOf(BODY, 1000), Files.readAllBytes(file.toPath()));
        offer(base + "?1000");
        // Cancelling hides the footer at once; the file is gone once the job ends.
        activity.thirdButton.performClick();
        assertEquals(View.GONE, activity.footerView.getVisibility());
        finish();
        assertFalse(file.exists());
    }

    @Test
    public void progressIsToldAtMostStepsTimesSpreadOverTheFileAndMinIntervalApart() throws Exception {
        List<String> shown = new ArrayList<>();
        ((Button) activity.firstButton).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }
            public void afterTextChanged(Editable s) {}
        });
        file = new File(activity.getCacheDir(), "progress");
        // With interval 0 only the step count limits updates: at most 4, the last at 75% or more.
        // With 60000 only one update is shown.
        for (int interval : new int[] {0, 60000}) {
            shown.clear();
            Job job = new Job(base + "?" + BODY.length);
            job.path = file.getPath();
            job.progressSteps = 4;
            job.runner.monitor.minInterval = interval;
            job.listener = new ProgressUpdater(new ActionClickListener(activity, job.url, 2));
            job.start();
            finish();
            String last = shown.get(shown.size() - 1);
            assertTrue(interval == 0 ? shown.size() <= 4
                    && Integer.parseInt(last.substring(0, last.length() - 1)) >= 75 : shown.size() == 1);
        }
    }
}
