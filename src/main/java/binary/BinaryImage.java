package binary;

import com.google.zxing.BinaryBitmap;

import binarizer.ImageBinarizer;

/** ZXing's BinaryBitmap of a binarized bitmap. */
public final class BinaryImage {
    public final BinaryBitmap bitmap;

    public BinaryImage(ImageBinarizer binarizer) {
        bitmap = new BinaryBitmap(binarizer.binarizer);
    }
}
