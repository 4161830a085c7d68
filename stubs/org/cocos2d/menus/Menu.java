// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;

/** Claims a touch that goes down on one of its enabled items and activates it if released there. */
public class Menu extends Layer {
	private MenuItem selected;

	public static Menu menu(MenuItem... items) {
		Menu menu = new Menu();
		menu.isTouchEnabled_ = true;
		for (MenuItem item : items) menu.addChild(item);
		return menu;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		selected = itemForTouch(event);
		return selected != null;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		MenuItem item = selected;
		selected = null;
		if (item != null && item == itemForTouch(event)) item.activate();
		return true;
	}

	/** Screen y grows downward, the menu's upward. */
	private MenuItem itemForTouch(MotionEvent event) {
		float height = Director.sharedDirector().getActivity().getResources().getDisplayMetrics().heightPixels;
		CCPoint p = CCPoint.make(event.getX() - getPositionX(), height - event.getY() - getPositionY());
		for (CocosNode child : getChildren()) {
			if (child instanceof MenuItem && ((MenuItem) child).isEnabled() && CCRect.containsPoint(child.getBoundingBox(), p)) {
				return (MenuItem) child;
			}
		}
		return null;
	}
}
