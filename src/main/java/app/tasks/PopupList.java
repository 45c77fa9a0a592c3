package app.tasks;

/** A list shown in a popup. */
public class PopupList {
}
