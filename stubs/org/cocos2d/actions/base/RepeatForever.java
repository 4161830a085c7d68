// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.nodes.CocosNode;

public class RepeatForever extends Action {
	private final IntervalAction inner;

	private RepeatForever(IntervalAction inner) {
		super(0.0f);
		this.inner = inner;
	}

	public static RepeatForever action(IntervalAction inner) {
		return new RepeatForever(inner);
	}

	@Override
	public void start(CocosNode target) {
		super.start(target);
		inner.start(target);
	}

	@Override
	public void step(float dt) {
		inner.step(dt);
		if (inner.isDone()) inner.start(getTarget());
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
