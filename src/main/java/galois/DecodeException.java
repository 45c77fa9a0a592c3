package galois;

/** A block of codewords that cannot be corrected. */
public final class DecodeException extends Exception {

    public DecodeException(String message) {
        super(message);
    }
}
