package reader;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;

import barcode.DecodeChecksumException;
import barcode.DecodeFormatException;
import barcode.DecodeHint;
import barcode.DecodeMissException;
import barcode.ScanResult;
import binary.BinaryImage;

/** Reads a QR code with ZXing. */
public final class CodeReader {

    public ScanResult decode(BinaryImage image, Hashtable<DecodeHint, Object> hints)
            throws DecodeMissException, DecodeFormatException, DecodeChecksumException {
        Map<DecodeHintType, Object> zxingHints = new EnumMap<>(DecodeHintType.class);
        for (Map.Entry<DecodeHint, Object> hint : hints.entrySet()) {
            zxingHints.put(hint.getKey().type, hint.getValue());
        }
        try {
            return new ScanResult(new QRCodeReader().decode(image.bitmap, zxingHints).getText());
        } catch (NotFoundException e) {
            throw new DecodeMissException(e);
        } catch (FormatException e) {
            throw new DecodeFormatException(e);
        } catch (ChecksumException e) {
            throw new DecodeChecksumException(e);
        }
    }
}
