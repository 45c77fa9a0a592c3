package luminance;

import android.graphics.Bitmap;

import com.google.zxing.RGBLuminanceSource;

/** Gives ZXing a bitmap's pixels. */
public final class BitmapSource {
    public final RGBLuminanceSource source;

    public BitmapSource(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        source = new RGBLuminanceSource(width, height, pixels);
    }
}
