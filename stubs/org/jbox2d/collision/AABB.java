// Stand-in for JBox2D 2.0's AABB (stubs/, see README): the world's bounds, lower and upper corner.
package org.jbox2d.collision;

import org.jbox2d.common.Vec2;

public class AABB {
	public final Vec2 lowerBound, upperBound;

	public AABB(Vec2 lowerBound, Vec2 upperBound) {
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}
}
