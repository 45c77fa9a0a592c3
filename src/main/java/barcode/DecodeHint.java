package barcode;

import com.google.zxing.DecodeHintType;

/** The hints that reader.CodeReader hands to ZXing. */
public enum DecodeHint {
    CHARACTER_SET(DecodeHintType.CHARACTER_SET);

    public final DecodeHintType type;

    DecodeHint(DecodeHintType type) {
        this.type = type;
    }
}
