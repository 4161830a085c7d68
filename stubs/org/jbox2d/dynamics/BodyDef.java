// Stand-in for JBox2D 2.0's BodyDef (stubs/, see README).
package org.jbox2d.dynamics;

import org.jbox2d.common.Vec2;

public class BodyDef {
	public final Vec2 position = new Vec2();
	public boolean isBullet;
	public Object userData;
}
