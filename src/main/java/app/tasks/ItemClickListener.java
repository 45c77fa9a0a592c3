package app.tasks;

/** Listens to the clicks on a menu view's items. */
public interface ItemClickListener {
}
