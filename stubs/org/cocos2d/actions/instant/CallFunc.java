// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

/** Calls its target's public no-argument method by name as it starts. */
public class CallFunc extends Action {
	private final Object target;
	private final String selector;

	private CallFunc(Object target, String selector) {
		super(0.0f);
		this.target = target;
		this.selector = selector;
	}

	public static CallFunc action(Object target, String selector) {
		return new CallFunc(target, selector);
	}

	@Override
	public void start(CocosNode node) {
		super.start(node);
		try {
			target.getClass().getMethod(selector).invoke(target);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
