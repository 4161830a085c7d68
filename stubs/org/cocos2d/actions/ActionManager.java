// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

/** Holds the running actions; the Director steps those whose node is in the running scene. */
public class ActionManager {
	private static final ActionManager shared = new ActionManager();
	private final List<Action> actions = new ArrayList<Action>();

	public static ActionManager sharedManager() {
		return shared;
	}

	public void addAction(Action action, CocosNode target) {
		actions.add(action);
		action.start(target);
	}

	public void removeAllActions() {
		actions.clear();
	}

	public void removeAllActionsFromTarget(CocosNode target) {
		for (Action action : new ArrayList<Action>(actions)) {
			if (action.getTarget() == target) actions.remove(action);
		}
	}

	public void update(float dt) {
		for (Action action : new ArrayList<Action>(actions)) {
			if (!actions.contains(action) || !action.getTarget().isRunning()) continue;
			action.step(dt);
			if (action.isDone()) actions.remove(action);
		}
	}
}
