/*
 * Calls the page callbacks of the chrome client that WebActivity installed on its engine view,
 * then checks the dialogs, started intents, window flags and callback answers that result. Each
 * test starts a fresh activity with Pages.start, usually once for each entry of ENGINES. It reads
 * the live client back from the view through the x5 or system helper, and picks the X5 branch
 * exactly when x5WebView is non-null. The fake callbacks write into the shared answers list, which
 * each round clears first, and tearDown resets the global settings after each test.
 */
package app.startup;

import static app.startup.Pages.ENGINES;
import static app.startup.Pages.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.R;
import app.bus.EventDispatcher;
import app.config.AppConfig;
import app.web.BrowserChromeClient;
import app.web.WebChromeHandler;
import app.webview.AnalyticsEvent;
import events.Subscriber;

/** What a page asks of the app, played through the chrome client that WebActivity's engine set. */
@RunWith(RobolectricTestRunner.class)
public class PageRequestsTest {
    /** Answers recorded from the page's callbacks. */
    private final List<Object> answers = new ArrayList<>();
    /**
     * Holds the latest system-engine JsResult so that jsDialog can ask Robolectric's shadow
     * whether it was cancelled. It starts as a no-op result, so the shadow check has a non-null
     * target before any system dialog runs.
     */
    private android.webkit.JsResult systemResult = new android.webkit.JsResult(r -> { });

    /**
     * Runs after each test so that settings changed inside one test, such as blockCustomView or
     * fullscreen, do not carry into the next.
     */
    @After
    public void tearDown() {
        Pages.reset();
    }

    /**
     * This cast works only when the activity built the X5 view; on the system engine x5WebView is
     * null, and this call throws.
     */
    private static BrowserChromeClient x5(WebActivity a) {
        return (BrowserChromeClient) a.x5WebView.getWebChromeClient();
    }

    /**
     * This cast works only when the activity built the system view, which the tests check by
     * finding x5WebView null.
     */
    private static WebChromeHandler system(WebActivity a) {
        return (WebChromeHandler) a.systemWebView.getWebChromeClient();
    }

    /**
     * Presses a button on the dialog shown most recently, then drains the main looper so that any
     * work the click handler posted has run before the caller checks the result.
     */
    private static AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Opens a JS alert (or confirm), then answers it with the given button; returns the answer. */
    private Object jsDialog(WebActivity a, boolean confirm, int button, String title) {
        // Clearing first means that the final expression reads only this dialog's answer at index
        // 0.
        answers.clear();
        if (a.x5WebView != null) {
            // The X5 fake records confirm as true and cancel as the string "cancelled", which are
            // the values the test expects from the positive and negative buttons.
            JsResult result = new JsResult() {
                public void cancel() { answers.add("cancelled"); }
                public void confirm() { answers.add(true); }
            };
            if (confirm) {
                x5(a).onJsConfirm(a.x5WebView, "http://example.com/", "Sure?", result);
            } else {
                x5(a).onJsAlert(a.x5WebView, "http://example.com/", "Sure?", result);
            }
        } else {
            // Robolectric's JsResult records a cancel without telling its receiver.
            android.webkit.JsResult result = systemResult = new android.webkit.JsResult(r -> answers.add(r.getResult()));
            if (confirm) {
                system(a).onJsConfirm(a.systemWebView, "http://example.com/", "Sure?", result);
            } else {
                system(a).onJsAlert(a.systemWebView, "http://example.com/", "Sure?", result);
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals("Sure?", shadowOf(dialog).getMessage().toString());
        assertEquals(a.getString(R.string.ak), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(button);
        // On the system engine a confirm reaches the lambda as its boolean, but a cancel is
        // recorded only on the shadow. An empty list together with wasCancelled is therefore
        // mapped to "cancelled". For example, a negative click on the system engine leaves answers
        // empty and returns "cancelled".
        return answers.isEmpty() && shadowOf(systemResult).wasCancelled() ? "cancelled" : answers.get(0);
    }

    @Test
    public void jsAlertAndConfirmAreAnsweredByTheDialogButtons() {
        // Each engine runs an alert and a confirm, and each of these once with each button, giving
        // four dialogs per engine.
        for (boolean x5 : ENGINES) {
            WebActivity a = Pages.start(x5, false);
            for (boolean confirm : new boolean[] {false, true}) {
                // The expected title depends only on whether the dialog is a confirm.
                String title = a.getString(confirm ? R.string.av : R.string.au);
                assertEquals(true, jsDialog(a, confirm, DialogInterface.BUTTON_POSITIVE, title));
                assertEquals("cancelled", jsDialog(a, confirm, DialogInterface.BUTTON_NEGATIVE, title));
            }
        }
    }

    @Test
    public void geolocationPromptGrantsTheOriginOrCloses() {
        // Only the X5 client is tested here, after loading a page on the same host as the origin
        // that asks.
        WebActivity a = Pages.start(true, false);
        a.loadUrl("http://maps.example.com/here");
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            answers.clear();
            x5(a).onGeolocationPermissionsShowPrompt("http://maps.example.com", (origin, allow, retain) -> answers.add(origin + allow));
            // The X5 base client, which the code calls after showing the dialog, grants the origin itself.
            assertEquals(List.of("http://maps.example.comtrue"), answers);
            answers.clear();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(a.getString(R.string.au), shadowOf(dialog).getTitle().toString());
            // The texts around the host are hidden (empty) strings.
            assertEquals("maps.example.com", shadowOf(dialog).getMessage().toString());
            // A positive click grants the origin again through the callback, while a negative
            // click only closes the dialog and leaves answers empty.
            click(button);
            assertFalse(dialog.isShowing());
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? List.of("http://maps.example.comtrue") : List.of(), answers);
        }
        // Clearing the shadow's dialog record lets the null check below show that an about:blank
        // origin gets no dialog.
        ShadowAlertDialog.reset();
        a.loadUrl("about:blank");
        x5(a).onGeolocationPermissionsShowPrompt("about:blank", (origin, allow, retain) -> answers.add(origin));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cameraAndMicrophoneRequestsAreGranted() {
        // Both capture resources are requested at once. A deny would put a String at index 0 and
        // make the cast fail, so the test passes only if grant received the asked array.
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        for (boolean x5 : ENGINES) {
            answers.clear();
            WebActivity a = Pages.start(x5, false);
            // The two engines use different PermissionRequest types, so each one gets its own fake
            // with the same behaviour.
            if (x5) {
                x5(a).onPermissionRequest(new PermissionRequest() {
                    public Uri getOrigin() { return Uri.parse("http://example.com"); }
                    public String[] getResources() { return asked; }
                    public void grant(String[] granted) { answers.add(granted); }
                    public void deny() { answers.add("denied"); }
                });
            } else {
                system(a).onPermissionRequest(new android.webkit.PermissionRequest() {
                    public Uri getOrigin() { return Uri.parse("http://example.com"); }
                    public String[] getResources() { return asked; }
                    public void grant(String[] granted) { answers.add(granted); }
                    public void deny() { answers.add("denied"); }
                });
            }
            assertArrayEquals(asked, (String[]) answers.get(0));
        }
    }

    @Test
    public void pickedFileReachesThePageAndCancellingGivesNull() {
        Uri file = Uri.parse("content://files/photo.png");
        // kind 0 is the X5 onShowFileChooser path, kind 1 the X5 openFileChooser path and kind 2
        // the system onShowFileChooser path. The X5 engine is therefore started when kind is below
        // 2.
        for (int kind = 0; kind < 3; kind++) {
            for (int resultCode : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
                answers.clear();
                WebActivity a = Pages.start(kind < 2, false);
                if (kind == 0) {
                    assertTrue(x5(a).onShowFileChooser(a.x5WebView, value -> answers.add(value), null));
                } else if (kind == 1) {
                    x5(a).openFileChooser(value -> answers.add(value), "image/*", "");
                } else {
                    assertTrue(system(a).onShowFileChooser(a.systemWebView, value -> answers.add(value), null));
                }
                // The chooser must have started a GET_CONTENT intent. Feeding a result back for it
                // through the shadow stands in for the user picking or cancelling.
                Intent picker = shadowOf(a).getNextStartedActivity();
                assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
                shadowOf(a).receiveResult(picker, resultCode, new Intent().setData(file));
                // openFileChooser receives a single Uri, the onShowFileChooser paths receive an
                // array of one, and a cancel gives null. For example, kind 1 with RESULT_OK
                // expects file itself, and kind 2 expects {file}.
                Object expected = resultCode != Activity.RESULT_OK ? null : kind == 1 ? file : new Uri[] {file};
                assertEquals(1, answers.size());
                if (expected instanceof Uri[]) {
                    assertArrayEquals((Uri[]) expected, (Uri[]) answers.get(0));
                } else {
                    assertEquals(expected, answers.get(0));
                }
                // A second result for the same picker intent must not add another answer.
                shadowOf(a).receiveResult(picker, resultCode, new Intent().setData(file));
                assertEquals(1, answers.size());
            }
        }
    }

    /**
     * Sends the view to the live engine's client. The client calls the custom-view callback, which
     * records "refused", both when it turns away a second view and when the shown view is later
     * hidden.
     */
    private void showVideo(WebActivity a, View video) {
        if (a.x5WebView != null) {
            x5(a).onShowCustomView(video, () -> answers.add("refused"));
        } else {
            system(a).onShowCustomView(video, () -> answers.add("refused"));
        }
    }

    private static void hideVideo(WebActivity a) {
        if (a.x5WebView != null) {
            x5(a).onHideCustomView();
        } else {
            system(a).onHideCustomView();
        }
    }

    /**
     * Reads the FLAG_FULLSCREEN bit from the window attributes, so it reports what the client did
     * to the window itself.
     */
    private static boolean fullscreen(WebActivity a) {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void fullscreenVideoTakesTheWindowAndGivesItBack() throws Exception {
        List<Object> events = new ArrayList<>();
        Subscriber subscriber = events::add;
        // The subscriber is added directly to the dispatcher's subscriber set, so that events
        // posted while a video is shown land in events.
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        ((Set<Subscriber>) dispatcher.subscribers.target).add(subscriber);
        for (boolean x5 : ENGINES) {
            answers.clear();
            events.clear();
            WebActivity a = Pages.start(x5, false);
            // These are set after Pages.start because its reset puts both back to false.
            AppConfig.showVideoPopup = true;
            AppConfig.fullscreen = true;
            View video = new View(a);
            showVideo(a, video);
            // Showing the video hides the page view, attaches the video to the decor view, sets
            // fullscreen, posts an AnalyticsEvent with code 332341, raises both global flags and,
            // because showVideoPopup is on, shows the popup menu.
            assertFalse(shown(a.currentView));
            assertSame(a.getWindow().getDecorView(), video.getParent());
            assertTrue(fullscreen(a));
            assertEquals(332341, ((AnalyticsEvent) events.get(0)).code);
            assertTrue(AppGlobals.mediaDetected && AppGlobals.customViewShown);
            assertTrue(a.popupMenu.isShowing());
            // A second show while one video is up is refused through its own callback.
            showVideo(a, new View(a));
            assertEquals(List.of("refused"), answers);

            AppConfig.fullscreen = false;
            // Hiding detaches the video, shows the page again and clears the fullscreen flag. The
            // first video's callback also fires here, which gives the second "refused".
            hideVideo(a);
            assertNull(video.getParent());
            assertTrue(shown(a.currentView));
            assertFalse(fullscreen(a));
            assertEquals(List.of("refused", "refused"), answers);
            // X5 compares the setting with a hidden (empty) text, the system twin with another hidden text.
            assertEquals(x5 ? 0 : 1, a.getRequestedOrientation());

            // The popup closes later, so this loop waits up to 50 rounds of 100 ms, about five
            // seconds, idling the looper each time.
            for (int waited = 0; a.popupMenu.isShowing() && waited < 50; waited++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(a.popupMenu.isShowing());

            // The loading view is a ProgressBar, and a second call returns the same instance.
            View loading = x5 ? x5(a).getVideoLoadingProgressView() : system(a).getVideoLoadingProgressView();
            assertTrue(loading instanceof ProgressBar);
            assertSame(loading, x5 ? x5(a).getVideoLoadingProgressView() : system(a).getVideoLoadingProgressView());
        }
        // events was cleared at the start of each engine round, so it still holds the two entries
        // from the last round; the show after removing the subscriber must add none.
        dispatcher.subscribers.removeListener(subscriber);
        WebActivity a = Pages.start(true, false);
        showVideo(a, new View(a));
        assertEquals(2, events.size());
    }

    /**
     * With blockCustomView set, the client refuses the view at once, does not attach it and leaves
     * the page shown. A later hide does not call the callback again.
     */
    @Test
    public void blockedVideoIsRefused() {
        for (boolean x5 : ENGINES) {
            answers.clear();
            WebActivity a = Pages.start(x5, false);
            AppConfig.blockCustomView = true;
            View video = new View(a);
            showVideo(a, video);
            assertEquals(List.of("refused"), answers);
            assertNull(video.getParent());
            assertTrue(shown(a.currentView));
            hideVideo(a);
            assertEquals(List.of("refused"), answers);
        }
    }
}
