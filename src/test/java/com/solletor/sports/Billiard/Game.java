package com.solletor.sports.Billiard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.cocos2d.nodes.Director;
import org.jbox2d.common.Vec2;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Test helper: Pool as Robolectric starts it, driven by touches on its view. */
class Game {
	/** A free spot inside each pocket's goal_rect, in table units, pocket index order. */
	static final float[][] POCKET = { { 45, 448 }, { 40, 243 }, { 45, 35 }, { 272, 448 }, { 280, 243 }, { 272, 35 } };
	/** The power slider: its centre at the right edge, and how far it reaches up and down. */
	static final float SLIDER_X = 305.0f, SLIDER_Y = 240.0f;

	final ActivityController<Pool> controller;
	final Pool pool;

	/**
	 * Robolectric plays no sound files, so every clip is known to it as a short one. The settings
	 * live in statics, which outlast a test: each game starts from the defaults.
	 */
	Game() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40, 0));
		global.SOUND = true;
		global.DIRECTION_LINE = true;
		global.BALL_NUMBER = false;
		global.FLIP_SLIDER = false;
		global.AI_LEVEL = 2;
		global.CUE_DIRECTION = 1;
		global.SLIDER_DIRECTION = 1;
		global.BALL_SIZE = 0;
		global.TABLE_VIEW = 0;
		controller = Robolectric.buildActivity(Pool.class).setup();
		pool = controller.get();
	}

	/** Runs to the menu. */
	static Game atMenu() {
		Game game = new Game();
		game.idle(1100);
		return game;
	}

	/** Lets the main looper's clock run, and the engine's frames with it. */
	void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	GameScene scene() {
		return (GameScene) Director.sharedDirector().getRunningScene().getChildren().get(0);
	}

	@SuppressWarnings("unchecked")
	List<GameScene.ballClass> balls() throws ReflectiveOperationException {
		Field field = GameScene.class.getDeclaredField("ball_array");
		field.setAccessible(true);
		return (List<GameScene.ballClass>) field.get(scene());
	}

	GameScene.ballClass ball(int value) throws ReflectiveOperationException {
		for (GameScene.ballClass ball : balls()) {
			if (ball.ballValue == value) return ball;
		}
		return null;
	}

	/** Puts a ball at rest inside a pocket's goal_rect. */
	static void intoPocket(GameScene.ballClass ball, int pocket) {
		ball.ballBody.setXForm(new Vec2(POCKET[pocket][0], POCKET[pocket][1]), 0.0f);
	}

	/** Runs frames until every ball has stopped and the next shot is awaited. */
	void settle() {
		for (int i = 0; i < 300 && scene().mnGameState != global.STICK; i++) idle(100);
		idle(100);
	}

	/** Ends a shot where the balls now lie: the game looks for pocketed balls, then passes or keeps the turn. */
	void endShot() {
		scene().mnGameState = global.BALL_MOVE;
		settle();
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

	/** Aims at a point, then presses the power slider and pulls it down by pull before letting go. */
	void shoot(float aimX, float aimY, float pull) {
		tap(aimX, aimY);
		touch(MotionEvent.ACTION_DOWN, SLIDER_X, SLIDER_Y + 60.0f);
		touch(MotionEvent.ACTION_MOVE, SLIDER_X, SLIDER_Y + 60.0f - pull);
		touch(MotionEvent.ACTION_UP, SLIDER_X, SLIDER_Y + 60.0f - pull);
	}
}
