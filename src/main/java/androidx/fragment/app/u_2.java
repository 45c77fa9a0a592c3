package androidx.fragment.app;

/** Which candidates DataHelper.findBestMatch compares: 0 FontInfo, otherwise FontFileEntry. */
public final class u_2 {
    public final int a;

    public u_2(int a) {
        this.a = a;
    }
}
