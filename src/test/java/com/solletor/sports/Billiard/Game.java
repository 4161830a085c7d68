package com.solletor.sports.Billiard;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.cocos2d.nodes.Director;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: Pool as Robolectric starts it, driven by touches on its view. */
class Game {
	final ActivityController<Pool> controller = Robolectric.buildActivity(Pool.class).setup();
	final Pool pool = controller.get();

	/** Lets the main looper's clock run, and the engine's frames with it. */
	void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	GameScene scene() {
		return (GameScene) Director.sharedDirector().getRunningScene().getChildren().get(0);
	}

	/** A touch at a point of the 320x480 layout, y upward as the game counts it. */
	void touch(int action, float x, float y) {
		View view = pool.findViewById(android.R.id.content);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * global.scaled_width,
				global.window_height - y * global.scaled_height, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}
}
