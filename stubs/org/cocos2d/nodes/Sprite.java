// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.nodes;

import android.graphics.Point;

/** An image from the assets, sized as the file is. */
public class Sprite extends CocosNode {
	public static Sprite sprite(String path) {
		Sprite sprite = new Sprite();
		Point size = TextureManager.sharedTextureManager().addImage(path);
		sprite.setContentSize(size.x, size.y);
		return sprite;
	}
}
