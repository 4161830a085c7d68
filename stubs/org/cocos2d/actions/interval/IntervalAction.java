// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

/** Moves its target from where it stands as it starts. */
public abstract class IntervalAction extends Action {
	protected float startX, startY;

	protected IntervalAction(float duration) {
		super(duration);
	}

	@Override
	public void start(CocosNode target) {
		super.start(target);
		startX = target.getPositionX();
		startY = target.getPositionY();
	}
}
