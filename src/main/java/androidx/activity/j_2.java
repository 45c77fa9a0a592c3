package androidx.activity;

/** Holds a back action; e_2 case 0 performs it. */
public final class j_2 {
    public final Runnable backAction;

    public j_2(Runnable backAction) {
        this.backAction = backAction;
    }

    public static void i(j_2 holder) {
        holder.backAction.run();
    }
}
