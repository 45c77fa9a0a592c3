package androidx.activity;

/** Holds a back action; IdTask case 0 performs it. */
public final class BackActionHolder {
    public final Runnable backAction;

    public BackActionHolder(Runnable backAction) {
        this.backAction = backAction;
    }

    public static void perform(BackActionHolder holder) {
        holder.backAction.run();
    }
}
