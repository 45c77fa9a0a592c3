package menuview;

/** An item of a menu. */
public class MenuItemModel {
}
