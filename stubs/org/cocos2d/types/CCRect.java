// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.types;

public class CCRect {
	public float x, y, width, height;

	public static CCRect make(float x, float y, float width, float height) {
		CCRect r = new CCRect();
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;
		return r;
	}

	public static boolean containsPoint(CCRect r, CCPoint p) {
		return p.x >= r.x && p.x <= r.x + r.width && p.y >= r.y && p.y <= r.y + r.height;
	}
}
