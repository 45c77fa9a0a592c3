/*
 * Saves a data string sent by the page to a file under a fixed directory, as a Runnable posted to
 * the UI thread. The constructor only stores the context, the requested name, the data and a mode,
 * and all work happens in run(). run() turns its fixed strings into values through decodeText and
 * then TextDecoder.decodeText, and refuses a name that resolves outside the target directory. It
 * then requests storage permission, builds a random name from the MIME type when none was given,
 * and keeps the text after the first comma. Finally it writes through AppConfig.saveData, replaces
 * an unknown suffix with a detected extension, shows the path in a toast and hands the file to the
 * media scanner.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.MimeTypeMap;

import app.R;
import app.config.AppConfig;
import app.data.MediaScannerHelper;
import app.file.Descriptor;
import app.permission.PermissionRequester;
import app.startup.TextDecoder;
import app.startup.WebActivity;
import app.util.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Holds one save request. context has to be a WebActivity, because run() casts it; a failed cast
 * is caught like any other error and ends in the generic error toast.
 */
public final class DownloadTask implements Runnable {
    public final Context context;
    public final String fileName;
    public final String url;
    /**
     * Chooses a switch branch in run(), but case 0 and the default branch run identical steps, so
     * every value currently behaves the same.
     */
    public final int mode;

    public DownloadTask(Context context, String fileName, String url, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        getToken();
    }

    public static String getToken() {
        return "f60ax7dnftfdolsi8sdyem2evsq3jbmmeww8tjv";
    }

    public static void trace(String encoded, String fallback) {
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. Adding the separator stops a sibling such as /a/bc from matching base /a/b. Example:
     * base /a/b and path /a/b/../c canonicalize to /a/b and /a/c, and /a/c lacks the prefix /a/b/,
     * so the result is false. An IOException during canonicalization counts as outside.
     */
    private static boolean isWithin(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    // Base64-decodes the input, keeps the part after the separator and undoes the escapes;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeText(String encoded) {
        String payload;
        try {
            Collections.emptySet();
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            Thread.currentThread();
            String text = new String(data);
            getToken();
            trace("\u00fab\u0111", "\u00fab\u0111");
            // split treats the marker as a regex. With no marker present, parts has one element
            // and parts[1] throws, which is one of the ways the catch below is reached, along with
            // Base64 input that Base64.decode rejects.
            String[] parts = text.split("\u00fab\u0111");
            Thread.currentThread();
            payload = parts[1];
        } catch (Exception ex) {
            getToken();
            return encoded;
        }
        Thread.currentThread();
        getToken();
        trace("\\'", "\\'");
        getToken();
        SystemClock.uptimeMillis();
        // Unescaping runs in this order: backslash-quote becomes a quote, backslash-n becomes a
        // newline, and backslash-r is dropped entirely rather than turned into a carriage return.
        payload = payload.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        getToken();
        trace("\\n", "\\n");
        getToken();
        trace("\n", "\n");
        payload = payload.replace("\\n", "\n");
        VelocityTracker.obtain();
        getToken();
        trace("\\r", "\\r");
        getToken();
        Calendar.getInstance();
        payload = payload.replace("\\r", "");
        SystemClock.uptimeMillis();
        getToken();
        return payload;
    }

    @Override
    public void run() {
        getToken();
        Thread.currentThread();
        // The alphabet string is indexed with random.nextInt(36) below, so its decoded value needs
        // at least 36 characters or charAt throws into the generic error toast.
        String alphabet = TextDecoder.decodeText(decodeText("x5run4jEkcO6YsSRWVdIRWtjZVl4NXpFZ3pBeE1qTTBOVFkzT0RseGQyVnlkSGwxYVc5d1lYTmtabWRvYW10c2VuaGpkbUp1YmNlWXg1ekVnKzZmaU1PNnhKRT3DumLEke6fiMeUxJM="));
        getToken();
        String namePrefix = TextDecoder.decodeText(decodeText("x5zDucSTw7pixJFZMmJFazhlWXg1ekVnMlpwYkdWZng1akhuTVNEWnNPOHhKTT3DumLEkWNkxJU="));
        int mode = this.mode;
        getToken();
        Calendar.getInstance();
        String targetDir = TextDecoder.decodeText(decodeText("YWbEgcO6YsSReGF2SGxNU1Z4NWpIbk1TREwzTmtZMkZ5WkM5UWFXTjBkWEpsY3kvSG1NZWN4SU5reDV6RWdRPT3DumLEkceaZMSD"));
        getToken();
        TimeUnit.values();
        String memoryErrorMessage = TextDecoder.decodeText(decodeText("x5TDvMSDw7pixJFaY082eElQSG1NZWN4SVBtbG9ma3U3YmxwS3JscEtmdnZJem1tb0xtbDdia3VJM29nNzNrdUl2b3ZiM0htTWVjeElOaVlzU0TDumLEkWPHmsSF"));
        getToken();
        Runtime.getRuntime();
        String downloadDir = TextDecoder.decodeText(decodeText("YWXEhcO6YsSRN3ArSXc3ekVoY2VZeDV6RWd5OXpaR05oY21RdlVHbGpkSFZ5WlhQSG1NZWN4SU5qeDVyRWhRPT3DumLEkWLHmMSH"));
        getToken();
        getToken();
        Looper.getMainLooper();
        String data = this.url;
        getToken();
        trace(".", ".");
        getToken();
        String invalidNameMessage = TextDecoder.decodeText(decodeText("x5bHmMSHw7pixJFZOFdyeElmSG1NZWN4SVBtbG9ma3U3YmxrSTNrdUkzbXJhUG5vYTdIbU1lY3hJUEhsbVBFaHc9PcO6YsSRw7lkxIk="));
        getToken();
        String requestedPermission = TextDecoder.decodeText(decodeText("ZO6fiMSJw7pixJFaR1BFaWNlWXg1ekVnMkZ1WkhKdmFXUXVjR1Z5YldsemMybHZiaTVTUlVGRVgwVllWRVZTVGtGTVgxTlVUMUpCUjBYSG1NZWN4SU5teDViRWlRPT3DumLEke6fiMeYxIs="));
        getToken();
        trace("", "");
        String name = this.fileName;
        getToken();
        String errorMessage = TextDecoder.decodeText(decodeText("xavHmMSLw7pixJFZc1dyeEl2SG1NZWN4SVBtbG9ma3U3Ymt1SXZvdmIzbHBMSG90S1hIbU1lY3hJTmh3N3pFaXc9PcO6YsSRw7rDucSN"));
        Context context = this.context;
        getToken();
        Executors.defaultThreadFactory();
        String checkedPermission = TextDecoder.decodeText(decodeText("ZseYxI3DumLEkXg1akhuTVNOeDVqSG5NU0RZVzVrY205cFpDNXdaWEp0YVhOemFXOXVMbGRTU1ZSRlgwVllWRVZTVGtGTVgxTlVUMUpCUjBYSG1NZWN4SU5qeGF2RWpRPT3DumLEkWXHlsSP"));
        getToken();
        Locale.getDefault();
        getToken();
        String unknownSuffix = TextDecoder.decodeText(decodeText("w7zHlsSPw7pixJE3cCtJWnNTUHg1akhuTVNETG5SNGRNZVl4NXpFZzhlV1pzU1DDumLEkWHFq8SR"));
        // An empty name skips this check and gets a generated name later. Otherwise targetDir +
        // name must canonicalize inside targetDir, which is the same concatenation used for the
        // write path, so a name like ../x is refused with a toast before any permission or file
        // work.
        if (!name.equals("") && !isWithin(targetDir, targetDir + name)) {
            ToastHelper.showToast(context, invalidNameMessage);
            getToken();
            return;
        }
        // The labeled block save lets an unknown MIME type or an out-of-memory strip jump straight
        // to the final return without writing anything.
        switch (mode) {
            case 0: {
                save:
                {
                    try {
                        // Permission is requested only above API 21 and only when the checked
                        // permission is not granted. The code does not wait for the answer and
                        // goes straight on to checkStoragePermission, which decides whether this
                        // run writes.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionRequester.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                            PermissionRequester.requestPermissions(
                                    (Activity) context,
                                    new String[]{requestedPermission, checkedPermission});
                        }
                        if (((WebActivity) context).checkStoragePermission()) {
                            if (name.equals("")) {
                                // For data:image/png;base64,AAAA the first substring gives
                                // data:image/png, then the cut at indexOf(":") + 1 = 5 gives
                                // image/png. Data with no ';' makes indexOf return -1, substring
                                // throws, and the generic error toast appears.
                                String mimeType = data.substring(0, data.indexOf(";")).substring(data.indexOf(":") + 1);
                                // MimeTypeMap maps image/png to png. A type it does not know
                                // returns null, and the save is abandoned with the invalid-name
                                // toast.
                                String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                if (extensionFromMimeType == null) {
                                    ToastHelper.showToast(context, invalidNameMessage);
                                    break save;
                                }
                                StringBuilder builder = new StringBuilder();
                                Random random = new Random();
                                StringBuilder suffix = new StringBuilder(4);
                                // Four characters are drawn from the first 36 of alphabet with an
                                // unseeded Random, giving for example namePrefix + "k3x9" +
                                // ".png".
                                for (int index = 0; index < 4; index++) {
                                    suffix.append(alphabet.charAt(random.nextInt(36)));
                                }
                                name = builder.append(namePrefix + suffix).append(".").append(extensionFromMimeType).toString();
                            }
                            // A supplied name with no dot is refused. Generated names always
                            // contain one, because a dot is appended before the extension.
                            if (name.contains(".")) {
                                if (data.contains(",")) {
                                    // Keeps only the text after the first comma, which for a data
                                    // URL is its encoded body; data with no comma is passed on
                                    // whole. The substring is a second copy of a possibly large
                                    // payload, which is why an OutOfMemoryError is caught here.
                                    try {
                                        data = data.substring(data.indexOf(",") + 1);
                                    } catch (OutOfMemoryError e) {
                                        ToastHelper.showToast(context, memoryErrorMessage);
                                        break save;
                                    }
                                }
                                // downloadDir is created if it is missing, but the file itself is
                                // written to targetDir + name, which comes from a separately
                                // decoded string.
                                File file = new File(downloadDir);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                String path = targetDir + name;
                                AppConfig.saveData(data, path);
                                // When the path ends with unknownSuffix, the file is written
                                // first. It is then renamed using the extension
                                // Descriptor.detectExtension reads from the saved file, and path
                                // is switched to the new name for the toast and the scan.
                                if (path.endsWith(unknownSuffix)) {
                                    String renamed = path.replace(unknownSuffix, "." + Descriptor.detectExtension(new File(path)));
                                    new File(path).renameTo(new File(renamed));
                                    path = renamed;
                                }
                                // R.string.ar is a format string that receives the final path. The
                                // scan call then lets the media store index the new file.
                                ToastHelper.showToast(context, String.format(context.getString(R.string.ar), path));
                                MediaScannerHelper.scanFile(context, new File(path));
                            } else {
                                ToastHelper.showToast(context, invalidNameMessage);
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception, including a failed context cast or a malformed data
                        // string, ends here in a toast instead of escaping from run().
                        ToastHelper.showToast(context, errorMessage);
                    }
                }
                getToken();
                return;
            }
            // Duplicates case 0 step for step, so a change to one branch needs the same change in
            // the other to keep the modes consistent.
            default: {
                save:
                {
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionRequester.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                            PermissionRequester.requestPermissions(
                                    (Activity) context,
                                    new String[]{requestedPermission, checkedPermission});
                        }
                        if (((WebActivity) context).checkStoragePermission()) {
                            if (name.equals("")) {
                                String mimeType = data.substring(0, data.indexOf(";")).substring(data.indexOf(":") + 1);
                                String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                if (extensionFromMimeType == null) {
                                    ToastHelper.showToast(context, invalidNameMessage);
                                    break save;
                                }
                                StringBuilder builder = new StringBuilder();
                                Random random = new Random();
                                StringBuilder suffix = new StringBuilder(4);
                                for (int index = 0; index < 4; index++) {
                                    suffix.append(alphabet.charAt(random.nextInt(36)));
                                }
                                name = builder.append(namePrefix + suffix).append(".").append(extensionFromMimeType).toString();
                            }
                            if (name.contains(".")) {
                                if (data.contains(",")) {
                                    try {
                                        data = data.substring(data.indexOf(",") + 1);
                                    } catch (OutOfMemoryError e) {
                                        ToastHelper.showToast(context, memoryErrorMessage);
                                        break save;
                                    }
                                }
                                File file = new File(downloadDir);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                String path = targetDir + name;
                                AppConfig.saveData(data, path);
                                if (path.endsWith(unknownSuffix)) {
                                    String renamed = path.replace(unknownSuffix, "." + Descriptor.detectExtension(new File(path)));
                                    new File(path).renameTo(new File(renamed));
                                    path = renamed;
                                }
                                ToastHelper.showToast(context, String.format(context.getString(R.string.ar), path));
                                MediaScannerHelper.scanFile(context, new File(path));
                            } else {
                                ToastHelper.showToast(context, invalidNameMessage);
                            }
                        }
                    } catch (Exception ex) {
                        ToastHelper.showToast(context, errorMessage);
                    }
                }
                getToken();
                return;
            }
        }
    }
}
