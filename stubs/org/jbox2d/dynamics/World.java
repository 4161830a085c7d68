// Stand-in for JBox2D 2.0's World (stubs/, see README): hands the simulation on to a dyn4j world.
package org.jbox2d.dynamics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


import org.dyn4j.collision.AxisAlignedBounds;
import org.dyn4j.collision.continuous.ConservativeAdvancement;
import org.dyn4j.collision.continuous.TimeOfImpact;
import org.dyn4j.dynamics.Settings;
import org.dyn4j.geometry.Convex;
import org.dyn4j.geometry.Transform;
import org.dyn4j.geometry.Vector2;
import org.dyn4j.world.WorldCollisionData;
import org.jbox2d.collision.AABB;
import org.jbox2d.collision.Shape;
import org.jbox2d.common.Vec2;

public class World {
	/** dyn4j sub-steps per step, so a ball moves less than its radius in each. */
	private static final int SUB_STEPS = 8;

	final org.dyn4j.world.World<org.dyn4j.dynamics.Body> world = new org.dyn4j.world.World<org.dyn4j.dynamics.Body>();
	private final List<Body> bodies = new ArrayList<Body>();

	public World(AABB bounds, Vec2 gravity, boolean doSleep) {
		AxisAlignedBounds box = new AxisAlignedBounds(bounds.upperBound.x - bounds.lowerBound.x,
				bounds.upperBound.y - bounds.lowerBound.y);
		box.translate((bounds.upperBound.x + bounds.lowerBound.x) / 2.0, (bounds.upperBound.y + bounds.lowerBound.y) / 2.0);
		world.setBounds(box);
		world.setGravity(gravity.x, gravity.y);
		Settings settings = world.getSettings();
		settings.setAtRestDetectionEnabled(doSleep);
		// dyn4j's defaults clamp a step to 2 units and a quarter turn; a ball here goes 400 a second.
		settings.setMaximumTranslation(1000.0);
		settings.setMaximumRotation(1000.0);
		// On head-on, axis-aligned motion the impact time can land at zero distance, and the ball then
		// passes through: stopping a little short keeps the two apart for the solver.
		world.setTimeOfImpactDetector(new ConservativeAdvancement() {
			@Override
			public boolean getTimeOfImpact(Convex c1, Transform t1, Vector2 dp1, double da1, Convex c2, Transform t2,
					Vector2 dp2, double da2, double from, double to, TimeOfImpact toi) {
				if (!super.getTimeOfImpact(c1, t1, dp1, da1, c2, t2, dp2, da2, from, to, toi)) return false;
				toi.setTime(Math.max(from, toi.getTime() - 1.0e-3));
				return true;
			}
		});
	}

	public Body createBody(BodyDef def) {
		Body body = new Body(this, def);
		world.addBody(body.body);
		bodies.add(body);
		return body;
	}

	public void destroyBody(Body body) {
		world.removeBody(body.body);
		bodies.remove(body);
	}

	public void step(float dt, int iterations) {
		for (Body body : bodies) {
			for (Shape shape : body.shapes) shape.fixture.setRestitution(shape.m_restitution);
		}
		world.getSettings().setVelocityConstraintSolverIterations(iterations);
		world.getSettings().setPositionConstraintSolverIterations(iterations);
		world.step(SUB_STEPS, dt / SUB_STEPS);
	}

	/** The pairs of shapes that touch now. */
	public int getContactCount() {
		int count = 0;
		Iterator<WorldCollisionData<org.dyn4j.dynamics.Body>> it = world.getCollisionDataIterator();
		while (it.hasNext()) {
			if (it.next().isManifoldCollision()) count++;
		}
		return count;
	}
}
