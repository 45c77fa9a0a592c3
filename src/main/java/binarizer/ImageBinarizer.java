package binarizer;

import com.google.zxing.common.HybridBinarizer;

import luminance.BitmapSource;

/** ZXing's HybridBinarizer over a bitmap. */
public final class ImageBinarizer {
    public final HybridBinarizer binarizer;

    public ImageBinarizer(BitmapSource source) {
        binarizer = new HybridBinarizer(source.source);
    }
}
