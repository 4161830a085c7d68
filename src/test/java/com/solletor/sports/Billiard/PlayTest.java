/*
 * Checks one shot from touch to rest, and the scoring and turn rules of each mode. Shot tests
 * drive the aim tap and power slider through Game, then poll frames until mnGameState reaches
 * BALL_MOVE. Rule tests skip the physics: they move balls into pockets with Game.intoPocket and
 * set BALL_MOVE, so the following frames run the scene's pot and turn logic. mfPlayerWho true
 * means player one is to shoot, as the turn assertions show.
 */
package com.solletor.sports.Billiard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2d.nodes.Sprite;
import org.jbox2d.common.Vec2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 7 (a shot) and the rules jobs 2 to 6 play by. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * Menu points matching MenuTest.MODES rows: single eight-ball, player mode 2 eight-ball, and
	 * player mode 3 eight- and nine-ball.
	 */
	static final float SINGLE_X = 172.5f, SINGLE_Y = 340, PHONE8_X = 112.5f, PHONE8_Y = 280, HUMAN8_X = 112.5f,
			HUMAN8_Y = 220, HUMAN9_X = 206.5f, HUMAN9_Y = 220;

	@Test
	public void aBreakShotByTouchesWalksTheStickInAndScattersTheRack() throws Exception {
		Game game = Game.atMenu();
		GameScene scene = game.scene();
		game.tap(SINGLE_X, SINGLE_Y);
		GameScene.ballClass apex = null;
		for (GameScene.ballClass ball : game.balls()) {
			// The apex is the racked ball lying within one unit of y 350; it is followed to see
			// the rack break.
			if (Math.abs(ball.ballBody.getPosition().y - 350) < 1) apex = ball;
		}
		// Aims straight up from the cue ball, so the shot should have no x velocity.
		game.tap(160, 300);
		game.touch(MotionEvent.ACTION_DOWN, Game.SLIDER_X, Game.SLIDER_Y + 60);
		assertEquals(global.POWER, scene.mnGameState);
		// From y 300 down to 200 is a 100-unit pull; the stick's y at full pull is kept to see it
		// move forward.
		game.touch(MotionEvent.ACTION_MOVE, Game.SLIDER_X, Game.SLIDER_Y - 40);
		float pulledBack = scene.stick_sprite.getPositionY();
		game.touch(MotionEvent.ACTION_UP, Game.SLIDER_X, Game.SLIDER_Y - 40);
		assertEquals(global.STICK_ACTION, scene.mnGameState);
		// a 100-unit pull of the 150-unit slider, whatever the screen's scale
		assertEquals(100.0f / 150.0f, scene.mrBallSpeed, 0.001f);
		game.idle(40);
		assertTrue(scene.stick_sprite.getPositionY() > pulledBack);
		// Up to 40 frames of 16 ms for the stick to reach the ball and the shot to fire.
		for (int i = 0; i < 40 && scene.mnGameState != global.BALL_MOVE; i++) game.idle(16);
		assertEquals(global.BALL_MOVE, scene.mnGameState);
		assertFalse(scene.stick_sprite.isVisible());
		Vec2 fired = game.ball(global.WHITE_BALL).ballBody.getLinearVelocity();
		// At speed 100/150 the cue ball leaves at two-thirds of g_rVelocity, give or take one
		// unit.
		assertEquals(global.g_rVelocity * scene.mrBallSpeed, fired.y, 1.0f);
		assertEquals(0.0f, fired.x, 0.01f);

		game.idle(1000);
		// The apex has moved more than 8 units above where it was racked.
		assertTrue(apex.ballBody.getPosition().y > 358);
		// the balls collide and rebound: none overlaps another or leaves the table
		List<GameScene.ballClass> balls = game.balls();
		for (int a = 0; a < balls.size(); a++) {
			Vec2 p = balls.get(a).ballBody.getPosition();
			// Every centre stays inside x 26 to 292 and y 18 to 463, and any two lie more than
			// 15.5 apart.
			assertTrue(p.x > 26 && p.x < 292 && p.y > 18 && p.y < 463);
			for (int b = a + 1; b < balls.size(); b++) {
				Vec2 q = balls.get(b).ballBody.getPosition();
				assertTrue(Math.hypot(p.x - q.x, p.y - q.y) > 15.5);
			}
		}
		game.settle();
		for (GameScene.ballClass ball : game.balls()) {
			Vec2 v = ball.ballBody.getLinearVelocity();
			// After settle, every ball moves slower than g_rPhoneSpeedRateMin.
			assertTrue("v " + v.x + "," + v.y, Math.hypot(v.x, v.y) < global.g_rPhoneSpeedRateMin);
		}
	}

	/** On a screen taller than the layout (scale 2.67), a pull's power is still its share of the slider. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void reversedAimShootsAwayFromTheFingerAndTheUpwardSliderPullsUp() throws Exception {
		Game game = Game.atMenu();
		// Set after atMenu because the Game constructor resets them, and before the game starts so
		// it reads them.
		global.CUE_DIRECTION = 0;
		global.SLIDER_DIRECTION = 0;
		GameScene scene = game.scene();
		game.tap(SINGLE_X, SINGLE_Y);
		// Tapping below the cue ball gives -90 degrees, yet the shot goes up, away from the
		// finger.
		game.tap(160, 60);
		assertEquals(-90.0f, scene.mrStickAngle, 0.01f);
		// Pressed at y 180 and released at 220 with no move between: a 40-unit upward pull, 40/150
		// power.
		game.touch(MotionEvent.ACTION_DOWN, Game.SLIDER_X, Game.SLIDER_Y - 60);
		game.touch(MotionEvent.ACTION_UP, Game.SLIDER_X, Game.SLIDER_Y - 20);
		assertEquals(40.0f / 150.0f, scene.mrBallSpeed, 0.001f);
		for (int i = 0; i < 40 && scene.mnGameState != global.BALL_MOVE; i++) game.idle(16);
		assertTrue(game.ball(global.WHITE_BALL).ballBody.getLinearVelocity().y > 0);
	}

	@Test
	public void aFlippedSliderServesPlayerTwoFromTheLeftEdge() throws Exception {
		Game game = Game.atMenu();
		global.FLIP_SLIDER = true;
		GameScene scene = game.scene();
		game.tap(HUMAN8_X, HUMAN8_Y);
		// A shot with nothing potted passes the turn to player two, whose slider sits at layout x
		// 15, turned 180 degrees.
		game.endShot();
		assertFalse(scene.mfPlayerWho);
		assertEquals(15.0f * global.scaled_width, scene.power_sprite.getPositionX(), 0.01f);
		assertEquals(180.0f, scene.power_sprite.getRotation(), 0.01f);
		game.tap(160, 300);
		// Pressed at (15, 300) and released at 240: the flipped slider takes the same downward
		// pull.
		game.touch(MotionEvent.ACTION_DOWN, 15, Game.SLIDER_Y + 60);
		assertEquals(global.POWER, scene.mnGameState);
		game.touch(MotionEvent.ACTION_UP, 15, Game.SLIDER_Y);
		assertEquals(global.STICK_ACTION, scene.mnGameState);
		// Player two's empty shot returns the turn, and the slider goes back to the right edge,
		// unrotated.
		game.endShot();
		assertEquals(Game.SLIDER_X * global.scaled_width, scene.power_sprite.getPositionX(), 0.01f);
		assertEquals(0.0f, scene.power_sprite.getRotation(), 0.01f);
	}

	@Test
	public void contactsPlayTheBallSound() throws Exception {
		Game game = Game.atMenu();
		game.tap(SINGLE_X, SINGLE_Y);
		game.idle(200);
		Field field = GameScene.class.getDeclaredField("media");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<MediaPlayer> players = (List<MediaPlayer>) field.get(game.scene());
		// Six players, the first loaded with R.raw.ball.
		assertEquals(6, players.size());
		assertEquals(R.raw.ball, shadowOf(players.get(0)).getSourceResId());
		game.shoot(160, 300, 100);
		boolean played = false;
		// Up to 100 frames of 16 ms; any player playing in any frame counts as a contact sound.
		for (int i = 0; i < 100 && !played; i++) {
			game.idle(16);
			for (MediaPlayer player : players) played |= player.isPlaying();
		}
		assertTrue(played);
	}

	@Test
	public void pottedBallsDropScoreAndKeepOrPassTheTurnInTwoPlayerEightBall() throws Exception {
		Game game = Game.atMenu();
		GameScene scene = game.scene();
		game.tap(HUMAN8_X, HUMAN8_Y);
		assertNull(scene.myColor_sprite);

		// player one pots a solid: solids are theirs, the point too, and they shoot again
		GameScene.ballClass solid = game.ball(global.SINGLE_COLOR_BALL);
		Sprite solidSprite = (Sprite) solid.ballBody.getUserData();
		// Pocket 2's spot is (45, 35); one forced BALL_MOVE frame later the sprite stands at (51,
		// 33) layout units.
		Game.intoPocket(solid, 2);
		scene.mnGameState = global.BALL_MOVE;
		game.idle(100);
		assertEquals(51.0f * global.scaled_width, solidSprite.getPositionX(), 0.01f);
		assertEquals(33.0f * global.scaled_height, solidSprite.getPositionY(), 0.01f);
		game.settle();
		// Settled: the solid is gone from the 16-ball list, and its sprite is gone from the play
		// layer.
		assertEquals(15, game.balls().size());
		assertFalse(scene.play_layer.getChildren().contains(solidSprite));
		assertEquals(global.SINGLE_COLOR_BALL, scene.mnMyBallColor);
		assertTrue(scene.play_layer.getChildren().contains(scene.myColor_sprite));
		assertEquals(1, scene.mnPlayerOneScore);
		assertTrue(scene.mfPlayerWho);

		// a stripe potted by player one scores for player two, whose turn it then is
		Game.intoPocket(game.ball(global.SPOTS_COLOR_BALL), 1);
		game.endShot();
		assertEquals(1, scene.mnPlayerTwoScore);
		assertFalse(scene.mfPlayerWho);

		// player two pots their own stripe and shoots again
		Game.intoPocket(game.ball(global.SPOTS_COLOR_BALL), 4);
		game.endShot();
		assertEquals(2, scene.mnPlayerTwoScore);
		assertFalse(scene.mfPlayerWho);

		// a miss passes the turn
		game.endShot();
		assertTrue(scene.mfPlayerWho);
		assertEquals(1, scene.mnPlayerOneScore);
		assertEquals(2, scene.mnPlayerTwoScore);
	}

	@Test
	public void theBlackPottedBeforeTheGroupIsClearedLoses() throws Exception {
		Game game = Game.atMenu();
		GameScene scene = game.scene();
		game.tap(HUMAN8_X, HUMAN8_Y);
		// Pocketing the black on the first shot, before any group is cleared, gives the win to
		// player two.
		Game.intoPocket(game.ball(global.BLACK_BALL), 0);
		assertEquals(global.PLAYER2_WON, result(game));
		// One more frame moves mnGameOver on to GAME_OVER and puts the result sprite up.
		game.idle(100);
		assertEquals(global.GAME_OVER, scene.mnGameOver);
		assertTrue(scene.getChildren().contains(scene.gameover_sprite));
	}

	@Test
	public void onceTheGroupIsClearedTheBlackWinsOnlyInTheCalledPocket() throws Exception {
		Game game = Game.atMenu();
		GameScene scene = game.scene();
		game.tap(HUMAN8_X, HUMAN8_Y);
		Game.intoPocket(game.ball(global.SINGLE_COLOR_BALL), 0);
		game.endShot();
		// the other six solids at once, one in each pocket
		int pocket = 0;
		for (GameScene.ballClass ball : game.balls()) {
			// pocket++ spreads the six remaining solids over pockets 0 to 5, making seven solids
			// and a score of 7.
			if (ball.ballValue == global.SINGLE_COLOR_BALL) Game.intoPocket(ball, pocket++);
		}
		game.endShot();
		assertNull(game.ball(global.SINGLE_COLOR_BALL));
		assertEquals(7, scene.mnPlayerOneScore);
		assertTrue(scene.mfPlayerWho);
		assertTrue(scene.arrow_sprite.isVisible());
		// The arrow marks the pocket the black must go in.
		int called = scene.mnPocketNum;

		// elsewhere: the black comes back to the spot
		int other = (called + 1) % 6;
		Game.intoPocket(game.ball(global.BLACK_BALL), other);
		game.endShot();
		assertEquals(global.PLAYER_CONTINUE, scene.mnGameOver);
		assertNotNull(game.ball(global.BLACK_BALL));
		// The black is back at y 116 and the game goes on.
		assertEquals(116.0f, game.ball(global.BLACK_BALL).ballBody.getPosition().y, 0.01f);

		// that passed the turn; player two misses, then player one calls a pocket again
		assertFalse(scene.mfPlayerWho);
		game.endShot();
		assertTrue(scene.mfPlayerWho);
		called = scene.mnPocketNum;
		Game.intoPocket(game.ball(global.BLACK_BALL), called);
		assertEquals(global.PLAYER1_WIN, result(game));
	}

	/** Ends the shot and returns the result the pots give, before game_over shows it. */
	static int result(Game game) {
		GameScene scene = game.scene();
		scene.mnGameState = global.BALL_MOVE;
		// Polls up to 20 frames of 10 ms and stops on the first change; a result still
		// PLAYER_CONTINUE after 200 ms is returned as it is.
		for (int i = 0; i < 20 && scene.mnGameOver == global.PLAYER_CONTINUE; i++) game.idle(10);
		return scene.mnGameOver;
	}

	@Test
	public void inNineBallEveryPotScoresForTheShooterAndTheTurnPasses() throws Exception {
		Game game = Game.atMenu();
		GameScene scene = game.scene();
		game.tap(HUMAN9_X, HUMAN9_Y);
		// Player one pots and still loses the turn; player two's pot then scores for them and
		// passes the turn back.
		Game.intoPocket(game.ball(global.SINGLE_COLOR_BALL), 3);
		game.endShot();
		assertEquals(1, scene.mnPlayerOneScore);
		assertFalse(scene.mfPlayerWho);
		Game.intoPocket(game.ball(global.SINGLE_COLOR_BALL), 5);
		game.endShot();
		assertEquals(1, scene.mnPlayerTwoScore);
		assertTrue(scene.mfPlayerWho);
	}

	@Test
	public void thePhoneAimsAndShootsOnItsTurnWithoutATouch() throws Exception {
		Game game = Game.atMenu();
		GameScene scene = game.scene();
		game.tap(PHONE8_X, PHONE8_Y);
		// the player misses: the phone's turn
		scene.mnGameState = global.BALL_MOVE;
		// Up to 2 s for the turn to pass to the phone.
		for (int i = 0; i < 100 && scene.mfPlayerWho; i++) game.idle(20);
		assertFalse(scene.mfPlayerWho);
		GameScene.ballClass cue = game.ball(global.WHITE_BALL);
		Vec2 start = cue.ballBody.getPosition();
		// No touch is sent; the state reaching BALL_MOVE shows the phone aimed and fired.
		for (int i = 0; i < 100 && scene.mnGameState != global.BALL_MOVE; i++) game.idle(20);
		assertEquals(global.BALL_MOVE, scene.mnGameState);
		game.idle(300);
		Vec2 now = cue.ballBody.getPosition();
		// 300 ms on, the cue ball has travelled more than 10 units.
		assertTrue(Math.hypot(now.x - start.x, now.y - start.y) > 10);
	}

	@Test
	public void aPottedCueBallComesBackAtTheSpotInHand() throws Exception {
		Game game = Game.atMenu();
		GameScene scene = game.scene();
		game.tap(SINGLE_X, SINGLE_Y);
		game.shoot(160, 300, 20);
		game.settle();
		Game.intoPocket(game.ball(global.WHITE_BALL), 5);
		game.endShot();
		GameScene.ballClass cue = game.ball(global.WHITE_BALL);
		// Potted, the cue ball returns to (160, 116) and mfFirstBall is set.
		assertEquals(160.0f, cue.ballBody.getPosition().x, 0.01f);
		assertEquals(116.0f, cue.ballBody.getPosition().y, 0.01f);
		assertTrue(scene.mfFirstBall);

		// A drag from the cue ball to (100, 90) places it at the release point and clears
		// mfFirstBall.
		game.touch(MotionEvent.ACTION_DOWN, 160, 116);
		game.touch(MotionEvent.ACTION_MOVE, 120, 100);
		game.touch(MotionEvent.ACTION_UP, 100, 90);
		assertEquals(100.0f, cue.ballBody.getPosition().x, 0.01f);
		assertEquals(90.0f, cue.ballBody.getPosition().y, 0.01f);
		assertFalse(scene.mfFirstBall);
	}
}
