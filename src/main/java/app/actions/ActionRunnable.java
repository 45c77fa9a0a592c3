package app.actions;

/** An action that a button performs (app.tasks.ActionClickListener kind 0). */
public interface ActionRunnable {
    void perform();
}
