// Stand-in for JBox2D 2.0's PolygonDef (stubs/, see README): an oriented box, the one polygon the game builds.
package org.jbox2d.collision;

import org.dyn4j.geometry.Convex;
import org.dyn4j.geometry.Geometry;
import org.dyn4j.geometry.Polygon;
import org.jbox2d.common.Vec2;

public class PolygonDef extends ShapeDef {
	private float hx, hy, angle;
	private Vec2 center = new Vec2();

	/** A box of half sizes hx, hy centred on center and turned by angle radians. */
	public void setAsBox(float hx, float hy, Vec2 center, float angle) {
		this.hx = hx;
		this.hy = hy;
		this.center = new Vec2(center.x, center.y);
		this.angle = angle;
	}

	@Override
	public Convex toConvex() {
		Polygon box = Geometry.createRectangle(2.0 * hx, 2.0 * hy);
		box.rotate(angle);
		box.translate(center.x, center.y);
		return box;
	}
}
