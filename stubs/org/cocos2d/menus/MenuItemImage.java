// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.menus;

import org.cocos2d.nodes.Sprite;

/** An item the size of its normal image. */
public class MenuItemImage extends MenuItem {
	private MenuItemImage(String normalImage, Object target, String selector) {
		super(target, selector);
		Sprite normal = Sprite.sprite(normalImage);
		setContentSize(normal.getWidth(), normal.getHeight());
	}

	public static MenuItemImage item(String normalImage, String selectedImage) {
		return new MenuItemImage(normalImage, null, null);
	}

	public static MenuItemImage item(String normalImage, String selectedImage, Object target, String selector) {
		return new MenuItemImage(normalImage, target, selector);
	}
}
