// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.nodes;

import org.cocos2d.types.CCColor3B;

/** A line of text; nothing draws it. */
public class Label extends CocosNode {
	private String text;
	private CCColor3B color = new CCColor3B(255, 255, 255);

	public static Label label(String text, String fontName, float fontSize) {
		Label label = new Label();
		label.text = text;
		return label;
	}

	public void setString(String text) {
		this.text = text;
	}

	public void setColor(CCColor3B color) {
		this.color = color;
	}
}
