package androidx.fragment.app;

/** Which candidates DataHelper.findBestMatch compares: 0 FontInfo, otherwise FontFileEntry. */
public final class FontSelector {
    public final int kind;

    public FontSelector(int kind) {
        this.kind = kind;
    }
}
