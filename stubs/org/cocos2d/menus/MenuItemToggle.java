// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.menus;

/** Steps to its next item, wrapping, before it calls its target; it has the size of the selected item. */
public class MenuItemToggle extends MenuItem {
	private final MenuItem[] items;
	private int selectedIndex;

	private MenuItemToggle(Object target, String selector, MenuItem[] items) {
		super(target, selector);
		this.items = items;
	}

	public static MenuItemToggle item(Object target, String selector, MenuItem... items) {
		return new MenuItemToggle(target, selector, items);
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public int selectedIndex() {
		return selectedIndex;
	}

	@Override
	public void activate() {
		if (isEnabled()) selectedIndex = (selectedIndex + 1) % items.length;
		super.activate();
	}

	@Override
	public float getWidth() {
		return items[selectedIndex].getWidth();
	}

	@Override
	public float getHeight() {
		return items[selectedIndex].getHeight();
	}
}
