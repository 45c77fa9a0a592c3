package androidx.activity;

public final class f_2 {

    /** Throws NullPointerException for null. */
    public static void f(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
