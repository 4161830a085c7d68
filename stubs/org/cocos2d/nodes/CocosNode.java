// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.actions.base.Action;
import org.cocos2d.types.CCRect;

/**
 * A node of the scene tree: position, scale, rotation and visibility, children drawn in z order,
 * selectors scheduled by name and actions. Anchored at its centre.
 */
public class CocosNode {
	private final List<CocosNode> children = new ArrayList<CocosNode>();
	private final Map<String, float[]> timers = new LinkedHashMap<String, float[]>();
	private CocosNode parent;
	private int zOrder;
	private boolean running;
	private float x, y, scaleX = 1.0f, scaleY = 1.0f, rotation, width, height;
	private boolean visible = true;

	public void addChild(CocosNode child) {
		addChild(child, 0);
	}

	public void addChild(CocosNode child, int z) {
		int at = children.size();
		while (at > 0 && children.get(at - 1).zOrder > z) at--;
		child.zOrder = z;
		child.parent = this;
		children.add(at, child);
		if (running) child.onEnter();
	}

	/** With cleanup the child's actions and scheduled selectors go too. */
	public void removeChild(CocosNode child, boolean cleanup) {
		if (!children.remove(child)) return;
		if (running) child.onExit();
		if (cleanup) child.cleanup();
		child.parent = null;
	}

	private void cleanup() {
		stopAllActions();
		timers.clear();
		for (CocosNode child : children) child.cleanup();
	}

	/** Children in drawing order: a lower z first. */
	public List<CocosNode> getChildren() {
		return new ArrayList<CocosNode>(children);
	}

	public int getZOrder() {
		return zOrder;
	}

	public void onEnter() {
		running = true;
		for (CocosNode child : getChildren()) child.onEnter();
	}

	public void onExit() {
		running = false;
		for (CocosNode child : getChildren()) child.onExit();
	}

	public boolean isRunning() {
		return running;
	}

	/** Calls the public method name(float dt) of this node every interval seconds while it runs. */
	public void schedule(String name, float interval) {
		timers.put(name, new float[] { interval, 0.0f });
	}

	public void unschedule(String name) {
		timers.remove(name);
	}

	/** Fires the due selectors of this node and its children. */
	void tick(float dt) {
		for (Map.Entry<String, float[]> timer : new ArrayList<Map.Entry<String, float[]>>(timers.entrySet())) {
			float[] t = timer.getValue();
			if (timers.get(timer.getKey()) != t) continue;
			t[1] += dt;
			if (t[1] < t[0]) continue;
			float elapsed = t[1];
			t[1] = 0.0f;
			try {
				Method m = getClass().getMethod(timer.getKey(), float.class);
				m.invoke(this, elapsed);
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
		for (CocosNode child : getChildren()) {
			if (child.parent == this) child.tick(dt);
		}
	}

	public void runAction(Action action) {
		ActionManager.sharedManager().addAction(action, this);
	}

	public void stopAllActions() {
		ActionManager.sharedManager().removeAllActionsFromTarget(this);
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setScale(float scale) {
		scaleX = scaleY = scale;
	}

	public void setScaleX(float scale) {
		scaleX = scale;
	}

	public void setScaleY(float scale) {
		scaleY = scale;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getRotation() {
		return rotation;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	protected void setContentSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** The scaled content box centred on the position, in the parent's coordinates. */
	public CCRect getBoundingBox() {
		float w = getWidth() * scaleX, h = getHeight() * scaleY;
		return CCRect.make(x - w / 2.0f, y - h / 2.0f, w, h);
	}
}
