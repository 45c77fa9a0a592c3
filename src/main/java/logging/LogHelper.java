package logging;

import android.util.Log;

public final class LogHelper {

    public static void log(Object who, String message, Object[] args) {
        Log.w(who.getClass().getSimpleName(), String.format(message, args));
    }
}
