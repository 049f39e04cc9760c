/*
 * Wraps a framework Menu and forwards every call to it. The items it returns from add, findItem
 * and getItem come back as CompatMenuItem wrappers. A map from each framework item to its wrapper
 * keeps one wrapper per item, so repeated lookups of the same item return the same object.
 * removeItem and clear drop map entries along with the items. Sub menus, group calls, shortcuts
 * and intent options pass straight through without wrapping.
 */
package valnorel;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.HashMap;

/**
 * The options menu as BaseActionBarActivity hands it to its screens: the framework's menu, whose
 * items come out as CompatMenuItem (one wrapper per item).
 */
class CompatMenu implements Menu {
    /**
     * The wrapped framework menu. It is package-visible, so code in this package can reach the
     * unwrapped menu.
     */
    final Menu menu;
    /**
     * Wrapper cache keyed by the framework item. Entries are added only by wrap and never for
     * null. Only removeItem and clear remove them.
     */
    private final HashMap<MenuItem, CompatMenuItem> items = new HashMap<MenuItem, CompatMenuItem>();

    CompatMenu(Menu menu) {
        this.menu = menu;
    }

    /**
     * Returns the cached wrapper, or makes and stores one the first time an item is seen. A null
     * item stays null, for example findItem of an unknown id. Callers can then test for a missing
     * item as they would with the framework menu.
     */
    private CompatMenuItem wrap(MenuItem item) {
        if (item == null) {
            return null;
        }
        CompatMenuItem wrapper = items.get(item);
        if (wrapper == null) {
            wrapper = new CompatMenuItem(item);
            items.put(item, wrapper);
        }
        return wrapper;
    }

    @Override
    public MenuItem add(CharSequence title) {
        return wrap(menu.add(title));
    }

    @Override
    public MenuItem add(int titleRes) {
        return wrap(menu.add(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return wrap(menu.add(groupId, itemId, order, title));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return wrap(menu.add(groupId, itemId, order, titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        // Sub menus are returned as the framework gives them, so items added to them are neither
        // wrapped nor cached here.
        return menu.addSubMenu(title);
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return menu.addSubMenu(titleRes);
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return menu.addSubMenu(groupId, itemId, order, title);
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return menu.addSubMenu(groupId, itemId, order, titleRes);
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
            Intent intent, int flags, MenuItem[] outSpecificItems) {
        // outSpecificItems is passed through as is, so it receives whatever items the wrapped menu
        // writes into it, not wrappers.
        return menu.addIntentOptions(groupId, itemId, order, caller, specifics, intent, flags, outSpecificItems);
    }

    @Override
    public void removeItem(int id) {
        // The map entry is dropped before the item is removed, because afterwards findItem(id)
        // would no longer find it and the wrapper would stay in the map. For an unknown id
        // findItem gives null, and remove(null) changes nothing, since wrap never stores a null
        // key.
        items.remove(menu.findItem(id));
        menu.removeItem(id);
    }

    @Override
    public void removeGroup(int groupId) {
        menu.removeGroup(groupId);
    }

    @Override
    public void clear() {
        // Both the map and the menu are emptied, so no wrapper is kept for items that are gone.
        items.clear();
        menu.clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        menu.setGroupCheckable(group, checkable, exclusive);
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        menu.setGroupVisible(group, visible);
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        menu.setGroupEnabled(group, enabled);
    }

    @Override
    public boolean hasVisibleItems() {
        return menu.hasVisibleItems();
    }

    @Override
    public MenuItem findItem(int id) {
        return wrap(menu.findItem(id));
    }

    @Override
    public int size() {
        return menu.size();
    }

    @Override
    public MenuItem getItem(int index) {
        return wrap(menu.getItem(index));
    }

    @Override
    public void close() {
        menu.close();
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return menu.performShortcut(keyCode, event, flags);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return menu.isShortcutKey(keyCode, event);
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return menu.performIdentifierAction(id, flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        menu.setQwertyMode(isQwerty);
    }

    @Override
    public void setOptionalIconsVisible(boolean visible) {
        menu.setOptionalIconsVisible(visible);
    }

    @Override
    public void setGroupDividerEnabled(boolean groupDividerEnabled) {
        menu.setGroupDividerEnabled(groupDividerEnabled);
    }
}
