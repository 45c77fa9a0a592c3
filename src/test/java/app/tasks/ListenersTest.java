/*
 * Calls small listener classes directly and checks their effects: an ActionClickListener that runs
 * an action, one that passes a home item to a window callback, and one given a text field whose
 * click asks for the clipboard. A FocusChangeHandler that passes focus events on to a SearchView
 * is tested too. Each test builds the listener with the constructor for its kind and invokes the
 * callback by hand.
 */
package app.tasks;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.actions.ActionRunnable;

/** ActionClickListener kinds 0, 1 and 3 and FocusChangeHandler kind 0. */
@RunWith(RobolectricTestRunner.class)
public class ListenersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void actionIsPerformedAndNavItemReachesThePreparedWindowCallback() {
        // A one-element array lets the lambda count runs, because a lambda cannot assign a
        // captured local.
        int[] runs = {0};
        new ActionClickListener(null, (ActionRunnable) () -> runs[0]++, 0).onClick(null);
        assertEquals(1, runs[0]);

        List<MenuItem> selected = new ArrayList<>();
        // A dynamic proxy stands in for Window.Callback. It records the item passed to
        // onMenuItemSelected and returns false for boolean methods and null for all others.
        Window.Callback callback = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Window.Callback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onMenuItemSelected")) {
                        selected.add((MenuItem) args[1]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        ActionMenuHost host = new ActionMenuHost(new View(context), "Home");
        ActionClickListener listener = new ActionClickListener(host);
        // A click before a callback is set, and another before menuPrepared is true, must deliver
        // nothing. Only the third click reaches onMenuItemSelected, with a home item titled as
        // given to the host.
        listener.onClick(null);
        host.windowCallback = callback;
        listener.onClick(null);
        assertTrue(selected.isEmpty());
        host.menuPrepared = true;
        listener.onClick(null);
        assertEquals(1, selected.size());
        assertEquals(android.R.id.home, selected.get(0).getItemId());
        assertEquals("Home", selected.get(0).getTitle());
    }

    @Test
    public void copyAsksForTheClipboardByAHiddenName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        field.setText("http://example.com/page");
        // The clipboard service's name is a hidden string: no service has it, so the copy fails.
        assertThrows(NullPointerException.class, () -> new ActionClickListener(activity, field).onClick(null));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
    }

    @Test
    public void searchViewListenerHearsFocusWithTheSearchView() {
        SearchView searchView = new SearchView(context);
        List<Object> heard = new ArrayList<>();
        // The lambda records the view and flag it is called with, which shows that the handler
        // passes its own SearchView rather than the view that gained focus.
        searchView.O = (view, hasFocus) -> heard.addAll(Arrays.asList(view, hasFocus));
        new FocusChangeHandler(searchView, 0).onFocusChange(new View(context), true);
        assertEquals(Arrays.asList(searchView, true), heard);
    }
}
