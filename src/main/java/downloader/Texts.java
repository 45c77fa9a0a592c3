package downloader;

import java.util.Locale;

public final class Texts {

    public static String format(String pattern, Object[] args) {
        return String.format(Locale.ENGLISH, pattern, args);
    }
}
