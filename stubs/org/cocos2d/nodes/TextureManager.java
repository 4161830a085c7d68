// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Reads each asset image once; only its size is kept. */
public class TextureManager {
	private static final TextureManager shared = new TextureManager();
	private final Map<String, Point> textures = new HashMap<String, Point>();

	public static TextureManager sharedTextureManager() {
		return shared;
	}

	public Point addImage(String path) {
		Point size = textures.get(path);
		if (size != null) return size;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = Director.sharedDirector().getActivity().getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			throw new IllegalArgumentException("no image " + path, e);
		}
		size = new Point(options.outWidth, options.outHeight);
		textures.put(path, size);
		return size;
	}

	public void removeAllTextures() {
		textures.clear();
	}
}
