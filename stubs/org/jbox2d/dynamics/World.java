// Stand-in for JBox2D 2.0's World (stubs/, see README): hands the simulation on to a dyn4j world.
package org.jbox2d.dynamics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dyn4j.collision.AxisAlignedBounds;
import org.dyn4j.dynamics.ContinuousDetectionMode;
import org.dyn4j.dynamics.Settings;
import org.dyn4j.world.WorldCollisionData;
import org.jbox2d.collision.AABB;
import org.jbox2d.collision.Shape;
import org.jbox2d.common.Vec2;

public class World {
	/** dyn4j sub-steps per step, so a ball moves less than its radius in each. */
	private static final int SUB_STEPS = 16;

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
		// Sub-steps this short move a ball at most 3 units, less than its radius and than any rail is
		// thick, so nothing tunnels without dyn4j's time of impact: that one can leave two balls
		// touching at zero depth, which the next sub-step then lets pass through each other or stick.
		settings.setContinuousDetectionMode(ContinuousDetectionMode.NONE);
		// dyn4j's default correction of 0.2 a step is for metres; these units are pixels.
		settings.setMaximumLinearCorrection(4.0);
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
