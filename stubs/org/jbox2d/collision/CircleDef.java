// Stand-in for JBox2D 2.0's CircleDef (stubs/, see README): a circle centred on its body.
package org.jbox2d.collision;

import org.dyn4j.geometry.Circle;
import org.dyn4j.geometry.Convex;

public class CircleDef extends ShapeDef {
	public float radius = 1.0f;

	@Override
	public Convex toConvex() {
		return new Circle(radius);
	}
}
