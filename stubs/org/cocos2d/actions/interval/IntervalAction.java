// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;

public abstract class IntervalAction extends Action {
	protected IntervalAction(float duration) {
		super(duration);
	}
}
