/*
 * Plays page-side requests on both engines: the JavaScript bridge's download and media answers,
 * the long-press menu on image hits, and the menu's save, open and scan choices. It checks toasts,
 * started intents, files in the working directory and the page URL after a scan. Tests reach the
 * bridge and the hit test through Robolectric's shadow of the inner android WebView, which on the
 * X5 engine is the view the X5 view wraps. Saves land in the working directory, so the field
 * before snapshots its listing and tearDown deletes any new entry after resetting settings.
 */
package app.webview;

import static app.startup.Pages.ENGINES;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.activity.IdTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import app.R;
import app.config.AppConfig;
import app.core.ui.scan.activity.ScanTask;
import app.file.Descriptor;
import app.startup.AppGlobals;
import app.startup.Pages;
import app.startup.TextDecoder;
import app.startup.WebActivity;
import app.web.BrowserJsBridge;
import app.web.BrowserWebView;
import app.web.DownloadTask;
import app.web.WebJsBridge;
import dialog.ScanListener;

/** Saving from the page, the long-press menu on images and scanning their QR codes, in both engines. */
@RunWith(RobolectricTestRunner.class)
public class SaveAndScanTest {
    /**
     * A short image data URL, used as the image address in the long-press and save tests.
     */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgo=";
    /**
     * Taken when the test instance is created; JUnit makes a new instance for each test, so this
     * is the listing just before that test.
     */
    private final Set<String> before = new HashSet<>(Arrays.asList(new File(".").list()));

    @After
    public void tearDown() throws Exception {
        Pages.reset();
        removeNewFiles();
    }

    /** Removes what a job made in the working directory (the hidden download directory). */
    private void removeNewFiles() throws Exception {
        // Files.delete removes single entries and throws on a non-empty directory, so any new
        // directory must be empty by the time this runs.
        for (String name : new File(".").list()) {
            if (!before.contains(name)) {
                Files.delete(new File(name).toPath());
            }
        }
    }

    private static android.webkit.WebView inner(WebActivity a) {
        return a.x5WebView != null ? (android.webkit.WebView) a.x5WebView.getView() : a.systemWebView;
    }

    /** The bridge the setup added; both names are hidden, taken here as the code computes them. */
    private static Object bridge(WebActivity a) {
        return shadowOf(inner(a)).getJavascriptInterface(a.x5WebView != null ? "" : TextDecoder.decodeText(
                BrowserWebView.decodeDisplayText("x5jDucSJw7xmxIl4NXJEdWNTRHg1akhuTVNEYW1GMllWOXZZbXJIbU1lY3hJUEhsTWVjeElNPcO8ZsSJZseWxIs=")));
    }

    /**
     * Casts to the live engine's bridge class before calling down, because the two engines use
     * different bridge types.
     */
    private static void down(WebActivity a, String url, String name) {
        if (a.x5WebView != null) {
            ((BrowserJsBridge) bridge(a)).down(url, name);
        } else {
            ((WebJsBridge) bridge(a)).down(url, name);
        }
    }

    /**
     * Storage is granted after start, so the activity itself is built under the denied default
     * that reset sets.
     */
    private static WebActivity startWithStorage(boolean x5) {
        WebActivity a = Pages.start(x5, false);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return a;
    }

    @Test
    public void bridgeDownAsksForStorageAndChecksTheName() throws Exception {
        for (boolean x5 : ENGINES) {
            WebActivity a = Pages.start(x5, false);
            down(a, PNG, "");
            // It first asks for the permissions its hidden strings name, then WebActivity asks for storage.
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
            // Without storage, nothing is saved, no toast appears and the working directory is
            // unchanged.
            assertNull(ShadowToast.getLatestToast());
            assertEquals(before, new HashSet<>(Arrays.asList(new File(".").list())));

            shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // With storage, a given name, whether plain or climbing out with ../, ends in the same
            // toast and writes no file.
            down(a, PNG, "a.png");
            String refused = ShadowToast.getTextOfLatestToast();
            down(a, PNG, "../a.png");
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
            assertEquals(before, new HashSet<>(Arrays.asList(new File(".").list())));
            // A generated name gets further: the hidden download directory is made in the working
            // directory, and the hidden target directory, where the file would go, is not there.
            down(a, PNG, "");
            assertNotEquals(refused, ShadowToast.getTextOfLatestToast());
            // Exactly one new entry, the download directory, marks this step. It is removed so
            // that the next engine round starts from before.
            assertEquals(before.size() + 1, new File(".").list().length);
            removeNewFiles();
        }
    }

    @Test
    public void nameCheckAndExtensionDetection() throws Exception {
        // isWithin is private, so reflection is used to reach it. It must accept a path under the
        // base and reject paths whose .. segments leave it; for example, base plus sub/../../a.png
        // resolves to the base's parent.
        Method within = DownloadTask.class.getDeclaredMethod("isWithin", String.class, String.class);
        within.setAccessible(true);
        String base = Files.createTempDirectory("saved") + File.separator;
        assertEquals(true, within.invoke(null, base, base + "a.png"));
        assertEquals(false, within.invoke(null, base, base + "../a.png"));
        assertEquals(false, within.invoke(null, base, base + "sub/../../a.png"));

        File file = new File(base, "f");
        // Each row pairs a file's opening bytes in hex with the extension the detector should
        // report; the last two rows expect the fallback bin.
        String[][] heads = {{"89504e470d0a1a0a", "png"}, {"ffd8ffe0", "jpg"}, {"474946383961", "gif"},
                {"524946460000000057454250", "webp"}, {"524946460000000057415645", "bin"}, {"", "bin"}};
        for (String[] head : heads) {
            // Putting 01 in front stops BigInteger from dropping leading zero bytes or adding a
            // sign byte, and copyOfRange then removes that 01. An empty head gives the single byte
            // 01, so the copy is empty and the file is written empty.
            byte[] bytes = new java.math.BigInteger("01" + head[0], 16).toByteArray();
            Files.write(file.toPath(), Arrays.copyOfRange(bytes, 1, bytes.length));
            assertEquals(head[1], Descriptor.detectExtension(file));
        }
    }

    @Test
    public void pageAnswerSetsMediaDetected() {
        for (boolean x5 : ENGINES) {
            WebActivity a = Pages.start(x5, false);
            // The answers the code looks for are hidden; here they are what its own first step gives.
            String yes = x5 ? BrowserJsBridge.decodeBridgeText("w7lmxI/HmmPEj3RydWXHmmPEj8eW7p+IxJE=")
                    : WebJsBridge.decodeText("ZceYxJNkZsSRdHJ1ZWRmxJHHlsO5xJM=");
            String no = x5 ? BrowserJsBridge.decodeBridgeText("x5TFq8SRx5pjxI9mYWxzZceaY8SPZWbEkw==")
                    : WebJsBridge.decodeText("xavHlMSVZGbEkWZhbHNlZGbEkcO5ZMSB");
            // Each answer is fed in turn and the flag is read after it: the yes answer sets the
            // flag, the no answer clears it, and any other answer leaves it where the previous
            // answer put it.
            for (String[] answer : new String[][] {{yes, "true"}, {"other", "true"}, {no, "false"}, {"other", "false"}}) {
                if (x5) {
                    ((BrowserJsBridge) bridge(a)).getSource(answer[0]);
                } else {
                    ((WebJsBridge) bridge(a)).getSource(answer[0]);
                }
                assertEquals(answer[1], String.valueOf(AppGlobals.mediaDetected));
            }
        }
    }

    /** Long-presses the engine's view on a hit of the given type; returns the dialog shown, if any. */
    private static AlertDialog longPress(WebActivity a, int type, String url, boolean handled) {
        // Clearing the dialog record first means a null return shows that this press opened no
        // dialog.
        ShadowAlertDialog.reset();
        shadowOf(inner(a)).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        // Without its X5 core, the X5 view hands the listener to the system view it wraps.
        assertEquals(handled, shadowOf(inner(a)).getOnLongClickListener().onLongClick(a.currentView));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void longPressOnAnImageOffersItsMenu() {
        for (boolean x5 : ENGINES) {
            WebActivity a = Pages.start(x5, false);
            // Without storage, an image press (hit type 5, WebView.HitTestResult.IMAGE_TYPE) opens
            // no menu and is not consumed.
            assertNull(longPress(a, 5, PNG, false));
            shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Types 5 and 8 are the plain image hit and the image-inside-link hit; both must give
            // the same four-item menu and a long-press haptic.
            for (int type : new int[] {5, 8}) {
                AlertDialog dialog = longPress(a, type, PNG, true);
                assertEquals(a.getString(R.string.b6), shadowOf(dialog).getTitle().toString());
                assertEquals(Arrays.asList(a.getString(R.string.b4), a.getString(R.string.b8), a.getString(R.string.b7),
                        a.getString(R.string.ai)), Arrays.stream(shadowOf(dialog).getItems()).map(String::valueOf).collect(Collectors.toList()));
                assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(a.getWindow().getDecorView()).lastHapticFeedbackPerformed());
            }
            // A plain link hit (type 7) is not handled. With the long-press menu turned off, an
            // image hit is still consumed but shows nothing.
            assertNull(longPress(a, 7, "http://example.com/", false));
            AppConfig.longPressMenuEnabled = false;
            assertNull(longPress(a, 5, PNG, true));
        }
    }

    /** Long-presses an image and picks a choice of its menu. */
    private static AlertDialog choose(WebActivity a, String url, int choice) {
        AlertDialog dialog = longPress(a, 5, url, true);
        shadowOf(dialog).clickOnItem(choice);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void menuChoicesSaveOpenAndClose() throws Exception {
        for (boolean x5 : ENGINES) {
            WebActivity a = startWithStorage(x5);
            // The menu's order, as these checks show, is save (0), open in the browser (1), scan
            // (2) and close (3); choice 3 only closes the menu and starts nothing.
            assertFalse(choose(a, PNG, 3).isShowing());
            assertNull(shadowOf(a).getNextStartedActivity());
            choose(a, "http://example.com/cat.png", 1);
            Intent browser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://example.com/cat.png", browser.getDataString());
            choose(a, PNG, 0);
            // Saving the data URL creates one new entry in the working directory, which is removed
            // before the next choice.
            assertEquals(before.size() + 1, new File(".").list().length);
            removeNewFiles();
            // An address on local port 9, where the test runs no server, ends with the footer view
            // shown.
            choose(a, "http://127.0.0.1:9/cat.png", 0);
            assertTrue(Pages.shown(a.footerView));
        }
    }

    /**
     * Draws the text's QR code as black-on-white pixels in a square of the given size and returns
     * it as a PNG data URL. An empty text gives an all-white image with no code in it.
     */
    private static String qr(String text, int size) throws Exception {
        BitMatrix matrix = text.isEmpty() ? new BitMatrix(size) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Waits for the scan that a choice started on its worker thread to report on the UI thread. */
    private static void awaitScan(WebActivity a, String url) throws Exception {
        // Stops when a toast appears, when the page URL moves away from its value before the scan,
        // or after 100 rounds of 50 ms, about five seconds.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null && url.equals(Pages.url(a)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scanLoadsTheDecodedTextOrSaysNoneWasRead() throws Exception {
        // Port 0 lets the system pick a free port. The handler sends the same lower-case QR PNG
        // for any path, so the scan of served fetches its image over HTTP.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // substring(22) drops the "data:image/png;base64," prefix, leaving the base64 body to
        // decode into PNG bytes.
        byte[] lower = Base64.getDecoder().decode(qr("http://example.com/lower", 150).substring(22));
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, lower.length);
            exchange.getResponseBody().write(lower);
            exchange.close();
        });
        server.start();
        String served = "http://127.0.0.1:" + server.getAddress().getPort() + "/qr.png";
        try {
            for (boolean x5 : ENGINES) {
                WebActivity a = startWithStorage(x5);
                String toast = a.getString(R.string.toast_message);
                // An upper-case code (alphanumeric mode) is decoded; a lower-case one (byte mode) takes
                // the code's hidden character-set hint, which ZXing refuses as a format error.
                String[][] scans = {{qr("HTTP://EXAMPLE.COM/QR1", 150), "HTTP://EXAMPLE.COM/QR1"},
                        {qr("HTTP://EXAMPLE.COM/QR2", 390), "HTTP://EXAMPLE.COM/QR2"}, {served, toast},
                        {qr("", 150), toast}, {"http://127.0.0.1:9/none.png", toast}};
                // Each row pairs an image address with its expected result: a decoded text must
                // become the page URL, while the toast text means the scan reported that nothing
                // was read.
                for (String[] scan : scans) {
                    ShadowToast.reset();
                    String url = Pages.url(a);
                    choose(a, scan[0], 2);
                    awaitScan(a, url);
                    assertEquals(scan[1], scan[1].equals(toast) ? ShadowToast.getTextOfLatestToast() : Pages.url(a));
                }
                ShadowToast.reset();
                // A ScanTask is built directly with an empty path and a handler on the main
                // looper, then run on the test thread; it must report through ScanListener with
                // the same toast.
                new IdTask(12, new ScanTask("", new Handler(Looper.getMainLooper(), new ScanListener(a)))).run();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(toast, ShadowToast.getTextOfLatestToast());
            }
        } finally {
            // Stopping the server in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }
}
