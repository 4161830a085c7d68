// Stand-in for JBox2D 2.0's ShapeDef (stubs/, see README): material of a shape and its dyn4j geometry.
package org.jbox2d.collision;

import org.dyn4j.geometry.Convex;

public abstract class ShapeDef {
	public float density = 0.0f;
	public float friction = 0.2f;
	public float restitution = 0.0f;

	/** The geometry in body coordinates, handed on to dyn4j. */
	public abstract Convex toConvex();
}
