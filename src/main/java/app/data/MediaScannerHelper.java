package app.data;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public final class MediaScannerHelper {

    /** Hands a saved file to the media scanner. */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[] {file.getPath()}, null, null);
    }
}
