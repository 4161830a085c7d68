// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.types;

public class CCPoint {
	public float x, y;

	public static CCPoint make(float x, float y) {
		CCPoint p = new CCPoint();
		p.x = x;
		p.y = y;
		return p;
	}

	public static CCPoint zero() {
		return new CCPoint();
	}
}
