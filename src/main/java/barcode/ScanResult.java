package barcode;

/** The text that a code holds. */
public final class ScanResult {
    public final String text;

    public ScanResult(String text) {
        this.text = text;
    }
}
