/*
 * Forwards every MenuItem call to one framework item and keeps no state of its own, so each getter
 * reads the wrapped item's current value. Setters whose interface returns MenuItem return this
 * wrapper rather than the framework's return value. A chain such as setTitle(...).setIcon(...)
 * therefore keeps working on the wrapper. CompatMenu creates these in its wrap method, one per
 * framework item, and hands them out from add, findItem and getItem.
 */
package valnorel;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * A menu item of the action-bar layer: the framework's item behind the same MenuItem interface, as
 * CompatMenu's findItem and add return it. Setters return this wrapper.
 */
public class CompatMenuItem implements MenuItem {
    /**
     * The framework item that every call goes to. It is set once in the constructor and never
     * replaced.
     */
    private final MenuItem item;

    /**
     * The constructor is package-private, so only code in this package creates wrappers.
     * CompatMenu.wrap creates them and caches one per framework item.
     */
    CompatMenuItem(MenuItem item) {
        this.item = item;
    }

    @Override
    public int getItemId() {
        return item.getItemId();
    }

    @Override
    public int getGroupId() {
        return item.getGroupId();
    }

    @Override
    public int getOrder() {
        return item.getOrder();
    }

    @Override
    public CompatMenuItem setTitle(CharSequence title) {
        // The framework setter's return value is ignored. Returning this keeps the caller on the
        // wrapper, so a chained call never lands on the unwrapped item.
        item.setTitle(title);
        return this;
    }

    @Override
    public CompatMenuItem setTitle(int title) {
        // Takes a string resource id, which the framework item resolves.
        item.setTitle(title);
        return this;
    }

    @Override
    public CharSequence getTitle() {
        return item.getTitle();
    }

    @Override
    public CompatMenuItem setTitleCondensed(CharSequence title) {
        item.setTitleCondensed(title);
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return item.getTitleCondensed();
    }

    @Override
    public CompatMenuItem setIcon(Drawable icon) {
        item.setIcon(icon);
        return this;
    }

    @Override
    public CompatMenuItem setIcon(int iconRes) {
        item.setIcon(iconRes);
        return this;
    }

    @Override
    public Drawable getIcon() {
        return item.getIcon();
    }

    @Override
    public CompatMenuItem setIntent(Intent intent) {
        item.setIntent(intent);
        return this;
    }

    @Override
    public Intent getIntent() {
        return item.getIntent();
    }

    @Override
    public CompatMenuItem setShortcut(char numericChar, char alphaChar) {
        // Each shortcut overload forwards to the framework overload with the same arguments. None
        // is built from another overload here.
        item.setShortcut(numericChar, alphaChar);
        return this;
    }

    @Override
    public CompatMenuItem setShortcut(char numericChar, char alphaChar, int numericModifiers, int alphaModifiers) {
        item.setShortcut(numericChar, alphaChar, numericModifiers, alphaModifiers);
        return this;
    }

    @Override
    public CompatMenuItem setNumericShortcut(char numericChar) {
        item.setNumericShortcut(numericChar);
        return this;
    }

    @Override
    public CompatMenuItem setNumericShortcut(char numericChar, int numericModifiers) {
        item.setNumericShortcut(numericChar, numericModifiers);
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return item.getNumericShortcut();
    }

    @Override
    public int getNumericModifiers() {
        return item.getNumericModifiers();
    }

    @Override
    public CompatMenuItem setAlphabeticShortcut(char alphaChar) {
        item.setAlphabeticShortcut(alphaChar);
        return this;
    }

    @Override
    public CompatMenuItem setAlphabeticShortcut(char alphaChar, int alphaModifiers) {
        item.setAlphabeticShortcut(alphaChar, alphaModifiers);
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return item.getAlphabeticShortcut();
    }

    @Override
    public int getAlphabeticModifiers() {
        return item.getAlphabeticModifiers();
    }

    @Override
    public CompatMenuItem setCheckable(boolean checkable) {
        // Checkable and checked state are held by the framework item. isCheckable and isChecked
        // read them back from there.
        item.setCheckable(checkable);
        return this;
    }

    @Override
    public boolean isCheckable() {
        return item.isCheckable();
    }

    @Override
    public CompatMenuItem setChecked(boolean checked) {
        item.setChecked(checked);
        return this;
    }

    @Override
    public boolean isChecked() {
        return item.isChecked();
    }

    @Override
    public CompatMenuItem setVisible(boolean visible) {
        item.setVisible(visible);
        return this;
    }

    @Override
    public boolean isVisible() {
        return item.isVisible();
    }

    @Override
    public CompatMenuItem setEnabled(boolean enabled) {
        item.setEnabled(enabled);
        return this;
    }

    @Override
    public boolean isEnabled() {
        return item.isEnabled();
    }

    @Override
    public boolean hasSubMenu() {
        return item.hasSubMenu();
    }

    @Override
    public SubMenu getSubMenu() {
        // The sub menu comes back unwrapped, so its items are framework items, not CompatMenuItem.
        return item.getSubMenu();
    }

    @Override
    public CompatMenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        // The listener is registered on the framework item, not on this wrapper.
        item.setOnMenuItemClickListener(listener);
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return item.getMenuInfo();
    }

    @Override
    public void setShowAsAction(int actionEnum) {
        // Returns void as the interface declares, so it cannot be chained. setShowAsActionFlags
        // below forwards to the framework's own method of that name and returns the wrapper.
        item.setShowAsAction(actionEnum);
    }

    @Override
    public CompatMenuItem setShowAsActionFlags(int actionEnum) {
        item.setShowAsActionFlags(actionEnum);
        return this;
    }

    @Override
    public CompatMenuItem setActionView(View view) {
        item.setActionView(view);
        return this;
    }

    @Override
    public CompatMenuItem setActionView(int resId) {
        // A layout resource id, which the framework item uses for its action view.
        item.setActionView(resId);
        return this;
    }

    @Override
    public View getActionView() {
        return item.getActionView();
    }

    @Override
    public CompatMenuItem setActionProvider(ActionProvider actionProvider) {
        item.setActionProvider(actionProvider);
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return item.getActionProvider();
    }

    @Override
    public boolean expandActionView() {
        // Expand and collapse return the framework item's result unchanged, and
        // isActionViewExpanded reads its state. The wrapper never reports a state of its own.
        return item.expandActionView();
    }

    @Override
    public boolean collapseActionView() {
        return item.collapseActionView();
    }

    @Override
    public boolean isActionViewExpanded() {
        return item.isActionViewExpanded();
    }

    @Override
    public CompatMenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener listener) {
        item.setOnActionExpandListener(listener);
        return this;
    }

    /**
     * Content description and tooltip are stored on the framework item, and their getters read
     * them back from it.
     */
    @Override
    public CompatMenuItem setContentDescription(CharSequence contentDescription) {
        item.setContentDescription(contentDescription);
        return this;
    }

    @Override
    public CharSequence getContentDescription() {
        return item.getContentDescription();
    }

    @Override
    public CompatMenuItem setTooltipText(CharSequence tooltipText) {
        item.setTooltipText(tooltipText);
        return this;
    }

    @Override
    public CharSequence getTooltipText() {
        return item.getTooltipText();
    }

    @Override
    public CompatMenuItem setIconTintList(ColorStateList tint) {
        // Icon tint list and tint mode are forwarded separately, and their getters read each back
        // from the framework item.
        item.setIconTintList(tint);
        return this;
    }

    @Override
    public ColorStateList getIconTintList() {
        return item.getIconTintList();
    }

    @Override
    public CompatMenuItem setIconTintMode(PorterDuff.Mode tintMode) {
        item.setIconTintMode(tintMode);
        return this;
    }

    @Override
    public PorterDuff.Mode getIconTintMode() {
        return item.getIconTintMode();
    }
}
