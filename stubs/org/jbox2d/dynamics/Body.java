// Stand-in for JBox2D 2.0's Body (stubs/, see README): hands the body on to a dyn4j body.
package org.jbox2d.dynamics;

import java.util.ArrayList;
import java.util.List;

import org.dyn4j.dynamics.BodyFixture;
import org.dyn4j.geometry.MassType;
import org.dyn4j.geometry.Transform;
import org.dyn4j.geometry.Vector2;
import org.jbox2d.collision.Shape;
import org.jbox2d.collision.ShapeDef;
import org.jbox2d.common.Vec2;

public class Body {
	final org.dyn4j.dynamics.Body body = new org.dyn4j.dynamics.Body();
	final List<Shape> shapes = new ArrayList<Shape>();
	private final World world;
	private final Object userData;

	Body(World world, BodyDef def) {
		this.world = world;
		this.userData = def.userData;
		body.translate(def.position.x, def.position.y);
		body.setBullet(def.isBullet);
	}

	/** dyn4j wants a positive density: a zero one only ever sits on a body that gets no mass. */
	public Shape createShape(ShapeDef def) {
		BodyFixture fixture = body.addFixture(def.toConvex(), def.density > 0.0f ? def.density : 1.0,
				def.friction, def.restitution);
		Shape shape = new Shape(fixture, def.restitution);
		shapes.add(0, shape);
		return shape;
	}

	/** A body never given mass from its shapes stays static, as in JBox2D. */
	public void setMassFromShapes() {
		body.setMass(MassType.NORMAL);
	}

	public Shape getShapeList() {
		return shapes.isEmpty() ? null : shapes.get(0);
	}

	public Vec2 getLinearVelocity() {
		Vector2 v = body.getLinearVelocity();
		return new Vec2((float) v.x, (float) v.y);
	}

	/** A resting dyn4j body ignores a new velocity until it is woken. */
	public void setLinearVelocity(Vec2 v) {
		body.setLinearVelocity(v.x, v.y);
		body.setAtRest(false);
	}

	public void setAngularVelocity(float w) {
		body.setAngularVelocity(w);
	}

	public Vec2 getPosition() {
		Vector2 p = body.getTransform().getTranslation();
		return new Vec2((float) p.x, (float) p.y);
	}

	public float getAngle() {
		return (float) body.getTransform().getRotationAngle();
	}

	/** Moves the body at once, without sweeping it through what lies between. */
	public void setXForm(Vec2 position, float angle) {
		Transform t = body.getTransform();
		t.setTranslation(position.x, position.y);
		t.setRotation(angle);
		body.setAtRest(false);
		world.world.setUpdateRequired(true);
	}

	public Object getUserData() {
		return userData;
	}
}
