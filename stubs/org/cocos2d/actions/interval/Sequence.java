// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

/** Runs its actions one after another. */
public class Sequence extends IntervalAction {
	private final Action[] actions;
	private int current;

	private Sequence(Action[] actions, float duration) {
		super(duration);
		this.actions = actions;
	}

	public static IntervalAction actions(Action... actions) {
		float duration = 0.0f;
		for (Action action : actions) duration += action.getDuration();
		return new Sequence(actions, duration);
	}

	@Override
	public void start(CocosNode target) {
		super.start(target);
		current = 0;
		actions[0].start(target);
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		actions[current].step(dt);
		while (actions[current].isDone() && current + 1 < actions.length) {
			actions[++current].start(getTarget());
		}
	}

	@Override
	public boolean isDone() {
		return current == actions.length - 1 && actions[current].isDone();
	}
}
