// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.menus;

import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.nodes.CocosNode;

/** A menu entry that calls its target's public no-argument method by name when activated. */
public class MenuItem extends CocosNode {
	private final Object target;
	private final String selector;
	private boolean enabled = true;

	protected MenuItem(Object target, String selector) {
		this.target = target;
		this.selector = selector;
	}

	public void setIsEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void activate() {
		if (enabled && target != null) CallFunc.action(target, selector).start(this);
	}
}
