// Stand-in for JBox2D 2.0's Shape (stubs/, see README): a dyn4j fixture whose restitution may be changed.
package org.jbox2d.collision;

import org.dyn4j.dynamics.BodyFixture;

public class Shape {
	/** Read into the fixture before each world step. */
	public float m_restitution;
	public final BodyFixture fixture;

	public Shape(BodyFixture fixture, float restitution) {
		this.fixture = fixture;
		this.m_restitution = restitution;
	}
}
