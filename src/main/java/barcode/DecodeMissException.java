package barcode;

/** No code was found in the image. */
public final class DecodeMissException extends Exception {

    public DecodeMissException(Throwable cause) {
        super(cause);
    }
}
