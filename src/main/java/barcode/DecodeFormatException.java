package barcode;

/** A code was found but could not be read. */
public final class DecodeFormatException extends Exception {

    public DecodeFormatException(Throwable cause) {
        super(cause);
    }
}
