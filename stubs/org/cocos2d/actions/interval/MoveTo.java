// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.actions.interval;

public class MoveTo extends IntervalAction {
	private final float endX, endY;

	private MoveTo(float duration, float x, float y) {
		super(duration);
		endX = x;
		endY = y;
	}

	public static MoveTo action(float duration, float x, float y) {
		return new MoveTo(duration, x, y);
	}

	@Override
	protected void update(float t) {
		getTarget().setPosition(startX + (endX - startX) * t, startY + (endY - startY) * t);
	}
}
