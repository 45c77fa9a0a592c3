package app.startup;

/**
 * Stand-in for the second step of the files' string decoding. By this project's rule the hidden
 * strings stay hidden: it decodes nothing and returns its argument unchanged.
 */
public final class TextDecoder {

    public static String decodeText(String text) {
        return text;
    }
}
