package app.tasks;

/** Marks a listener of menu actions. */
public interface MenuActionListener {
}
