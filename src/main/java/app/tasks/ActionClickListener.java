/*
 * Handles a view click by running one of four actions, chosen by the integer kind fixed at
 * construction: it can run a stored runnable, forward a toolbar menu item selection to a window
 * callback, start a configured job and toggle two buttons, or copy an edit field's text to the
 * clipboard and show a toast. The constructors fill kind, payload and host, and onClick casts
 * payload and host to the types its branch expects, so a wrong pairing fails at click time with a
 * ClassCastException. Encoded strings are restored by decodeText and then by
 * TextDecoder.decodeText before use.
 */
package app.tasks;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.Executors;

import app.actions.ActionRunnable;
import app.dialog.ProgressUpdater;
import app.jobs.ConfigRegistry;
import app.jobs.Job;
import app.menu.ToolbarNavItem;
import app.startup.TextDecoder;
import app.startup.WebActivity;

// 按钮点击监听器 ，addListener方式：onClickListener
public final class ActionClickListener implements View.OnClickListener  {
    /**
     * Selects the branch in onClick: 0 runs a runnable, 1 dispatches a menu item, 2 starts a job,
     * and any other value copies to the clipboard.
     */
    public final int kind;
    /**
     * Branch-specific data: an ActionRunnable for kind 0, a ToolbarNavItem for 1, the job source
     * String for 2, and the Activity for the clipboard branch.
     */
    public final Object payload;
    /**
     * Branch-specific owner: an ActionMenuHost for kind 1, a WebActivity for 2, and the EditText
     * whose text is copied in the clipboard branch.
     */
    public final Object host;

    /** 初始化 **/
    public ActionClickListener(Activity activity, EditText editText) {
        // Kind 3 has no case of its own, so clicks go to the default clipboard branch with the
        // activity as payload and the edit field as host.
        kind = 3;
        payload = activity;
        host = editText;
        token();
    }

    /** 初始化 **/
    public ActionClickListener(KeyEvent.Callback callback, Object payload, int kind) {
        // The caller must give payload and host the types that the chosen kind's branch casts to.
        this.kind = kind;
        this.host = callback;
        this.payload = payload;
        token();
    }

    /** 初始化 **/
    public ActionClickListener(ActionMenuHost menuHost) {
        kind = 1;
        host = menuHost;
        /// 构造菜单项对象
        payload = new ToolbarNavItem(menuHost.view.getContext(), menuHost.itemTitle);
        token();
    }

    public static String token() {
        return "j68wlhs7mthrgeldpuqdyzor6vtft3gflci9l5ur1p";
    }

    public static void trace(String first, String second) {
    }

    // Base64 解码后取分隔符之后的部分，并还原转义字符
    public static String decodeText(String encoded)
    {
        String later;
        try
        {
            Thread.currentThread();
            // Base64.decode throws on malformed input, and the catch below then returns the input
            // unchanged.
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            String decodedString = new String(decodedBytes);
            token();
            Parcel.obtain();
            // Only the text between the first and second separator is kept. If the separator is
            // absent, split yields one element, split[1] throws, and the original string is
            // returned.
            String[] split = decodedString.split("\u00fa\u00fc\u0101");
            Collections.emptySet();
            later = split[1];
        } catch (Exception ex)
        {
            token();
            return encoded;
        }
        Executors.defaultThreadFactory();
        token();
        trace("\\'","\\'");
        token();
        Calendar.getInstance();
        // Escape sequences are undone in order: a backslash-quote becomes a quote, a backslash-n
        // becomes a newline, and a backslash-r is dropped. For example, a\nb\r becomes a, a
        // newline, then b.
        String replaceLater = later.replace("\\'", "\'");
        Thread.currentThread();
        token();
        trace("\\n","\\n");
        token();
        trace("\n","\n");
        replaceLater = replaceLater.replace("\\n", "\n");
        Parcel.obtain();
        token();
        ViewConfiguration.getLongPressTimeout();
        token();
        SystemClock.elapsedRealtime();
        replaceLater = replaceLater.replace("\\r", "");
        Runtime.getRuntime();
        token();
        return replaceLater;
    }

    /** 重写 **/
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((ActionRunnable) payload).perform();
                token();
                return;

            case 1: {
                ActionMenuHost menuHost = (ActionMenuHost) host;
                Window.Callback callback = menuHost.windowCallback;
                // The click is ignored unless a window callback exists and the host has marked its
                // menu as prepared.
                if (callback != null && menuHost.menuPrepared) {
                    //分发菜单项选择
                    callback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, (ToolbarNavItem) payload);
                }
                token();
                return;
            }

            case 2: {
                String source = (String) payload;
                // Fails with a NullPointerException before any job is built if the registry
                // instance has not been set.
                Objects.requireNonNull(ConfigRegistry.instance);
                Job job = new Job(source);
                token();
                // The path is decoded again on every click rather than cached.
                job.path = TextDecoder.decodeText(decodeText("ZsWrxIPDusO8xIFac1dyeEkzSG1NZWN4SU12YzJSallYSmtMMUJwWTNSMWNtVnp4NWpIbk1TRFljV3J4STg9w7rDvMSBx5zDucSD"));
                // These settings are applied before start() so the job runs with them from the
                // beginning.
                job.forceRestart = true;
                job.tag = null;
                job.progressSteps = 300;
                job.runner.monitor.minInterval = 400;
                // Progress is reported through a ProgressUpdater that is given this listener.
                job.listener = new ProgressUpdater(this);
                // If the job already reports itself started, the click throws an
                // IllegalStateException with a decoded message instead of calling start() a second
                // time.
                if (job.started) {
                    token();
                    String message = TextDecoder.decodeText(decodeText("ZmLEhcO6w7zEgVk4ZVl4SS9IbU1lY3hJTkpaaUI1YjNVZ2MzUmhjblFnZEdobElIUmhjMnNnYldGdWRXRnNiSGtzSUdsMElHMWxZVzV6SUhSb2FYTWdkR0Z6YXlCa2IyVnpibHduZENCaVpXeHZibWNnZEc4Z1lTQnhkV1YxWlN3Z2MyOGdlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diM0lnU1c1UmRXVjFaVlJoYzJzalpXNXhkV1YxWlNncElHSmxabTl5WlNCNWIzVWdjM1JoY25Rb0tTQjBhR2x6SUcxbGRHaHZaQzRnUm05eUlHUmxkR0ZwYkRvZ1NXWWdkR2hwY3lCMFlYTnJJR1J2WlhOdVhDZDBJR0psYkc5dVp5QjBieUJoSUhGMVpYVmxMQ0IzYUdGMElHbHpJR3AxYzNRZ1lXNGdhWE52YkdGMFpXUWdkR0Z6YXl3Z2VXOTFJR3AxYzNRZ2JtVmxaQ0IwYnlCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU56ZEdGeWRDZ3BJSFJ2SUhOMFlYSjBJSFJvYVhNZ2RHRnpheXdnZEdoaGRGd25jeUJoYkd3dUlFbHVJRzkwYUdWeUlIZHZjbVJ6TENCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGx2ZFNCdGRYTjBJRzV2ZENCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WldGa2VTZ3BJRzFsZEdodlpDQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ2JXVjBhRzlrSUdKbFptOXlaU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncExDQkpaaUI1YjNVZ1pHOGdkR2hoZENCaGJtUWdhV1lnZEdobGNtVWdhWE1nZEdobElITmhiV1VnYkdsemRHVnVaWElnYjJKcVpXTjBJSFJ2SUhOMFlYSjBJR0VnY1hWbGRXVWdhVzRnWVc1dmRHaGxjaUIwYUhKbFlXUXNJSFJvYVhNZ2RHRnpheUJ0WVhrZ1ltVWdZWE56WlcxaWJHVmtJR0o1SUhSb1pTQnhkV1YxWlN3Z2FXNGdkR2hoZENCallYTmxMQ0IzYUdWdUlIbHZkU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElHMWhiblZoYkd4NUlIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5QnZjaUIwYUdseklIUmhjMnNnYVhNZ2MzUmhjblJsWkNCaWVTQjBhR1VnY1hWbGRXVXNJSFJvWlhKbElHbHpJR0Z1SUdWNFkyVndkR2x2YmlCaWRYSnBaV1FnYVc0Z2RHaGxjbVVzSUdKbFkyRjFjMlVnZEdocGN5QjBZWE5ySUc5aWFtVmpkQ0JwY3lCemRHRnlkR1ZrSUhSM2J5QjBhVzFsY3lCM2FYUm9iM1YwSUdSbFkyeGhjbVVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WlhWelpTZ3BJRG9nTVM0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrN0lDQXlMaUIwYUdVZ2NYVmxkV1VnYzNSaGNuUWdkR2hwY3lCMFlYTnJJR0YxZEc5dFlYUnBZMkZzYkhrdXg1akhuTVNEWW1IRWtRPT3DusO8xIFkZsSF"));
                    throw new IllegalStateException(message);
                }
                job.start();
                // Once the job starts, the first button is disabled and the second enabled, so the
                // same start cannot be clicked again.
                WebActivity activity = (WebActivity) host;
                activity.firstButton.setEnabled(false);
                activity.secondButton.setEnabled(true);
                token();
                return;
            }

            default: {
                Activity activity = (Activity) payload;
                token();
                //获取剪切板信息
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(TextDecoder.decodeText(decodeText("x5hlxIfDusO8xIF3N2xreEpISG1NZWN4SU5qYkdsd1ltOWhjbVRIbU1lY3hJUHVuNGpIbU1TVMO6w7zEgWTDucSH")));
                EditText editText = (EditText) host;
                //设置剪贴板面板信息
                clipboard.setPrimaryClip(ClipData.newPlainText(editText.getText(), editText.getText()));
                token();
                System.nanoTime();
                //显示提示
                Toast.makeText(activity, TextDecoder.decodeText(decodeText("ZcO8xInDusO8xIFZY2VZeEpQSG1NZWN4SVBtbkxybG1ham5vSUhsdDdMbnU0L21pN2ZvdEozbGlMRGxpYXJsaUlmbW5iL0htTWVjeElQdW40akhtTVNWw7rDvMSBw7zHmsSJ")),
                        Toast.LENGTH_SHORT).show();
                token();
                return;
            }
        }
    }
}
