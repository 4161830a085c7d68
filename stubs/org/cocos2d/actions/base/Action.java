// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CocosNode;

/** Changes its target over duration seconds: update gets the fraction done, 0 to 1. */
public abstract class Action {
	protected final float duration;
	protected float elapsed;
	private CocosNode target;

	protected Action(float duration) {
		this.duration = duration;
	}

	public void start(CocosNode target) {
		this.target = target;
		elapsed = 0.0f;
	}

	public CocosNode getTarget() {
		return target;
	}

	public float getDuration() {
		return duration;
	}

	public boolean isDone() {
		return elapsed >= duration;
	}

	public void step(float dt) {
		elapsed += dt;
		update(duration > 0.0f ? Math.min(1.0f, elapsed / duration) : 1.0f);
	}

	protected void update(float t) {
	}
}
