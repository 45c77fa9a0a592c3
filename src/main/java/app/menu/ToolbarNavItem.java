/*
 * A standalone MenuItem that only stores what is set on it. The id is fixed to android.R.id.home,
 * group and order are 0, and it never has a submenu, menu info, action view or action provider.
 * Setters return this for chaining, and those for unsupported features ignore their arguments.
 */
package app.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/** The toolbar's navigation item (id android.R.id.home), handed to the window callback when clicked. */
public final class ToolbarNavItem implements MenuItem {
    /**
     * Resolves the resource-id overloads of setTitle and setIcon.
     */
    public final Context context;
    private CharSequence title;
    private CharSequence titleCondensed;
    private Drawable icon;
    private Intent intent;
    private char numericShortcut;
    private char alphabeticShortcut;
    private boolean checkable;
    private boolean checked;
    /**
     * Visible and enabled start true; checkable and checked start false.
     */
    private boolean visible = true;
    private boolean enabled = true;
    private OnMenuItemClickListener clickListener;

    /**
     * The title is set up front; the condensed title stays null until set.
     */
    public ToolbarNavItem(Context context, CharSequence title) {
        this.context = context;
        this.title = title;
    }

    /**
     * Cannot be changed, so any handler comparing item ids against android.R.id.home matches this
     * item.
     */
    @Override public int getItemId() { return android.R.id.home; }
    @Override public int getGroupId() { return 0; }
    @Override public int getOrder() { return 0; }
    @Override public MenuItem setTitle(CharSequence title) { this.title = title; return this; }
    /**
     * Looks up the string resource through the context, then stores it as the CharSequence
     * overload does.
     */
    @Override public MenuItem setTitle(int title) { return setTitle(context.getText(title)); }
    @Override public CharSequence getTitle() { return title; }
    @Override public MenuItem setTitleCondensed(CharSequence title) { titleCondensed = title; return this; }
    /**
     * Falls back to the full title while no condensed title is set, so this returns null only when
     * both are null.
     */
    @Override public CharSequence getTitleCondensed() { return titleCondensed != null ? titleCondensed : title; }
    @Override public MenuItem setIcon(Drawable icon) { this.icon = icon; return this; }
    /**
     * Context.getDrawable needs API 21, and an unknown resource id throws from the resource
     * lookup.
     */
    @Override public MenuItem setIcon(int icon) { return setIcon(context.getDrawable(icon)); }
    @Override public Drawable getIcon() { return icon; }
    @Override public MenuItem setIntent(Intent intent) { this.intent = intent; return this; }
    @Override public Intent getIntent() { return intent; }
    /**
     * Stores both shortcut characters at once; they are only reported back by the getters, and
     * nothing in this class reacts to key presses.
     */
    @Override public MenuItem setShortcut(char numeric, char alpha) { numericShortcut = numeric; alphabeticShortcut = alpha; return this; }
    @Override public MenuItem setNumericShortcut(char numeric) { numericShortcut = numeric; return this; }
    @Override public char getNumericShortcut() { return numericShortcut; }
    @Override public MenuItem setAlphabeticShortcut(char alpha) { alphabeticShortcut = alpha; return this; }
    @Override public char getAlphabeticShortcut() { return alphabeticShortcut; }
    @Override public MenuItem setCheckable(boolean checkable) { this.checkable = checkable; return this; }
    @Override public boolean isCheckable() { return checkable; }
    @Override public MenuItem setChecked(boolean checked) { this.checked = checked; return this; }
    @Override public boolean isChecked() { return checked; }
    @Override public MenuItem setVisible(boolean visible) { this.visible = visible; return this; }
    @Override public boolean isVisible() { return visible; }
    @Override public MenuItem setEnabled(boolean enabled) { this.enabled = enabled; return this; }
    @Override public boolean isEnabled() { return enabled; }
    /**
     * Submenus are not supported, so getSubMenu returns null.
     */
    @Override public boolean hasSubMenu() { return false; }
    @Override public SubMenu getSubMenu() { return null; }
    @Override public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) { clickListener = listener; return this; }
    @Override public ContextMenu.ContextMenuInfo getMenuInfo() { return null; }
    /**
     * Show-as-action settings are discarded, since the item is never laid out as an action.
     */
    @Override public void setShowAsAction(int actionEnum) { }
    @Override public MenuItem setShowAsActionFlags(int actionEnum) { return this; }
    @Override public MenuItem setActionView(View view) { return this; }
    @Override public MenuItem setActionView(int resId) { return this; }
    @Override public View getActionView() { return null; }
    @Override public MenuItem setActionProvider(ActionProvider provider) { return this; }
    @Override public ActionProvider getActionProvider() { return null; }
    /**
     * Expanding and collapsing always report false, since there is no action view to show.
     */
    @Override public boolean expandActionView() { return false; }
    @Override public boolean collapseActionView() { return false; }
    @Override public boolean isActionViewExpanded() { return false; }
    @Override public MenuItem setOnActionExpandListener(OnActionExpandListener listener) { return this; }
}
