package barcode;

/** A code was read but failed its checksum. */
public final class DecodeChecksumException extends Exception {

    public DecodeChecksumException(Throwable cause) {
        super(cause);
    }
}
