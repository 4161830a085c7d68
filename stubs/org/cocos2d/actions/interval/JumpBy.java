// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.actions.interval;

/** Moves by (x, y) in jumps parabolic arcs of the given height. */
public class JumpBy extends IntervalAction {
	private final float deltaX, deltaY, height;
	private final int jumps;

	private JumpBy(float duration, float x, float y, float height, int jumps) {
		super(duration);
		deltaX = x;
		deltaY = y;
		this.height = height;
		this.jumps = jumps;
	}

	public static JumpBy action(float duration, float x, float y, float height, int jumps) {
		return new JumpBy(duration, x, y, height, jumps);
	}

	@Override
	protected void update(float t) {
		float frac = (t * jumps) % 1.0f;
		float lift = height * 4.0f * frac * (1.0f - frac);
		getTarget().setPosition(startX + deltaX * t, startY + lift + deltaY * t);
	}
}
