package app.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Tells a file's type from its first bytes. */
public final class Descriptor {
    /** The extension of a PNG, JPEG, GIF or WEBP file, "bin" for anything else. */
    public static String detectExtension(File file) {
        byte[] head = new byte[12];
        int read;
        try (FileInputStream in = new FileInputStream(file)) {
            read = in.read(head);
        } catch (IOException e) {
            return "bin";
        }
        String ascii = new String(head, 0, Math.max(read, 0), java.nio.charset.StandardCharsets.ISO_8859_1);
        if (ascii.startsWith("\u0089PNG")) {
            return "png";
        }
        if (ascii.startsWith("\u00ff\u00d8\u00ff")) {
            return "jpg";
        }
        if (ascii.startsWith("GIF8")) {
            return "gif";
        }
        if (ascii.startsWith("RIFF") && ascii.startsWith("WEBP", 8)) {
            return "webp";
        }
        return "bin";
    }
}
