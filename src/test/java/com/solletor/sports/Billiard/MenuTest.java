/*
 * Drives the menu, Back and Resume, the result screen and the settings page by touches at layout
 * points, checking GameScene fields and the static settings in global. Each test begins with
 * Game.atMenu, whose constructor resets those statics. The scene is read once because Back and
 * Resume keep the same GameScene; saving the settings replaces it.
 */
package com.solletor.sports.Billiard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 to 6 (each mode from its menu item), 8 (Back and Resume), 9 (result) and 10 (settings). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Layout points of Back and Resume, y counted upward as Game.touch expects.
	 */
	static final float BACK_X = 19, BACK_Y = 455, RESUME_X = 160, RESUME_Y = 170;

	/** Each item: where it is, then the game and player mode and the balls it racks. */
	static final float[][] MODES = { { 172.5f, 340, 8, 1, 16 }, { 112.5f, 280, 8, 2, 16 }, { 206.5f, 280, 9, 2, 10 },
			{ 112.5f, 220, 8, 3, 16 }, { 206.5f, 220, 9, 3, 10 } };

	@Test
	public void eachMenuItemStartsItsGameAndBackReturnsToTheMenu() throws Exception {
		Game game = Game.atMenu();
		GameScene scene = game.scene();
		// Each row is entered from the menu the previous row's Back restored; row one, (172.5,
		// 340), expects game mode 8, player mode 1 and 16 balls.
		for (float[] mode : MODES) {
			game.tap(mode[0], mode[1]);
			assertTrue(scene.play_layer.isVisible());
			assertFalse(scene.menu_layer.isVisible());
			assertEquals((int) mode[2], global.g_nGameMode);
			assertEquals((int) mode[3], global.g_nPlayerMode);
			assertEquals((int) mode[4], game.balls().size());
			// "update" runs: the stick turns to where the player aims
			game.tap(250, 116);
			game.idle(100);
			assertEquals(scene.mrStickAngle, scene.stick_sprite.getRotation(), 0.01f);
			// About 0 degrees: the aim point (250, 116) lies level with the cue ball, to its
			// right.
			assertEquals(0.0f, scene.mrStickAngle, 1.0f);

			game.tap(BACK_X, BACK_Y);
			assertTrue(scene.menu_layer.isVisible());
			assertFalse(scene.play_layer.isVisible());
			assertFalse(((Sprite) game.ball(global.WHITE_BALL).ballBody.getUserData()).isVisible());
		}
	}

	@Test
	public void resumeContinuesTheSameGame() throws Exception {
		Game game = Game.atMenu();
		GameScene scene = game.scene();
		game.tap(112.5f, 220);
		game.shoot(160, 300, 100);
		game.settle();
		float cueX = game.ball(global.WHITE_BALL).ballBody.getPosition().x;
		game.tap(BACK_X, BACK_Y);
		// touches on the table are ignored while the menu shows
		game.tap(40, 300);
		game.tap(RESUME_X, RESUME_Y);
		assertTrue(scene.play_layer.isVisible());
		assertFalse(scene.menu_layer.isVisible());
		Sprite cue = (Sprite) game.ball(global.WHITE_BALL).ballBody.getUserData();
		assertTrue(cue.isVisible());
		// The same x after the ignored table tap shows Resume neither reset nor moved the game.
		assertEquals(cueX, game.ball(global.WHITE_BALL).ballBody.getPosition().x, 0.001f);
		game.tap(160, 240);
		game.idle(100);
		// Angle from the cue sprite to layout point (160, 240), in screen pixels; the stick's
		// rotation is expected to be this angle negated, in degrees.
		double toCentre = Math.atan2((240 - cue.getPositionY() / global.scaled_height) * global.scaled_height,
				(160 - cue.getPositionX() / global.scaled_width) * global.scaled_width);
		assertEquals(-Math.toDegrees(toCentre), scene.stick_sprite.getRotation(), 1.0);
	}

	@Test
	public void aResultShowsUntilTheNextTapThenTheMenuReturns() throws Exception {
		Game game = Game.atMenu();
		GameScene scene = game.scene();
		game.tap(172.5f, 340);
		int children = scene.play_layer.getChildren().size();
		// Setting the result directly skips play; one frame then puts the 240-wide result sprite
		// up.
		scene.mnGameOver = global.PLAYER2_WON;
		game.idle(100);
		assertTrue(scene.getChildren().contains(scene.gameover_sprite));
		assertEquals(240.0f, scene.gameover_sprite.getWidth(), 0.0f);
		game.tap(160, 240);
		assertFalse(scene.getChildren().contains(scene.gameover_sprite));
		game.idle(100);
		assertTrue(scene.menu_layer.isVisible());
		assertFalse(scene.play_layer.isVisible());

		// the next game starts on a clear table
		game.tap(112.5f, 220);
		// An equal count shows the first game's sprites went before the next game racked its own.
		assertEquals(children, scene.play_layer.getChildren().size());
	}

	@Test
	public void theCalledPocketArrowBounces() throws Exception {
		Game game = Game.atMenu();
		GameScene scene = game.scene();
		game.tap(172.5f, 340);
		float base = scene.arrow_sprite.getPositionY();
		float highest = base;
		// Twenty samples 50 ms apart cover a second: the arrow never dips below its start and
		// peaks about 10 units higher.
		for (int i = 0; i < 20; i++) {
			game.idle(50);
			highest = Math.max(highest, scene.arrow_sprite.getPositionY());
			assertTrue(scene.arrow_sprite.getPositionY() >= base - 0.01f);
		}
		assertEquals(base + 10.0f, highest, 1.0f);
	}

	@Test
	public void settingsTogglesWriteTheGlobalsAndSaveStartsANewGameSceneWithThem() throws Exception {
		Game game = Game.atMenu();
		GameScene before = game.scene();
		game.tap(160, 120);
		game.idle(50);
		setting page = (setting) Director.sharedDirector().getRunningScene().getChildren().get(0);
		// Toggles sit at x 256 and cycling buttons at x 252.8; 480 * 0.84 puts the first at y
		// 403.2.
		game.tap(256, 480 * 0.84f);
		assertFalse(global.DIRECTION_LINE);
		game.tap(256, 360);
		assertTrue(global.BALL_NUMBER);
		game.tap(256, 316);
		assertTrue(global.FLIP_SLIDER);
		game.tap(256, 273);
		assertFalse(global.SOUND);
		game.tap(252.8f, 209);
		assertEquals(0, global.AI_LEVEL);
		game.tap(252.8f, 165);
		assertEquals(0, global.CUE_DIRECTION);
		game.tap(252.8f, 121);
		assertEquals(0, global.SLIDER_DIRECTION);
		game.tap(252.8f, 77);
		assertEquals(1, global.BALL_SIZE);
		// Five taps walk TABLE_VIEW through 1, 2, 3, 4 and back to 0; the tap after the loop
		// leaves 1 for the saved game.
		for (int view = 1; view <= 5; view++) {
			game.tap(252.8f, 33);
			assertEquals(view % 5, global.TABLE_VIEW);
		}
		game.tap(252.8f, 33);
		game.tap(30, 455);
		game.idle(50);
		GameScene after = game.scene();
		assertNotSame(before, after);
		assertSame(after, Director.sharedDirector().getRunningScene().getChildren().get(0));
		assertFalse(page.isRunning());

		game.tap(172.5f, 340);
		assertFalse(after.line_sprite.isVisible());
		Sprite cue = (Sprite) game.ball(global.WHITE_BALL).ballBody.getUserData();
		// BALL_SIZE 1 gives a cue ball 16 * FScale * 0.9 wide, and DIRECTION_LINE false hid the
		// aim line.
		assertEquals(16.0f * GameScene.FScale * 0.9f, cue.getBoundingBox().width, 0.01f);
	}
}
