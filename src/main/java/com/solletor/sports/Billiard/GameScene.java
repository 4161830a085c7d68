/*
 * Runs a pool game inside one cocos2d Layer: a menu layer picks a mode, and a play layer shows the
 * table, cue, aim line, power slider and scores while a JBox2D world moves the balls. Starting a
 * mode, sometimes behind an interstitial ad, resets state with init_value, racks balls through
 * init_game and schedules update. Each tick, update steps the world and drives game_proc through
 * STICK, STICK_ACTION, SHOT, BALL_MOVE and BALL_END into next_player. The touch handlers aim, move
 * the cue ball and read the slider, writing mrStickAngle, mrPowerStartPos, mrBallSpeed and
 * mnGameState, which that state machine then reads. Pocketed balls feed scoring and the win checks
 * that set mnGameOver, which update turns into a result banner and, after a tap, a return to the
 * menu.
 */
package com.solletor.sports.Billiard;

import android.media.MediaPlayer;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;

import org.cocos2d.actions.base.RepeatForever;
import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.actions.interval.JumpBy;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItem;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCColor3B;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;
import org.jbox2d.collision.AABB;
import org.jbox2d.collision.CircleDef;
import org.jbox2d.collision.PolygonDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

/**
 * Table geometry, physics bodies, pocket rectangles and hole centres are all in table units of 320
 * by 480 with y pointing up; drawing multiplies by scaleX and scaleY, and touch handling divides
 * by them.
 */
public class GameScene extends Layer {

	/**
	 * Time step handed to world.step on every tick; the 8-ball starters set it to
	 * global.max_world_time_dt and the 9-ball starters to global.min_world_time_dt.
	 */
	public static float world_dt;
	/**
	 * Screen pixels per table unit, copied from global in the constructor; static, so every
	 * instance shares them.
	 */
	public static float scaleX, scaleY;
	public static float windowW, windowH;
	/**
	 * Size factor for the cue, aim line, balls and cue offsets, computed in the constructor as
	 * (windowH - 480) / 544 + 1; a 480-pixel-high window gives 1.0 and a 1024-pixel one gives 2.0.
	 */
	public static float FScale;
	/**
	 * Mode codes written into global.g_nGameMode and global.g_nPlayerMode by the game starters and
	 * compared against them everywhere else.
	 */
	public final int EIGHT_BALL_GAME = 8;
	public final int NINE_BALL_GAME = 9;
	public final int SINGLE = 1;
	public final int HUMAN_VS_IPHONE = 2;
	public final int HUMAN_VS_HUMAN = 3;
	/**
	 * Set true by OnBack and false by every menu handler; each ad callback checks it, so a game
	 * does not start when an ad closes after the player has already gone back to the menu.
	 */
	public static boolean onBackClicked = true;

	/**
	 * Rack order: row 0 gives the ball number for each of the 16 8-ball slots and row 1 for each
	 * of the 10 9-ball slots, and slot 0 is always the cue ball. In row 0, slot 5 holds ball 8,
	 * which addBalls places in the middle of the third row at (160, 98).
	 */
	public int BallNum[][] = { { 0, 5, 13, 11, 1, 8, 6, 7, 10, 12, 2, 4, 14, 15, 3, 9}, { 0, 1, 5, 3, 7, 9, 4, 8, 6, 2 }};

	/**
	 * Pocket capture areas, tested against body positions in ballClass.isGoal; entry i belongs to
	 * the same pocket as hole_center[i].
	 */
	public CCRect goal_rect[] = new CCRect[6];
	/**
	 * Pocket centres, used to park a pocketed ball's sprite, to place the arrow and as aim targets
	 * in getPocketNum and GetAutomatic.
	 */
	public CCPoint hole_center[] = new CCPoint[6];

	public boolean mfGameStart, mfGameOver;
	/**
	 * True while player one (bottom of the screen) is on turn, false for player two or the
	 * computer.
	 */
	public boolean mfPlayerWho;
	/**
	 * Ball in hand: while true, ccTouchesBegan lets a touch on the cue ball drag it. It is set at
	 * game start and after the cue ball is respawned, and cleared by a drag or by the stroke
	 * animation.
	 */
	public boolean mfFirstBall;
	public boolean mfWhiteBallMove;
	/**
	 * Set when the cue ball is pocketed (or the black ball lands in the wrong pocket, for
	 * mfBlackGoal); next_player reads each flag, clears it and respawns that ball.
	 */
	public boolean mfWhiteGoal;
	public boolean mfBlackGoal;
	/**
	 * When set, next_player keeps the current player on turn in 8-ball instead of swapping.
	 */
	public boolean mfReStickActive;
	/**
	 * Flipped on every change of the world's contact count while sound is on, so the hit sound
	 * plays on every second change.
	 */
	public boolean mfContactStart;
	public boolean mfSpeedChange;

	/**
	 * Current step of the shot cycle: global.STICK, STICK_ACTION, POWER, SHOT, BALL_MOVE or
	 * BALL_END; game_proc handles every value except POWER, which only the touch handlers read.
	 */
	public int mnGameState;
	/**
	 * mnTotalBallNum is what addBalls and addBallsInNineMode loop over; the starters set it after
	 * init_value, which zeroes it.
	 */
	public int mnBallNum;
	public int mnTotalBallNum;
	/**
	 * Group of player one once assigned (SINGLE_COLOR_BALL or SPOTS_COLOR_BALL), 0 before that; it
	 * always names player one's group, even when player two's pot decides it.
	 */
	public int mnMyBallColor;

	public int mnPlayerOneScore;
	public int mnPlayerTwoScore;

	/**
	 * global.PLAYER_CONTINUE while playing. Result codes sit below it so update routes them to
	 * game_over, which sets GAME_OVER; a later tap sets RESET.
	 */
	public int mnGameOver;
	/**
	 * Aim in degrees, stored as the negated screen angle, so the shot direction is (cos(-angle),
	 * sin(-angle)); -90 aims straight up the table and 0 to the right.
	 */
	public float mrStickAngle;
	/**
	 * Holds three values in turn: the y where a slider drag began, then the pull distance after
	 * release, which stick_move counts down to 0 while the cue strokes.
	 */
	public float mrPowerStartPos;
	/**
	 * mnPocketNum is the pocket the arrow marks for the black ball and mnPocketedNum the pocket it
	 * actually fell into; removeGoalObj compares the two.
	 */
	public int mnPocketNum, mnPocketedNum;
	public int mnSpeedChangeNum;

	/**
	 * Shot strength kept in 0.01..1, multiplied by global.g_rVelocity in stick_shot.
	 */
	public float mrBallSpeed;

	public World world;
	/**
	 * Balls still on the table in insertion order, so an index is not a rack slot; removeGoalObj
	 * takes pocketed balls out.
	 */
	private ArrayList<ballClass> ball_array = null;
	/**
	 * Sprites of balls pocketed this turn; they stay visible at their pocket until next_player
	 * removes them from the layer.
	 */
	private ArrayList<Sprite> goal_sprite_array = null;
	/**
	 * Pool of players for the hit sound, filled by SoundLoad and emptied by SoundDestroy.
	 */
	private ArrayList<MediaPlayer> media = null;
	/**
	 * Contact count seen at the last sound check; stick_shot sets it before the shot so only new
	 * contacts trigger a sound.
	 */
	public int mnContactNum;
	public Sprite stick_sprite, line_sprite, arrow_sprite;
	public Label one_score_label, two_score_label;
	public Sprite yourColor_sprite, myColor_sprite;
	public Sprite power_sprite;
	public Sprite green_sprite;
	public Sprite gameover_sprite;
	public Menu total_menu, back_menu;
	public Sprite table_sprite;
	/**
	 * Only one of the two is visible at a time: the starters and onRealResumeGame show play_layer,
	 * OnBack shows menu_layer, and touch on the matching menu is switched along with them.
	 */
	public Layer menu_layer, play_layer;

	MenuItem itemSingleGame, itemHumanIPhone8Game, itemHumanIPhone9Game,
			itemHumanHuman8Game, itemHumanHuman9Game, itemSetting,
			itemResumeGame;

	/**
	 * Order matters: init_scene builds the sprites init_value leaves alone, and setupWorld must
	 * exist before init_game creates ball bodies in it.
	 */
	public GameScene() {

		global.g_Activity.showBanner();
		isTouchEnabled_ = true;

		scaleX = global.scaled_width;
		scaleY = global.scaled_height;

		windowW = global.window_width;
		windowH = global.window_height;

		// Grows linearly with window height from 1.0 at 480 pixels.
		FScale = (windowH - 480.0f) / 544.0f + 1.0f;

		mfGameStart = false;
		init_scene();
		init_value();
		setupWorld();
		
		// Sound players are loaded lazily: each starter calls SoundLoad only while this list is
		// empty.
		if( media == null ) media = new ArrayList<MediaPlayer>();
		media.removeAll(media);
		media.clear();
		
		// init_value cleared this flag, so it is set again here: the touch handlers ignore input
		// until a game starts.
		mfGameOver = true;
	}

	/**
	 * Resets every per-game counter and flag and refills the pocket tables; the starters call it
	 * before init_game and then overwrite the ball counts it zeroes.
	 */
	public void init_value()
	{
		mnPlayerOneScore = 0;
		mnPlayerTwoScore = 0;
		mnBallNum = 0;
		mnTotalBallNum = 0;
		mnMyBallColor = 0;
		mnPocketNum = 0;
		mnPocketedNum = 0;
		mnSpeedChangeNum = 0;
		mnContactNum = 0;

		mnGameOver = global.PLAYER_CONTINUE;

		// The first aim points straight up, from the cue ball spot toward the rack.
		mrStickAngle = -90.0f;
		mrPowerStartPos = 0.0f;
		mrBallSpeed = 1.0f;

		mfPlayerWho = true;
		mfFirstBall = true;
		mfWhiteGoal = false;
		mfBlackGoal = false;
		mfReStickActive = false;
		mfWhiteBallMove = false;
		mfSpeedChange = false;
		mfContactStart = false;
		mfGameOver = false;

		// Corner pockets are 66 by 42 units at both ends of the table, and the side pockets are 50
		// by 30 units, spanning y 228 to 258 on both sides.
		goal_rect[0] = CCRect.make(0.0f, 438.0f, 66.0f, 42.0f);
		goal_rect[1] = CCRect.make(0.0f, 228.0f, 50.0f, 30.0f);
		goal_rect[2] = CCRect.make(0.0f, 5.0f, 66.0f, 42.0f);
		goal_rect[3] = CCRect.make(254.0f, 438.0f, 66.0f, 42.0f);
		goal_rect[4] = CCRect.make(270.0f, 228.0f, 50.0f, 30.0f);
		goal_rect[5] = CCRect.make(254.0f, 5.0f, 66.0f, 42.0f);

		// Same index order as goal_rect: top-left, middle-left, bottom-left, then the same three
		// on the right.
		hole_center[0] = CCPoint.make(51.0f, 448.0f);
		hole_center[1] = CCPoint.make(41.0f, 243.0f);
		hole_center[2] = CCPoint.make(51.0f, 33.0f);
		hole_center[3] = CCPoint.make(267.0f, 448.0f);
		hole_center[4] = CCPoint.make(277.0f, 243.0f);
		hole_center[5] = CCPoint.make(267.0f, 33.0f);
	}


	/**
	 * Builds the table, the menu layer and the play layer once; the ball, cue, line and arrow
	 * sprites are made per game in init_game instead.
	 */
	public void init_scene()
	{
		table_sprite = Sprite.sprite(String
				.format("gfx/table-%d.png", global.TABLE_VIEW));
		table_sprite.setScaleX(scaleX);
		table_sprite.setScaleY(scaleY);
		table_sprite.setPosition(windowW / 2.0f, windowH / 2.0f);
		addChild(table_sprite, -1);

		menu_layer = Layer.node();
		addChild(menu_layer, 1);

		Sprite pool = Sprite.sprite("gfx/pool.png");
		pool.setScaleX(scaleX);
		pool.setScaleY(scaleY);
		pool.setPosition(windowW / 2.0f, 410.0f * scaleY);
		menu_layer.addChild(pool, 1);

		// The selector is passed as a string, so it must keep matching the handler's method name;
		// the same holds for every menu item and for "callback" in stick_action_move.
		itemSingleGame = MenuItemImage.item("gfx/single.png", "gfx/single.png",
				this, "OnSingleGame");
		itemSingleGame.setScaleX(scaleX);
		itemSingleGame.setScaleY(scaleY);
		itemSingleGame.setPosition(172.5f * scaleX, 340.0f * scaleY);

		Label HumanVsIPhone = Label.label("Human vs Phone", "Arial", 10.0f);
		HumanVsIPhone.setPosition(windowW / 2.0f, 310.0f * scaleY);
		HumanVsIPhone.setScaleX(scaleX);
		HumanVsIPhone.setScaleY(scaleY);
		HumanVsIPhone.setColor(new CCColor3B(255, 255, 255));
		menu_layer.addChild(HumanVsIPhone, 2);

		itemHumanIPhone8Game = MenuItemImage.item("gfx/8-ball.png",
				"gfx/8-ball.png", this, "OnHumanIPhone8Game");
		itemHumanIPhone8Game.setScaleX(scaleX);
		itemHumanIPhone8Game.setScaleY(scaleY);
		itemHumanIPhone8Game.setPosition(112.5f * scaleX, 280.0f * scaleY);

		itemHumanIPhone9Game = MenuItemImage.item("gfx/9-ball.png",
				"gfx/9-ball.png", this, "OnHumanIPhone9Game");
		itemHumanIPhone9Game.setScaleX(scaleX);
		itemHumanIPhone9Game.setScaleY(scaleY);
		itemHumanIPhone9Game.setPosition(206.5f * scaleX, 280.0f * scaleY);

		Label HumanVsHuman = Label.label("Human vs Human", "Arial", 10.0f);
		HumanVsHuman.setPosition(windowW / 2.0f, 250.0f * scaleY);
		HumanVsHuman.setScaleX(scaleX);
		HumanVsHuman.setScaleY(scaleY);
		HumanVsHuman.setColor(new CCColor3B(255, 255, 255));
		menu_layer.addChild(HumanVsHuman, 2);

		itemHumanHuman8Game = MenuItemImage.item("gfx/8-ball.png",
				"gfx/8-ball.png", this, "OnHumanHuman8Game");
		itemHumanHuman8Game.setScaleX(scaleX);
		itemHumanHuman8Game.setScaleY(scaleY);
		itemHumanHuman8Game.setPosition(112.5f * scaleX, 220.0f * scaleY);

		itemHumanHuman9Game = MenuItemImage.item("gfx/9-ball.png",
				"gfx/9-ball.png", this, "OnHumanHuman9Game");
		itemHumanHuman9Game.setScaleX(scaleX);
		itemHumanHuman9Game.setScaleY(scaleY);
		itemHumanHuman9Game.setPosition(206.5f * scaleX, 220.0f * scaleY);

		itemSetting = MenuItemImage.item("gfx/setting_btn.png",
				"gfx/setting_btn.png", this, "OnSettingGame");
		itemSetting.setScaleX(scaleX);
		itemSetting.setScaleY(scaleY);
		itemSetting.setPosition(windowW / 2.0f, 120.0f * scaleY);

		itemResumeGame = MenuItemImage.item("gfx/resume_btn.png",
				"gfx/resume_btn.png", this, "OnResumeGame");
		itemResumeGame.setScaleX(scaleX);
		itemResumeGame.setScaleY(scaleY);
		itemResumeGame.setPosition(windowW / 2.0f, 170.0f * scaleY);

		// One Menu holds all seven items so a single setIsTouchEnabled call switches the whole
		// menu.
		total_menu = Menu.menu(itemSingleGame, itemHumanIPhone8Game,
				itemHumanIPhone9Game, itemHumanHuman8Game, itemHumanHuman9Game,
				itemSetting, itemResumeGame);
		// The menu sits at the origin, so each item's own position is its screen position.
		total_menu.setPosition(0.0f, 0.0f);
		menu_layer.addChild(total_menu, 1);

		play_layer = Layer.node();
		addChild(play_layer, 1);

		MenuItem backItem = MenuItemImage.item("gfx/back.png",
				"gfx/back.png", this, "OnBack");
		backItem.setScaleX(scaleX);
		backItem.setScaleY(scaleY);
		backItem.setPosition(19.0f * scaleX, 455.0f * scaleY);

		back_menu = Menu.menu(backItem);
		back_menu.setPosition(0.0f, 0.0f);
		play_layer.addChild(back_menu, 1);

		power_sprite = Sprite.sprite("gfx/power.png");
		power_sprite.setScaleX(scaleX);
		power_sprite.setScaleY(scaleY);
		// The power slider is flush with the right edge and centred vertically; its touchable span
		// is windowH/2 ± 75*scaleY in the touch handlers.
		power_sprite.setPosition(windowW - power_sprite.getWidth() / 2.0f
				* scaleX, windowH / 2.0f);
		play_layer.addChild(power_sprite, 2);

		green_sprite = Sprite.sprite("gfx/green.png");
		green_sprite.setScaleX(scaleX);
		green_sprite.setScaleY(scaleY);
		green_sprite.setPosition(windowW - green_sprite.getWidth() / 2.0f
				* scaleX, (green_sprite.getHeight() / 2.0f) * scaleY);
		play_layer.addChild(green_sprite, 1);

		one_score_label = Label.label(String.format("%d", mnPlayerOneScore),
				"Arial", 13.0f);
		one_score_label.setScaleX(scaleX);
		one_score_label.setScaleY(scaleY);
		one_score_label.setPosition(310.0f * scaleX, 10.0f * scaleY);
		play_layer.addChild(one_score_label, 2);

		two_score_label = Label.label(String.format("%d", mnPlayerTwoScore),
				"Arial", 13.0f);
		two_score_label.setScaleX(scaleX);
		two_score_label.setScaleY(scaleY);
		two_score_label.setPosition(310.0f * scaleX, 470.0f * scaleY);
		play_layer.addChild(two_score_label, 2);

		// The play layer and its back button stay inert until a game starts.
		play_layer.setVisible(false);
		back_menu.setIsTouchEnabled(false);
		onBackClicked = false;
	}


	/**
	 * Disables all seven menu items while a game runs; OnBack calls selectedItemEnable to undo it.
	 */
	public void selectedItemDisable()
	{
		itemSingleGame.setIsEnabled(false);
		itemHumanIPhone8Game.setIsEnabled(false);
		itemHumanIPhone9Game.setIsEnabled(false);
		itemHumanHuman8Game.setIsEnabled(false);
		itemHumanHuman9Game.setIsEnabled(false);
		itemSetting.setIsEnabled(false);
		itemResumeGame.setIsEnabled(false);
	}

	public void selectedItemEnable()
	{
		itemSingleGame.setIsEnabled(true);
		itemHumanIPhone8Game.setIsEnabled(true);
		itemHumanIPhone9Game.setIsEnabled(true);
		itemHumanHuman8Game.setIsEnabled(true);
		itemHumanHuman9Game.setIsEnabled(true);
		itemSetting.setIsEnabled(true);
		itemResumeGame.setIsEnabled(true);
	}

	/**
	 * Swaps the table art for the global.TABLE_VIEW choice; z -1 keeps it behind both layers.
	 */
	public void SetBackTablePanel(int nTable)
	{
		removeChild(table_sprite, true);

		table_sprite = Sprite.sprite(String.format("gfx/table-%d.png", nTable));
		table_sprite.setScaleX(scaleX);
		table_sprite.setScaleY(scaleY);
		table_sprite.setPosition(windowW / 2.0f, windowH / 2.0f);
		addChild(table_sprite, -1);
	}

	/**
	 * Builds a zero-gravity world with static cushions; the ball bodies come later from
	 * ballClass.init_obj.
	 */
	public void setupWorld()
	{
		// The table is seen from above, so no gravity; balls slow down only through the damping in
		// equal_pos.
		Vec2 gravity = new Vec2(0.0f, 0.0f);
		Vec2 worldAABBlowerBound = new Vec2(-1.0f, -1.0f);
		// The world bounds are the 320 by 480 table plus one unit on every side.
		Vec2 worldAABBupperBound = new Vec2(321.0f, 481.0f);

		AABB worldAABB = new AABB(worldAABBlowerBound, worldAABBupperBound);
		boolean doSleep = true;
		world = new World(worldAABB, gravity, doSleep);

		BodyDef groundBodyDef = new BodyDef();
		groundBodyDef.position.set(0.0f, 0.0f);
		Body ground = world.createBody(groundBodyDef);

		PolygonDef wall = new PolygonDef();

		// Density 0 leaves the shapes static, and restitution 1 returns balls off the cushions at
		// full speed.
		wall.density = 0.0f;
		wall.restitution = 1.0f;

		// setAsBox takes half sizes: this box spans x 74 to 244, the cushion between the two top
		// corner pockets; the next box is its bottom twin.
		wall.setAsBox(85.0f, 20.0f, new Vec2(159.0f, 468.0f), 0.0f);
		ground.createShape(wall);

		wall.setAsBox(85.0f, 20.0f, new Vec2(159.0f, 13.0f), 0.0f);
		ground.createShape(wall);

		// Side cushions span y 263 to 427 and 56 to 220, leaving a gap from 220 to 263 around each
		// side pocket at 228 to 258.
		wall.setAsBox(22.0f, 82.0f, new Vec2(33.0f, 345.0f), 0.0f);
		ground.createShape(wall);

		wall.setAsBox(22.0f, 82.0f, new Vec2(287.0f, 345.0f), 0.0f);
		ground.createShape(wall);

		wall.setAsBox(22.0f, 82.0f, new Vec2(33.0f, 138.0f), 0.0f);
		ground.createShape(wall);

		wall.setAsBox(22.0f, 82.0f, new Vec2(287.0f, 138.0f), 0.0f);
		ground.createShape(wall);

		// Thin boxes along all four outer edges close the table behind the pockets.
		wall.setAsBox(160.0f, 4.0f, new Vec2(160.0f, 467.0f), 0.0f);
		ground.createShape(wall);

		wall.setAsBox(160.0f, 4.0f, new Vec2(160.0f, 14.0f), 0.0f);
		ground.createShape(wall);

		wall.setAsBox(4.0f, 240.0f, new Vec2(22.0f, 240.0f), 0.0f);
		ground.createShape(wall);

		wall.setAsBox(4.0f, 240.0f, new Vec2(296.0f, 240.0f), 0.0f);
		ground.createShape(wall);

		// Four small boxes shape the mouths of the two top corner pockets.
		wall.setAsBox(13.0f, 3.0f, new Vec2(33.0f, 433.0f), 0.0f);
		ground.createShape(wall);

		wall.setAsBox(4.0f, 12.5f, new Vec2(66.0f, 462.5f), 0.0f);
		ground.createShape(wall);

		wall.setAsBox(4.0f, 12.5f, new Vec2(249.0f, 460.5f), 0.0f);
		ground.createShape(wall);

		wall.setAsBox(13.0f, 3.0f, new Vec2(284.0f, 433.0f), 0.0f);
		ground.createShape(wall);
	}

	/**
	 * Six players of the same clip let up to six hits sound at once.
	 */
	public void SoundLoad() {
		for (int a = 0; a < 6; a++) {
			MediaPlayer player = MediaPlayer.create(Director.sharedDirector().getActivity()
					.getApplicationContext(), R.raw.ball);
			media.add(player);
		}
	}

	/**
	 * Starts every loaded player once at game start when sound is on.
	 */
	public void SoundFirstPlayer() {
		for (int a = 0; a < media.size(); a++) {
			media.get(a).start();
		}
	}

	/**
	 * Plays the hit on the first idle player; if all six are busy, the hit is silent.
	 */
	public void SoundPlayer() {
		for (int a = 0; a < media.size(); a++) {
			if (!media.get(a).isPlaying()) {
				media.get(a).start();
				break;
			}
		}
	}

	/**
	 * Releases every player, ignoring errors from any single one, then empties the list so the
	 * next game start reloads them.
	 */
	public void SoundDestroy() {
		if (media == null) return;

		for (int a = 0; a < media.size(); a++) {
			try {
				media.get(a).release();
			} catch (Exception err) {

			}
		}
		// An empty list is what makes the starters call SoundLoad again.
		media.removeAll(media);
		media.clear();
	}

	/**
	 * Starts single mode, after an interstitial if one is loaded; the listener starts the game
	 * when the ad closes or fails and then requests the next ad.
	 */
	public void OnSingleGame() {
		onBackClicked = false;
		// Without a loaded ad the game starts at once.
		if (Pool.interstitial!=null && Pool.interstitial.isLoaded()) {
			Pool.interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					
					// onBackClicked stays false unless OnBack ran while the ad was up.
					if(!onBackClicked)
						realSingleGame();
					Pool.interstitial.loadAd(new AdRequest.Builder().build());
				}
								
				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
					if(!onBackClicked)realSingleGame();			
					Pool.interstitial.loadAd(new AdRequest.Builder().build());
				}
			});

			global.g_Activity.showADS();
		} else {
			if(!onBackClicked)realSingleGame();
		}		
	}

	/**
	 * Shared start sequence for single mode: tear down any previous game, show the play layer,
	 * reset values, rack 16 balls, then schedule update.
	 */
	public void realSingleGame()
	{
		System.gc();
		global.g_Activity.hideBanner();
		selectedItemDisable();

		// ResetGame removes the sprites init_game made, so it runs only after a game has been
		// started at least once.
		if (mfGameStart) ResetGame();

		SetBackTablePanel(global.TABLE_VIEW);
		play_layer.setVisible(true);
		back_menu.setIsTouchEnabled(true);
		menu_layer.setVisible(false);
		total_menu.setIsTouchEnabled(false);

		// init_value zeroes the ball counts, so mnBallNum and mnTotalBallNum are set after it and
		// before init_game reads them.
		init_value();

		mfGameStart = true;
		// 16 balls: the cue ball plus 15 in the triangle; single mode uses the 8-ball rack.
		mnBallNum = 16;
		mnTotalBallNum = 16;

		global.g_nGameMode = EIGHT_BALL_GAME;
		global.g_nPlayerMode = SINGLE;
		if( ball_array == null ) ball_array = new ArrayList<ballClass>();
		
		ball_array.removeAll(ball_array);
		ball_array.clear();
		
		if( goal_sprite_array == null ) goal_sprite_array = new ArrayList<Sprite>();
		
		goal_sprite_array.removeAll(goal_sprite_array);
		goal_sprite_array.clear();
		
		mnGameState = global.STICK;
		init_game();

		// The 8-ball modes step the world by the larger time step.
		world_dt = global.max_world_time_dt;

		// Loads sounds only when SoundDestroy or the constructor left the pool empty.
		if(media.size()==0) SoundLoad();		
		if (global.SOUND) SoundFirstPlayer();

		// From here on update runs every global.time_dt until OnBack unschedules it.
		schedule("update", global.time_dt);
	}

	/**
	 * Same ad-then-start pattern as OnSingleGame, leading to two-player 8-ball.
	 */
	public void OnHumanHuman8Game() {
		onBackClicked = false;
		if (Pool.interstitial!=null && Pool.interstitial.isLoaded()) {
			Pool.interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					
					if(!onBackClicked)onRealHumanHuman8Game();
					Pool.interstitial.loadAd(new AdRequest.Builder().build());
				}
				
				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
					
					if(!onBackClicked)onRealHumanHuman8Game();					
					Pool.interstitial.loadAd(new AdRequest.Builder().build());
				}
			});

			global.g_Activity.showADS();
		} else {
			if(!onBackClicked)onRealHumanHuman8Game();
		}		
	}

	/**
	 * Same start sequence as realSingleGame, but with HUMAN_VS_HUMAN as the player mode.
	 */
	public void onRealHumanHuman8Game()
	{
		System.gc();
		global.g_Activity.hideBanner();
		selectedItemDisable();
		if (mfGameStart) ResetGame();

		SetBackTablePanel(global.TABLE_VIEW);
		play_layer.setVisible(true);
		back_menu.setIsTouchEnabled(true);
		menu_layer.setVisible(false);
		total_menu.setIsTouchEnabled(false);

		init_value();

		mfGameStart = true;
		
		mnBallNum = 16;
		mnTotalBallNum = 16;
		
		global.g_nGameMode = EIGHT_BALL_GAME;
		global.g_nPlayerMode = HUMAN_VS_HUMAN;
		
		if( ball_array == null ) ball_array = new ArrayList<ballClass>();
		ball_array.removeAll(ball_array);
		ball_array.clear();
		
		if( goal_sprite_array == null ) goal_sprite_array = new ArrayList<Sprite>();
		goal_sprite_array.removeAll(goal_sprite_array);
		goal_sprite_array.clear();
		
		mnGameState = global.STICK;
		init_game();

		world_dt = global.max_world_time_dt;

		if(media.size()==0) SoundLoad();
		if (global.SOUND) SoundFirstPlayer();
		schedule("update", global.time_dt);
	}

	/**
	 * Same ad-then-start pattern, leading to two-player 9-ball.
	 */
	public void OnHumanHuman9Game() {
		onBackClicked = false;
		if (Pool.interstitial!=null && Pool.interstitial.isLoaded()) {
			Pool.interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					
					if(!onBackClicked)onRealHumanHuman9Game();
					Pool.interstitial.loadAd(new AdRequest.Builder().build());
				}
				
				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
					
					if(!onBackClicked)onRealHumanHuman9Game();
					Pool.interstitial.loadAd(new AdRequest.Builder().build());
				}
			});

			global.g_Activity.showADS();
		} else{
			if(!onBackClicked)onRealHumanHuman9Game();
		}		
	}

	/**
	 * Same start sequence with 10 balls in the diamond rack and the smaller time step.
	 */
	public void onRealHumanHuman9Game()
	{
		System.gc();
		global.g_Activity.hideBanner();
		selectedItemDisable();
		if (mfGameStart) ResetGame();

		SetBackTablePanel(global.TABLE_VIEW);
		play_layer.setVisible(true);
		back_menu.setIsTouchEnabled(true);
		menu_layer.setVisible(false);
		total_menu.setIsTouchEnabled(false);

		init_value();

		mfGameStart = true;
		mnBallNum = 10;
		mnTotalBallNum = 10;

		global.g_nGameMode = NINE_BALL_GAME;
		global.g_nPlayerMode = HUMAN_VS_HUMAN;

		if( ball_array == null ) ball_array = new ArrayList<ballClass>();
		ball_array.removeAll(ball_array);
		ball_array.clear();
		
		if( goal_sprite_array == null ) goal_sprite_array = new ArrayList<Sprite>();
		goal_sprite_array.removeAll(goal_sprite_array);
		goal_sprite_array.clear();

		mnGameState = global.STICK;
		init_game();

		// The 9-ball modes step the world by the smaller time step.
		world_dt = global.min_world_time_dt;
		
		if(media.size()==0) SoundLoad();		
		if (global.SOUND) SoundFirstPlayer();
		schedule("update", global.time_dt);
	}

	/**
	 * Runs every scheduled tick: the world always steps first, then mnGameOver decides between
	 * play, the result banner and a return to the menu.
	 */
	public void update(float dt)
	{
		// 10 is the solver iteration count for this step.
		world.step(world_dt, 10);

		// Any code below PLAYER_CONTINUE is a result: mfGameStart is cleared so Resume does
		// nothing, and game_over shows the banner.
		if (mnGameOver == global.PLAYER_CONTINUE) game_proc();
		else if (mnGameOver < global.PLAYER_CONTINUE)
		{
			mfGameStart = false;

			game_over();
		}
		else if (mnGameOver == global.RESET)
		{
			// RESET is set by the tap on the banner; ResetGame removes the board and OnBack
			// unschedules this method.
			ResetGame();
			OnBack();
		}
	}

	/**
	 * Advances one step of the shot cycle per tick; POWER is missing on purpose, since the touch
	 * handlers own that state.
	 */
	public void game_proc()
	{
		if (mnGameState == global.STICK)
		{
			// Redraws the cue and aim line around the cue ball every tick while waiting for input.
			stick_active();

			// On the computer's turn, GetAutomatic already set the angle and pull in next_player,
			// so after one frame of aiming the stroke begins.
			if (global.g_nPlayerMode == HUMAN_VS_IPHONE && mfPlayerWho == false) mnGameState = global.STICK_ACTION;
		}
		else if (mnGameState == global.STICK_ACTION)
		{
			stick_move();

			// The aim line is hidden during the computer's stroke.
			if (global.g_nPlayerMode == HUMAN_VS_IPHONE && mfPlayerWho == false) line_sprite.setVisible(false);
		}
		else if (mnGameState == global.SHOT)
		{
			stick_shot();
		}
		else if (mnGameState == global.BALL_MOVE)
		{
			ball_move();
		}
		else if (mnGameState == global.BALL_END)
		{
			next_player();
		}
	}

	/**
	 * Places the cue g_rStickAndBallDiff*FScale behind the cue ball and the aim line
	 * g_rLineAndBallDiff*FScale ahead of it, both along the shot direction. With angle -90 the cue
	 * sits straight below the ball.
	 */
	public void stick_active()
	{
		int nWhiteballIndex = getWhiteBallIndex();

		stick_sprite.setVisible(true);
		if(global.DIRECTION_LINE)
			line_sprite.setVisible(true);

		// The same angle turns both sprites, so they stay on one line through the ball.
		stick_sprite.setRotation(mrStickAngle);
		line_sprite.setRotation(mrStickAngle);

		// Behind means minus the shot direction (cos(-angle), sin(-angle)); the ball's body
		// position is scaled to screen pixels first.
		stick_sprite.setPosition(ball_array.get(nWhiteballIndex).ballBody
				.getPosition().x
				* scaleX
				- global.g_rStickAndBallDiff
				* FScale
				* (float) Math.cos(-mrStickAngle * Math.PI / 180.0), ball_array
				.get(nWhiteballIndex).ballBody.getPosition().y
				* scaleY
				- global.g_rStickAndBallDiff
				* FScale
				* (float) Math.sin(-mrStickAngle * Math.PI / 180.0)
				);

		// The aim line uses plus, putting it on the far side of the ball from the cue.
		line_sprite.setPosition(ball_array.get(nWhiteballIndex).ballBody
				.getPosition().x
				* scaleX
				+ global.g_rLineAndBallDiff
				* FScale
				* (float) Math.cos(-mrStickAngle * Math.PI / 180.0), ball_array
				.get(nWhiteballIndex).ballBody.getPosition().y
				* scaleY
				+ global.g_rLineAndBallDiff
				* FScale
				* (float) Math.sin(-mrStickAngle * Math.PI / 180.0)
				);

		// Number labels follow the balls only while aiming; stick_shot hides them.
		if (global.BALL_NUMBER) {
			for (int a = 0; a < ball_array.size(); a++) {
				if (nWhiteballIndex == a)
					continue;

				ball_array.get(a).ballNumLabel.setPosition(ball_array.get(a).ballBody.getPosition().x * scaleX, ball_array.get(a).ballBody.getPosition().y * scaleY);
				ball_array.get(a).ballNumLabel.setVisible(true);
			}
		}
	}

	/**
	 * Shows the bouncing arrow over the pocket for the black ball once the player on turn may play
	 * it: in two-player 8-ball when that player's group is cleared, in the other modes when two
	 * balls remain.
	 */
	public void arrow_proc()
	{
		// Both two-player 8-ball modes follow the group rule; single mode and all 9-ball modes use
		// the ball-count rule below.
		if ((global.g_nPlayerMode == HUMAN_VS_HUMAN && global.g_nGameMode == EIGHT_BALL_GAME) || (global.g_nPlayerMode == HUMAN_VS_IPHONE && global.g_nGameMode == EIGHT_BALL_GAME))
		{

			if (mnMyBallColor != 0)
			{
				// Counts the balls still owed by the player on turn; with no group assigned yet
				// the arrow never shows.
				int cnt = 0;
				for (int a = 0; a < ball_array.size(); a++)
				{
					// Player one's group is mnMyBallColor itself; player two's is every object
					// ball outside it other than the black.
					if (mfPlayerWho)
					{
						if (ball_array.get(a).ballValue == mnMyBallColor) cnt++;
					}
					else
					{
						if (ball_array.get(a).ballValue != mnMyBallColor && ball_array.get(a).ballValue != global.WHITE_BALL && ball_array.get(a).ballValue != global.BLACK_BALL)
						{
							cnt++;
						}
					}
				}

				// Zero owed balls means the black ball is next, so its target pocket is chosen and
				// marked.
				if (cnt == 0)
				{
					mnPocketNum = getPocketNum();
					// The arrow sits 10 units above the pocket centre; hole_center is in table
					// units, so it is scaled here.
					arrow_sprite.setPosition(hole_center[mnPocketNum].x * scaleX, hole_center[mnPocketNum].y * scaleY + 10.0f * scaleY);
					arrow_sprite.setVisible(true);
				}
			}
		}
		else if (global.g_nPlayerMode == SINGLE || (global.g_nPlayerMode == HUMAN_VS_HUMAN && global.g_nGameMode == NINE_BALL_GAME) || (global.g_nPlayerMode == HUMAN_VS_IPHONE && global.g_nGameMode == NINE_BALL_GAME))
		{
			// Two balls left means the cue ball and one object ball.
			if (ball_array.size() == 2)
			{
				mnPocketNum = getPocketNum();
				arrow_sprite.setPosition(hole_center[mnPocketNum].x * scaleX, hole_center[mnPocketNum].y * scaleY + 10.0f * scaleY);
				arrow_sprite.setVisible(true);
			}
		}
	}

	/**
	 * Picks the pocket whose bearing from the cue ball is closest to the bearing from the cue ball
	 * to the black ball, in mrStickAngle's negated-degree convention. Example: cue at (160,100),
	 * black at (160,300) gives -90; pocket 3 differs by 17.1 and pocket 0 by 17.4, so 3 wins.
	 */
	public int getPocketNum()
	{
		float a1 = 0.0f;
		float rGoalAngle[] = new float[6];

		int nWhiteballIndex = getWhiteBallIndex();
		int nBlackballIndex = getBlackBallIndex();

		float dx = ball_array.get(nBlackballIndex).ballBody.getPosition().x - ball_array.get(nWhiteballIndex).ballBody.getPosition().x;
		float dy = ball_array.get(nBlackballIndex).ballBody.getPosition().y - ball_array.get(nWhiteballIndex).ballBody.getPosition().y;
		// atan2 handles every quadrant; the dx == 0 branch gives the vertical bearing directly.
		if (dx != 0.0f) a1 = -1.0f * (float)(Math.atan2(dy, dx) * 180 / Math.PI);
		else a1 = (dy >= 0.0f) ? -90.0f : 90.0f;

		int nNum = 0;
		float mrDiff = 0.0f;
		// Each pocket's bearing is compared and the smallest absolute difference kept; the first
		// pocket seeds mrDiff.
		for (int a = 0; a < 6; a++)
		{
			float goal_dx = hole_center[a].x - ball_array.get(nWhiteballIndex).ballBody.getPosition().x;
			float goal_dy = hole_center[a].y - ball_array.get(nWhiteballIndex).ballBody.getPosition().y;
			rGoalAngle[a] = -1.0f * (float)(Math.atan2(goal_dy, goal_dx) * 180.0f / Math.PI);
			if (mrDiff == 0.0f)
			{
				mrDiff = Math.abs(rGoalAngle[a] - a1);
				nNum = a;
			}
			else
			{
				if (mrDiff > Math.abs(rGoalAngle[a] - a1))
				{
					mrDiff = Math.abs(rGoalAngle[a] - a1);
					nNum = a;
				}
			}
		}

		// The index is shared by goal_rect and hole_center, and is compared with mnPocketedNum
		// once the black ball drops.
		return nNum;
	}

	/**
	 * Moves the turn marker to the bottom-right corner for player one and the top-right corner for
	 * player two, matching the score labels at each end.
	 */
	public void green_pos_move()
	{
		if (mfPlayerWho == true)
		{
			green_sprite.setPosition(windowW - green_sprite.getWidth() / 2.0f
					* scaleX, (green_sprite.getHeight() / 2.0f) * scaleY);
		}
		else if (mfPlayerWho == false)
		{
			green_sprite.setPosition(windowW - green_sprite.getWidth() / 2.0f
					* scaleX, windowH - green_sprite.getHeight() / 2.0f * scaleY);
		}
	}

	/**
	 * Animated version of the stroke: the cue slides in 0.5 s to 0.9 of its usual offset, then
	 * callback switches to SHOT.
	 */
	public void stick_action_move()
	{
		mfFirstBall = false;

		int nWhiteballIndex = getWhiteBallIndex();

		float stick_pos_x = ball_array.get(nWhiteballIndex).ballBody
				.getPosition().x
				* scaleX
				- global.g_rStickAndBallDiff
				* FScale
				* (float) Math.cos(-mrStickAngle * Math.PI / 180.0)
				* 0.9f;
		// The 0.9 factor stops the cue slightly closer to the ball than the resting offset in
		// stick_active.
		float stick_pos_y = ball_array.get(nWhiteballIndex).ballBody
				.getPosition().y
				* scaleY
				- global.g_rStickAndBallDiff
				* FScale
				* (float) Math.sin(-mrStickAngle * Math.PI / 180.0)
				* 0.9f;

		// CallFunc runs callback only after MoveTo finishes, so SHOT cannot begin before the
		// animation ends.
		IntervalAction actionMove = Sequence.actions(MoveTo
				.action(0.5f, stick_pos_x, stick_pos_y), CallFunc.action(this,
				"callback"));
		stick_sprite.runAction(actionMove);
	}

	/**
	 * Ends the animated stroke: clears the pull, hands over to stick_shot on the next tick and
	 * hides the cue.
	 */
	public void callback()
	{
		mrPowerStartPos = 0.0f;
		mnGameState = global.SHOT;
		stick_sprite.setVisible(false);
	}

	/**
	 * Animates the stroke. Each tick the draw-back distance shrinks by g_rStickMove*FScale, and at
	 * 0 the stick hides and SHOT fires the ball. It serves both the slider result and the
	 * computer's shot.
	 */
	public void stick_move()
	{
		mfFirstBall = false;

		int nWhiteballIndex = getWhiteBallIndex();

		// A 75-unit pull shrinking by 5 per tick reaches 0 after 15 ticks.
		mrPowerStartPos -= global.g_rStickMove * FScale;

		// Clamping to 0 keeps the final frame's cue at its resting offset instead of passing
		// through the ball.
		if (mrPowerStartPos <= 0.0f) {
			mrPowerStartPos = 0.0f;
			mnGameState = global.SHOT;
			stick_sprite.setVisible(false);
		}

		// The offset is the remaining pull plus the resting gap, measured back from the ball along
		// the aim.
		stick_sprite.setPosition(ball_array.get(nWhiteballIndex).ballBody
				.getPosition().x
				* scaleX
				- (mrPowerStartPos + global.g_rStickAndBallDiff * FScale)
				* (float) Math.cos(-mrStickAngle * Math.PI / 180.0),

				ball_array.get(nWhiteballIndex).ballBody.getPosition().y
						* scaleY
						- (mrPowerStartPos + global.g_rStickAndBallDiff
								* FScale)
						* (float) Math.sin(-mrStickAngle * Math.PI / 180.0));
	}

	/**
	 * Fires the cue ball along the aim at g_rVelocity times mrBallSpeed and moves on to BALL_MOVE;
	 * aim -90 with speed 0.5 gives velocity (0, 0.5*g_rVelocity).
	 */
	public void stick_shot()
	{
		// Baseline for ball_move's sound check, so contacts already in place before the shot make
		// no sound.
		mnContactNum = world.getContactCount();
		float inf_x = 0.0f, inf_y = 0.0f;

		int nWhiteballIndex = getWhiteBallIndex();

		// cos and sin of the negated angle turn the stored aim back into a screen direction.
		inf_x = global.g_rVelocity
				* (float) Math.cos(-mrStickAngle * Math.PI / 180.0) * mrBallSpeed;
		inf_y = global.g_rVelocity
				* (float) Math.sin(-mrStickAngle * Math.PI / 180.0) * mrBallSpeed;

		Vec2 inf_v = new Vec2(inf_x, inf_y);
		ball_array.get(nWhiteballIndex).ballBody.setLinearVelocity(inf_v);
		// Every velocity write in this class also resets angular velocity to the same 0.1.
		ball_array.get(nWhiteballIndex).ballBody.setAngularVelocity(0.1f);

		// State changes in the same call, so the shot fires exactly once.
		mnGameState = global.BALL_MOVE;

		// Number labels hide while balls roll, since they are not moved during play.
		if(global.BALL_NUMBER)
			for (int a = 0; a < ball_array.size(); a++) {
				if (nWhiteballIndex == a)
					continue;

				ball_array.get(a).ballNumLabel.setVisible(false);
			}
	}

	/**
	 * Runs each tick while balls roll: syncs sprites, damps speeds, counts stopped balls and
	 * removes pocketed ones, then plays hit sounds.
	 */
	public void ball_move()
	{
		int nStoppedBalls = 0;

		// The list can shrink inside the loop; removeGoalObj's index step-back keeps the next ball
		// from being skipped.
		for (int a = 0; a < ball_array.size(); a++)
		{
			// Damping happens here every tick, so the per-tick factor in equal_pos sets how far
			// balls roll.
			ball_array.get(a).equal_pos();

			if (ball_array.get(a).isStop())
			{
				nStoppedBalls++;
			}

			// isGoal also records the black ball's pocket before removeGoalObj reads it.
			if (ball_array.get(a).isGoal())
			{
				removeGoalObj(a--); // the next ball moves down to index a
			}
		}

		// The turn ends only on a tick when every ball left reports stopped; a single ball above
		// the threshold keeps the state at BALL_MOVE.
		if (nStoppedBalls == ball_array.size())
		{
			mnGameState = global.BALL_END;
		}

		// Sound is driven by changes in the contact count rather than by a contact listener.
		if(mnContactNum != world.getContactCount())
		{
			if(global.SOUND) 
			{	
				// With the toggle, a change that starts a contact plays the sound and the next
				// change stays silent.
				mfContactStart = !mfContactStart;
				mnContactNum = world.getContactCount();
				if(mfContactStart) SoundPlayer();
			}
		}
	}

	/**
	 * Respawns the cue ball at its spot; init_obj takes y measured from the top, so 364 becomes
	 * world y 116.
	 */
	public void set_white_ball()
	{
		ballClass new_ball = new ballClass();
		// Ball number 0 makes init_obj classify it as WHITE_BALL.
		new_ball.init_obj(0, 160.0f, 364.0f);
		ball_array.add(new_ball);
	}

	/**
	 * Respawns ball 8 on the same spot after it fell into the wrong pocket.
	 */
	public void set_black_ball()
	{
		ballClass new_ball = new ballClass();
		new_ball.init_obj(8, 160.0f, 364.0f);
		ball_array.add(new_ball);
	}

	/**
	 * Takes the ball at index a off the table and applies the rules for what fell: the cue ball,
	 * the black ball or an object ball. The caller must step its index back, because the ball is
	 * removed from ball_array.
	 */
	public void removeGoalObj(int a)
	{
		Sprite user;
		// The sprite stays on the layer at the pocket until next_player removes it.
		user = (Sprite)ball_array.get(a).ballBody.getUserData();
		goal_sprite_array.add(user);
		// The body leaves the world first; from here only ballValue and the label of this entry
		// are read.
		world.destroyBody(ball_array.get(a).ballBody);

		// The cue ball only sets a flag; next_player puts it back.
		if (ball_array.get(a).ballValue == global.WHITE_BALL)
		{
			play_layer.removeChild(ball_array.get(a).ballNumLabel, true);
			ball_array.remove(a);
			mfWhiteGoal = true;
		}
		else if (ball_array.get(a).ballValue == global.BLACK_BALL)
		{
			// Black ball with player one on turn: pocketing it without the arrow shown loses, into
			// the marked pocket wins, and into another pocket respawns it.
			if (mfPlayerWho == true)
			{
				// A size other than 1 means other balls are still listed besides the black ball.
				if (ball_array.size() != 1)
				{
					// A visible arrow means arrow_proc judged the black ball legal for the player
					// on turn.
					if (arrow_sprite.isVisible())
					{
						if (mnPocketNum == mnPocketedNum) mnGameOver = global.PLAYER1_WIN;
						else {
							mfBlackGoal = true;
						}
					}
					else mnGameOver = global.PLAYER2_WON;
				}
				else if (ball_array.size() == 1)
				{
					// With the black ball the only one left, it wins only in the marked pocket.
					if (mnPocketNum == mnPocketedNum) mnGameOver = global.PLAYER1_WIN;
					else {
						mfBlackGoal = true;
					}
				}
			}
			else if (mfPlayerWho == false)
			{
				if (ball_array.size() != 1)
				{
					if (arrow_sprite.isVisible())
					{
						if (mnPocketNum == mnPocketedNum) mnGameOver = global.PLAYER2_WIN;
						else {
							mfBlackGoal = true;
						}

					}
					else mnGameOver = global.PLAYER1_WON;
				}
				else if (ball_array.size() == 1)
				{
					if (mnPocketNum == mnPocketedNum) mnGameOver = global.PLAYER2_WIN;
					else {
						mfBlackGoal = true;
					}
				}
			}

			play_layer.removeChild(ball_array.get(a).ballNumLabel, true);
			ball_array.remove(a);
		}
		else
		{
			// Object balls score only in the two-player modes; in single mode they are just
			// removed.
			if (global.g_nPlayerMode == HUMAN_VS_HUMAN || global.g_nPlayerMode == HUMAN_VS_IPHONE)
			{
				human_vs_human_score_proc(ball_array.get(a).ballValue);
			}

			play_layer.removeChild(ball_array.get(a).ballNumLabel, true);
			ball_array.remove(a);
		}
	}

	/**
	 * Scores one pocketed object ball and decides whether the shooter keeps the turn; score_view
	 * refreshes both labels at the end.
	 */
	public void human_vs_human_score_proc(int nBallNum)
	{
		if (global.g_nGameMode == EIGHT_BALL_GAME)
		{
			// The first object ball pocketed in 8-ball assigns groups: its group goes to the
			// shooter, a point is scored and the shooter keeps the turn.
			if (mnMyBallColor == 0)
			{
				if (mfPlayerWho == true)
				{
					if (nBallNum == global.SINGLE_COLOR_BALL)
					{
						// Player one pocketed a solid, so player one's group is solids, shown as
						// ball07 at the bottom; player two's ball15 marker goes at the top.
						mnMyBallColor = global.SINGLE_COLOR_BALL;
						mnPlayerOneScore++;

						// The marker stacks just above the green turn marker at the bottom-right.
						myColor_sprite = Sprite.sprite("gfx/ball07.png");
						myColor_sprite.setPosition(windowW
								- myColor_sprite.getWidth() / 2.0f * scaleX,
								(green_sprite.getHeight() + myColor_sprite
										.getHeight() / 2.0f)
										* scaleY);
						myColor_sprite.setScaleX(scaleX);
						myColor_sprite.setScaleY(scaleY);
						play_layer.addChild(myColor_sprite, 1);

						// Player two's marker mirrors it from the top edge of the window.
						yourColor_sprite = Sprite.sprite("gfx/ball15.png");
						yourColor_sprite.setPosition(windowW
								- yourColor_sprite.getWidth() / 2.0f * scaleX,
								windowH
										- (green_sprite.getHeight() + yourColor_sprite
												.getHeight() / 2.0f)
										* scaleY);
						yourColor_sprite.setScaleX(scaleX);
						yourColor_sprite.setScaleY(scaleY);
						play_layer.addChild(yourColor_sprite, 1);
					}
					else if (nBallNum == global.SPOTS_COLOR_BALL)
					{
						mnMyBallColor = global.SPOTS_COLOR_BALL;
						mnPlayerOneScore++;

						myColor_sprite = Sprite.sprite("gfx/ball15.png");
						myColor_sprite.setPosition(windowW
								- myColor_sprite.getWidth() / 2.0f * scaleX,
								(green_sprite.getHeight() + myColor_sprite
										.getHeight() / 2.0f)
										* scaleY);
						myColor_sprite.setScaleX(scaleX);
						myColor_sprite.setScaleY(scaleY);
						play_layer.addChild(myColor_sprite, 1);

						yourColor_sprite = Sprite.sprite("gfx/ball07.png");
						yourColor_sprite.setPosition(windowW
								- yourColor_sprite.getWidth() / 2.0f * scaleX,
								windowH
										- (green_sprite.getHeight() + yourColor_sprite
												.getHeight() / 2.0f)
										* scaleY);
						yourColor_sprite.setScaleX(scaleX);
						yourColor_sprite.setScaleY(scaleY);
						play_layer.addChild(yourColor_sprite, 1);
					}
				}
				else if (mfPlayerWho == false) {
					if (nBallNum == global.SINGLE_COLOR_BALL)
					{
						// Player two pocketed a solid, so player one, whom mnMyBallColor always
						// describes, gets spots.
						mnMyBallColor = global.SPOTS_COLOR_BALL;
						mnPlayerTwoScore++;

						myColor_sprite = Sprite.sprite("gfx/ball15.png");
						myColor_sprite.setPosition(windowW
								- myColor_sprite.getWidth() / 2.0f * scaleX,
								(green_sprite.getHeight() + myColor_sprite
										.getHeight() / 2.0f)
										* scaleY);
						myColor_sprite.setScaleX(scaleX);
						myColor_sprite.setScaleY(scaleY);
						play_layer.addChild(myColor_sprite, 1);

						yourColor_sprite = Sprite.sprite("gfx/ball07.png");
						yourColor_sprite.setPosition(windowW
								- yourColor_sprite.getWidth() / 2.0f * scaleX,
								windowH
										- (green_sprite.getHeight() + yourColor_sprite
												.getHeight() / 2.0f)
										* scaleY);

						yourColor_sprite.setScaleX(scaleX);
						yourColor_sprite.setScaleY(scaleY);
						play_layer.addChild(yourColor_sprite, 1);
					}
					else if (nBallNum == global.SPOTS_COLOR_BALL)
					{
						mnMyBallColor = global.SINGLE_COLOR_BALL;
						mnPlayerTwoScore++;

						myColor_sprite = Sprite.sprite("gfx/ball07.png");
						myColor_sprite.setPosition(windowW
								- myColor_sprite.getWidth() / 2.0f * scaleX,
								(green_sprite.getHeight() + myColor_sprite
										.getHeight() / 2.0f)
										* scaleY);
						myColor_sprite.setScaleX(scaleX);
						myColor_sprite.setScaleY(scaleY);
						play_layer.addChild(myColor_sprite, 1);

						yourColor_sprite = Sprite.sprite("gfx/ball15.png");
						yourColor_sprite.setPosition(windowW
								- yourColor_sprite.getWidth() / 2.0f * scaleX,
								windowH
										- (green_sprite.getHeight() + yourColor_sprite
												.getHeight() / 2.0f)
										* scaleY);

						yourColor_sprite.setScaleX(scaleX);
						yourColor_sprite.setScaleY(scaleY);
						play_layer.addChild(yourColor_sprite, 1);
					}
				}
				// Assigning groups always grants another shot.
				mfReStickActive = true;
			}
			else
			{
				// After groups exist, the ball's group decides who scores, whoever shot it; the
				// shooter keeps the turn only for a ball of their own group.
				if (nBallNum == mnMyBallColor)
				{
					mnPlayerOneScore++;
					if (mfPlayerWho == true)
					{
						mfReStickActive = true;
					}
				}
				else
				{
					// Any ball outside player one's group counts for player two.
					mnPlayerTwoScore++;
					if (mfPlayerWho == false)
					{
						mfReStickActive = true;
					}
				}
			}
		}
		else if (global.g_nGameMode == NINE_BALL_GAME)
		{
			// In 9-ball every pocketed object ball scores for the shooter and does not grant
			// another shot.
			if (mfPlayerWho == true) mnPlayerOneScore++;
			else mnPlayerTwoScore++;
		}

		score_view();
	}

	/**
	 * Closes a turn: clears pocketed sprites, decides who shoots next, respawns a pocketed cue or
	 * black ball, lets the computer aim on its turn and redraws the turn marker and arrow.
	 */
	public void next_player()
	{
		// The pocketed sprites were shown at their pockets during the roll and are dropped now.
		for (int a = 0; a < goal_sprite_array.size(); a++)
		{
			play_layer.removeChild(goal_sprite_array.get(a), true);
		}
		goal_sprite_array.removeAll(goal_sprite_array);
		// Single mode never swaps players; only respawns happen.
		if (global.g_nPlayerMode == SINGLE)
		{
			mnGameState = global.STICK;

			// A scratch respawns the cue ball and grants ball in hand.
			if (mfWhiteGoal == true)
			{
				mfWhiteGoal = false;
				set_white_ball();
				mfFirstBall = true;
			}
			if (mfBlackGoal == true)
			{
				mfBlackGoal = false;
				set_black_ball();
			}
		}
		else if (global.g_nPlayerMode == HUMAN_VS_HUMAN)
		{
			// In 8-ball the turn stays on a legal pot (mfReStickActive) and passes otherwise.
			if (global.g_nGameMode == EIGHT_BALL_GAME)
			{
				if (mfReStickActive == true)
				{
					mfReStickActive = false;
				}
				else
				{
					// With FLIP_SLIDER on, the slider moves to the side of the player now on turn
					// and turns by 180, so its rotation alternates between 0 and 180.
					mfPlayerWho = !mfPlayerWho;
					
					if(global.FLIP_SLIDER) {					
						if (mfPlayerWho == true)
						{
							power_sprite.setPosition(windowW
									- power_sprite.getWidth() / 2.0f * scaleX,
									windowH / 2.0f);
							power_sprite.setRotation(power_sprite.getRotation() - 180.0f);
						}
						else if (mfPlayerWho == false)
						{
							power_sprite.setPosition(
									power_sprite.getWidth() / 2.0f * scaleX,
									windowH / 2.0f);
							power_sprite.setRotation(power_sprite.getRotation() + 180.0f);
						}
					}
				}
			}

			// 9-ball always passes the turn after each shot.
			if (global.g_nGameMode == NINE_BALL_GAME)
			{
				mfReStickActive = false;
				mfPlayerWho = !mfPlayerWho;
				
				if(global.FLIP_SLIDER) {					
					if (mfPlayerWho == true)
					{
						power_sprite.setPosition(windowW
								- power_sprite.getWidth() / 2.0f * scaleX,
								windowH / 2.0f);
						power_sprite.setRotation(power_sprite.getRotation() - 180.0f);
					}
					else if (mfPlayerWho == false)
					{
						power_sprite.setPosition(
								power_sprite.getWidth() / 2.0f * scaleX,
								windowH / 2.0f);
						power_sprite.setRotation(power_sprite.getRotation() + 180.0f);
					}
				}
			}

			mnGameState = global.STICK;

			// The respawn comes before GetAutomatic in the computer mode, because GetAutomatic
			// reads the cue ball's position.
			if (mfWhiteGoal == true)
			{
				mfWhiteGoal = false;
				set_white_ball();
				mfFirstBall = true;
			}
			if (mfBlackGoal == true)
			{
				mfBlackGoal = false;
				set_black_ball();
			}
		}
		else if (global.g_nPlayerMode == HUMAN_VS_IPHONE)
		{
			if (global.g_nGameMode == EIGHT_BALL_GAME)
			{
				if (mfReStickActive == true)
				{
					mfReStickActive = false;
				}
				else
				{
					mfPlayerWho = !mfPlayerWho;

					if(global.FLIP_SLIDER) {					
						if (mfPlayerWho == true)
						{
							power_sprite.setPosition(windowW
									- power_sprite.getWidth() / 2.0f * scaleX,
									windowH / 2.0f);
							power_sprite.setRotation(power_sprite.getRotation() - 180.0f);
						}
						else if (mfPlayerWho == false)
						{
							power_sprite.setPosition(
									power_sprite.getWidth() / 2.0f * scaleX,
									windowH / 2.0f);
							power_sprite.setRotation(power_sprite.getRotation() + 180.0f);
						}
					}
				}
			}

			if (global.g_nGameMode == NINE_BALL_GAME)
			{
				mfReStickActive = false;
				mfPlayerWho = !mfPlayerWho;
				// This 9-ball branch moves and turns the slider without checking FLIP_SLIDER.
				if (mfPlayerWho == true)
				{

					power_sprite.setPosition(windowW
							- power_sprite.getWidth() / 2.0f * scaleX,
							windowH / 2.0f);
					power_sprite.setRotation(power_sprite.getRotation() - 180.0f);
				}
				else if (mfPlayerWho == false)
				{

					power_sprite.setPosition(
							power_sprite.getWidth() / 2.0f * scaleX,
							windowH / 2.0f);
					power_sprite.setRotation(power_sprite.getRotation() + 180.0f);
				}
			}

			mnGameState = global.STICK;

			if (mfWhiteGoal == true)
			{
				mfWhiteGoal = false;
				set_white_ball();
				mfFirstBall = true;
			}
			if (mfBlackGoal == true)
			{
				mfBlackGoal = false;
				set_black_ball();
			}

			// The computer aims right away, so game_proc can start its stroke on the next tick.
			if (mfPlayerWho == false) GetAutomatic();
		}

		// The arrow is hidden and then re-evaluated for the player now on turn.
		if (arrow_sprite.isVisible()) arrow_sprite.setVisible(false);

		green_pos_move();
		arrow_proc();
	}

	/**
	 * Computer aim: chooses an object ball and pocket, sets mrStickAngle and mrBallSpeed, and sets
	 * mrPowerStartPos as the pull that stick_move then animates.
	 */
	public void GetAutomatic()
	{
		float a2, a1;

		// Indexed by position in ball_array, which holds at most 16 balls.
		float rVal[] = new float[16];
		float rDis[] = new float[16];

		float rGoalAngle[] = new float[6];
		float rGoalDis[] = new float[6];

		float mrDiff = 0.0f;

		boolean mfCandidate;
		float mrBallDis = 0.0f;

		float mrGoalDis = 0.0f;
		float mrBallAngle = 0.0f;

		int nWhiteballIndex = getWhiteBallIndex();

		int nEightBallClear;

		// Both are overwritten below; starting from 0 keeps no value from the human's last shot.
		mrStickAngle = 0.0f;
		mrBallSpeed = 0.0f;

		nEightBallClear = 0;
		// Counts balls the computer may target other than the black one; candidates are every ball
		// outside player one's group, or every ball before groups exist.
		for (int a = 0; a < ball_array.size(); a++)
		{
			if (a != nWhiteballIndex && (mnMyBallColor == 0 || ball_array.get(a).ballValue != mnMyBallColor) && ball_array.get(a).ballValue != global.BLACK_BALL)
			{
				nEightBallClear++;
			}
		}
		// The flag turns the count into a yes or no: 1 lets the black ball become a target, which
		// happens only when no other candidate remains.
		if (nEightBallClear == 0) nEightBallClear = 1;
		else nEightBallClear = 0;

		// Bearing and distance from the cue ball to each candidate, in the same negated-degree
		// convention as mrStickAngle.
		for (int a = 0; a < ball_array.size(); a++)
		{
			if (a != nWhiteballIndex && (mnMyBallColor == 0 || ball_array.get(a).ballValue != mnMyBallColor) && (nEightBallClear != 0 || ball_array.get(a).ballValue != global.BLACK_BALL))
			{
				float dx = ball_array.get(a).ballBody.getPosition().x - ball_array.get(nWhiteballIndex).ballBody.getPosition().x;
				float dy = ball_array.get(a).ballBody.getPosition().y - ball_array.get(nWhiteballIndex).ballBody.getPosition().y;

				// For dx == 0 only the bearing is set; rDis keeps its initial 0.
				if (dx != 0.0f)
				{
					rVal[a] = -1.0f * (float)(Math.atan2(dy, dx) * 180.0f / Math.PI);
					rDis[a] = (float)Math.sqrt(dx * dx + dy * dy);
				}
				else {
					rVal[a] = dy >= 0.0f ? -90.0f : 90.0f;
				}
			}
		}

		mrBallDis = 0.0f;
		a1 = a2 = 0.0f;
		mrDiff = 0.0f;
		// Every pocket is paired with every candidate, keeping the pair whose cue-to-pocket
		// bearing is closest to the cue-to-ball bearing, meaning a ball nearly in line with a
		// pocket.
		for (int nGoal = 0; nGoal < 6; nGoal++)
		{
			float dx = hole_center[nGoal].x
					- ball_array.get(nWhiteballIndex).ballBody
							.getPosition().x;
			float dy = hole_center[nGoal].y
					- ball_array.get(nWhiteballIndex).ballBody
							.getPosition().y;

			// The pocket bearing and distance are measured from the cue ball; the kept pair's
			// pocket distance later sets the power.
			rGoalAngle[nGoal] = -1.0f * (float)(Math.atan2(dy, dx) * 180.0 / Math.PI);
			rGoalDis[nGoal] = (float)Math.sqrt(dx * dx + dy * dy);

			int nBall = 0;

			// The candidate test is the same as in the two loops above, so rVal and rDis hold
			// values for every ball that passes it.
			while (nBall < ball_array.size()) {
				mfCandidate = false;
				if (nBall != nWhiteballIndex && (mnMyBallColor == 0 || ball_array.get(nBall).ballValue != mnMyBallColor) && (nEightBallClear != 0 || ball_array.get(nBall).ballValue != global.BLACK_BALL))
				{
					mfCandidate = true;
				}

				if (mfCandidate == true)
				{
					// The first candidate seeds mrDiff; later ones replace it only with a strictly
					// smaller difference.
					if (mrDiff == 0.0f)
					{
						mrDiff = Math.abs(rGoalAngle[nGoal] - rVal[nBall]);
						mrBallAngle = rVal[nBall];
						mrBallDis = rDis[nBall];
						mrGoalDis = rGoalDis[nGoal];

						dx = hole_center[nGoal].x - ball_array.get(nBall).ballBody.getPosition().x;
						dy = hole_center[nGoal].y - ball_array.get(nBall).ballBody.getPosition().y;
						// a2 is the bearing from the chosen object ball to its pocket, the
						// direction it must travel.
						a2 = -1.0f * (float)(Math.atan2(dy, dx) * 180.0f / Math.PI);
					}
					else
					{
						if (mrDiff > Math.abs(rGoalAngle[nGoal] - rVal[nBall]))
						{
							mrDiff = Math.abs(rGoalAngle[nGoal] - rVal[nBall]);
							mrBallAngle = rVal[nBall];
							mrBallDis = rDis[nBall];
							mrGoalDis = rGoalDis[nGoal];

							dx = hole_center[nGoal].x - ball_array.get(nBall).ballBody.getPosition().x;
							dy = hole_center[nGoal].y - ball_array.get(nBall).ballBody.getPosition().y;
							a2 = -1.0f * (float)(Math.atan2(dy, dx) * 180.0f / Math.PI);
						}
					}
				}
				nBall++;
			}
		}
		
		// Power grows with the cue-to-pocket distance: 240 units gives 0.7 and 360 gives 1.05,
		// which the clamp below cuts to 1.
		mrBallSpeed = 0.7f * (mrGoalDis / 240.0f);
		// a1 is the offset, in degrees, between the line to the object ball and the line to a
		// point 16 units (two ball radii) behind it along the ball-to-pocket bearing a2. mrBallDis
		// is the cue-to-ball distance. When a2 equals mrBallAngle the offset is 0 and the shot is
		// straight.
		a1 = (float)(Math.atan(16.0f * Math.sin((a2 - mrBallAngle) * (float) Math.PI / 180.0f) / (mrBallDis - 16.0f * Math.cos((a2 - mrBallAngle) * (float) Math.PI / 180.0f))) * 180.0 / Math.PI) * -1.0f;

		// The cue aims off the ball's bearing by half of that offset.
		mrStickAngle = mrBallAngle + a1 / 2.0f;
		// Same 0.01..1 range the slider release enforces.
		if(mrBallSpeed > 1.0f) mrBallSpeed = 1.0f;
		else if(mrBallSpeed < 0.01f) mrBallSpeed = 0.01f;
		// The pull is expressed on the slider scale of 150*scaleY, so the computer's stroke
		// animates the distance a human pull of equal power would.
		mrPowerStartPos = mrBallSpeed * 150.0f * scaleY;
	}

	/**
	 * Hides the board's sprites without destroying anything, so ResumeGame can show the same
	 * position again.
	 */
	public void HiddenGame()
	{
		// Group markers exist only in two-player 8-ball after mnMyBallColor is set, so the check
		// guards against touching sprites that were never made.
		if (global.g_nPlayerMode != SINGLE && global.g_nGameMode == EIGHT_BALL_GAME && mnMyBallColor != 0)
		{
			myColor_sprite.setVisible(false);
			yourColor_sprite.setVisible(false);
		}

		for (int a = 0; a < goal_sprite_array.size(); a++)
		{
			goal_sprite_array.get(a).setVisible(false);
		}

		for (int a = 0; a < ball_array.size(); a++)
		{
			Sprite user_sprite = (Sprite) ball_array.get(a).ballBody.getUserData();
			user_sprite.setVisible(false);
		}
	}

	/**
	 * Tears down everything init_game and scoring created: ball sprites, bodies and labels,
	 * pocketed sprites, group markers, cue, line and arrow. The slider goes back to player one's
	 * side.
	 */
	public void ResetGame()
	{
		global.g_Activity.hideBanner();

		// The same guard as in HiddenGame, because these sprites are only made once groups are
		// assigned.
		if (global.g_nPlayerMode != SINGLE && global.g_nGameMode == EIGHT_BALL_GAME && mnMyBallColor != 0)
		{
			play_layer.removeChild(myColor_sprite, true);
			play_layer.removeChild(yourColor_sprite, true);
		}

		for (int a = 0; a < goal_sprite_array.size(); a++)
		{
			play_layer.removeChild(goal_sprite_array.get(a), true);
		}
		goal_sprite_array.removeAll(goal_sprite_array);

		Sprite user;
		// Each ball's sprite comes from its body's user data, so it is read before the body is
		// destroyed.
		for (int a = 0; a < ball_array.size(); a++)
		{
			user = (Sprite) ball_array.get(a).ballBody.getUserData();

			play_layer.removeChild(user, true);
			// Destroying the bodies clears the world for the next rack, since setupWorld runs only
			// once.
			world.destroyBody(ball_array.get(a).ballBody);
			play_layer.removeChild(ball_array.get(a).ballNumLabel, true);
		}
		ball_array.removeAll(ball_array);

		// Removed here because init_game makes fresh ones for the next game.
		play_layer.removeChild(stick_sprite, true);
		play_layer.removeChild(line_sprite, true);
		arrow_sprite.stopAllActions();
		play_layer.removeChild(arrow_sprite, true);

		mnPlayerOneScore = 0;
		mnPlayerTwoScore = 0;
		mfReStickActive = false;
		score_view();

		power_sprite.setPosition(windowW - power_sprite.getWidth() / 2.0f
				* scaleX, windowH / 2.0f);
		// The flips in next_player leave the rotation at 0 or 180, so subtracting 180 from 180
		// brings it back to 0.
		if (power_sprite.getRotation() == 180.0f) power_sprite.setRotation(power_sprite.getRotation() - 180.0f);

		// Every new game starts with player one on turn.
		mfPlayerWho = true;
	}

	/**
	 * Shows the hidden board again and restarts the tick; onRealResumeGame calls it only while
	 * mfGameStart is true, which update clears when a game ends.
	 */
	public void ResumeGame()
	{
		if (global.g_nPlayerMode != SINGLE && global.g_nGameMode == EIGHT_BALL_GAME && mnMyBallColor != 0)
		{
			myColor_sprite.setVisible(true);
			yourColor_sprite.setVisible(true);
		}

		for (int a = 0; a < goal_sprite_array.size(); a++)
		{
			goal_sprite_array.get(a).setVisible(true);
		}

		for (int a = 0; a < ball_array.size(); a++)
		{
			Sprite user_sprite = (Sprite) ball_array.get(a).ballBody.getUserData();
			user_sprite.setVisible(true);
		}

		// Play resumes in whatever mnGameState was current when OnBack unscheduled update.
		mnGameOver = global.PLAYER_CONTINUE;
		mfGameOver = false;

		// OnBack switched the table art too, so it is set again here.
		SetBackTablePanel(global.TABLE_VIEW);
		schedule("update", global.time_dt);
	}

	/**
	 * Shows the banner for result codes 0 to 5 above both layers and disables the back button.
	 * Every case sets GAME_OVER, so the banner is added once, and the next tap in ccTouchesBegan
	 * removes it.
	 */
	public void game_over()
	{
		// Each code picks only the image; the six cases are otherwise the same.
		switch (mnGameOver)
		{
			case 0:
				back_menu.setIsTouchEnabled(false);

				gameover_sprite = Sprite.sprite("gfx/win1.png");
				gameover_sprite.setScaleX(scaleX);
				gameover_sprite.setScaleY(scaleY);
				gameover_sprite.setPosition(windowW / 2.0f, windowH / 2.0f);
				addChild(gameover_sprite, 5);
				// After this, update stops calling game_over until the code changes.
				mnGameOver = global.GAME_OVER;

				break;
			case 1:
				back_menu.setIsTouchEnabled(false);

				gameover_sprite = Sprite.sprite("gfx/win2.png");
				gameover_sprite.setScaleX(scaleX);
				gameover_sprite.setScaleY(scaleY);
				gameover_sprite.setPosition(windowW / 2.0f, windowH / 2.0f);
				addChild(gameover_sprite, 5);
				mnGameOver = global.GAME_OVER;

				break;
			case 2:
				back_menu.setIsTouchEnabled(false);

				gameover_sprite = Sprite.sprite("gfx/won1.png");
				gameover_sprite.setScaleX(scaleX);
				gameover_sprite.setScaleY(scaleY);
				gameover_sprite.setPosition(windowW / 2.0f, windowH / 2.0f);
				addChild(gameover_sprite, 5);
				mnGameOver = global.GAME_OVER;

				break;
			case 3:
				back_menu.setIsTouchEnabled(false);

				gameover_sprite = Sprite.sprite("gfx/won2.png");
				gameover_sprite.setScaleX(scaleX);
				gameover_sprite.setScaleY(scaleY);
				gameover_sprite.setPosition(windowW / 2.0f, windowH / 2.0f);
				addChild(gameover_sprite, 5);
				mnGameOver = global.GAME_OVER;

				break;
			case 4:
				back_menu.setIsTouchEnabled(false);

				gameover_sprite = Sprite.sprite("gfx/winiphone.png");
				gameover_sprite.setScaleX(scaleX);
				gameover_sprite.setScaleY(scaleY);
				gameover_sprite.setPosition(windowW / 2.0f, windowH / 2.0f);
				addChild(gameover_sprite, 5);
				mnGameOver = global.GAME_OVER;

				break;
			case 5:
				back_menu.setIsTouchEnabled(false);

				gameover_sprite = Sprite.sprite("gfx/woniphone.png");
				gameover_sprite.setScaleX(scaleX);
				gameover_sprite.setScaleY(scaleY);
				gameover_sprite.setPosition(windowW / 2.0f, windowH / 2.0f);
				addChild(gameover_sprite, 5);
				mnGameOver = global.GAME_OVER;

				break;
		}
	}

	/**
	 * Writes both scores into their labels; called after every score change and on reset.
	 */
	public void score_view()
	{
		one_score_label.setString(String.format("%d", mnPlayerOneScore));
		two_score_label.setString(String.format("%d", mnPlayerTwoScore));
	}

	/**
	 * Returns to the menu: any loaded interstitial is shown, menu items come back, update stops
	 * and the board is hidden but kept for Resume.
	 */
	public void OnBack()
	{
		// Set first so that ad callbacks still pending will not start a game.
		onBackClicked = true;
		// A loaded ad is shown with whatever listener the last menu handler installed, and that
		// listener sees onBackClicked set.
		if (Pool.interstitial.isLoaded()) {
			global.g_Activity.showADS();
		}

		global.g_Activity.showBanner();
		selectedItemEnable();

		// With this set, the touch handlers ignore the table while the menu is up.
		mfGameOver = true;

		System.gc();
		// Unscheduling freezes the world, since world.step only runs inside update.
		unschedule("update");
		SetBackTablePanel(global.TABLE_VIEW);
		play_layer.setVisible(false);
		back_menu.setIsTouchEnabled(false);
		menu_layer.setVisible(true);
		total_menu.setIsTouchEnabled(true);
		// Hiding rather than destroying keeps the position for ResumeGame; a new game calls
		// ResetGame instead.
		HiddenGame();
	}

	/**
	 * Only hides the banner and runs the garbage collector.
	 */
	public void OnWiFi()
	{
		global.g_Activity.hideBanner();

		System.gc();
	}

	/**
	 * Same ad-then-start pattern, leading to 8-ball against the computer.
	 */
	public void OnHumanIPhone8Game() {
		onBackClicked = false;
		if (Pool.interstitial!=null && Pool.interstitial.isLoaded()) {
			Pool.interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					
					if(!onBackClicked)onRealHumanIPhone8Game();
					Pool.interstitial.loadAd(new AdRequest.Builder().build());
				}
				
				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
					
					if(!onBackClicked)onRealHumanIPhone8Game();
					Pool.interstitial.loadAd(new AdRequest.Builder().build());
				}
			});

			global.g_Activity.showADS();
		} else{
			if(!onBackClicked)onRealHumanIPhone8Game();
		}		
	}

	/**
	 * Same start sequence with HUMAN_VS_IPHONE as the player mode.
	 */
	public void onRealHumanIPhone8Game() {
		System.gc();
		global.g_Activity.hideBanner();
		selectedItemDisable();
		if (mfGameStart) ResetGame();

		SetBackTablePanel(global.TABLE_VIEW);
		play_layer.setVisible(true);
		back_menu.setIsTouchEnabled(true);
		menu_layer.setVisible(false);
		total_menu.setIsTouchEnabled(false);

		init_value();

		mfGameStart = true;
		mnBallNum = 16;
		mnTotalBallNum = 16;

		global.g_nGameMode = EIGHT_BALL_GAME;
		global.g_nPlayerMode = HUMAN_VS_IPHONE;
		
		if( ball_array == null ) ball_array = new ArrayList<ballClass>();
		ball_array.removeAll(ball_array);
		ball_array.clear();
		
		if( goal_sprite_array == null ) goal_sprite_array = new ArrayList<Sprite>();
		goal_sprite_array.removeAll(goal_sprite_array);
		goal_sprite_array.clear();
		
		mnGameState = global.STICK;
		init_game();

		world_dt = global.max_world_time_dt;

		if(media.size()==0) SoundLoad();
		if (global.SOUND) SoundFirstPlayer();
		schedule("update", global.time_dt);
	}

	/**
	 * Same ad-then-start pattern, leading to 9-ball against the computer.
	 */
	public void OnHumanIPhone9Game() {
		onBackClicked = false;
		if (Pool.interstitial!=null && Pool.interstitial.isLoaded()) {
			Pool.interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					
					if(!onBackClicked)onRealHumanIPhone9Game();
					Pool.interstitial.loadAd(new AdRequest.Builder().build());
				}
				
				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
					
					if(!onBackClicked)onRealHumanIPhone9Game();
					Pool.interstitial.loadAd(new AdRequest.Builder().build());
				}
			});

			global.g_Activity.showADS();
		} else
			if(!onBackClicked)onRealHumanIPhone9Game();
	}

	/**
	 * Same start sequence as the two-player 9-ball start, with the computer as player two.
	 */
	public void onRealHumanIPhone9Game()
	{
		System.gc();
		global.g_Activity.hideBanner();
		selectedItemDisable();
		if (mfGameStart) ResetGame();

		SetBackTablePanel(global.TABLE_VIEW);
		play_layer.setVisible(true);
		back_menu.setIsTouchEnabled(true);
		menu_layer.setVisible(false);
		total_menu.setIsTouchEnabled(false);

		init_value();

		mfGameStart = true;
		mnBallNum = 10;
		mnTotalBallNum = 10;

		global.g_nGameMode = NINE_BALL_GAME;
		global.g_nPlayerMode = HUMAN_VS_IPHONE;

		if( ball_array == null ) ball_array = new ArrayList<ballClass>();		
		ball_array.removeAll(ball_array);
		ball_array.clear();
		
		if( goal_sprite_array == null ) goal_sprite_array = new ArrayList<Sprite>();
		goal_sprite_array.removeAll(goal_sprite_array);
		goal_sprite_array.clear();

		mnGameState = global.STICK;
		init_game();

		world_dt = global.min_world_time_dt;

		if(media.size()==0) SoundLoad();
		if (global.SOUND) SoundFirstPlayer();
		schedule("update", global.time_dt);
	}

	/**
	 * Opens settings after a rewarded ad if one is loaded, otherwise at once; each ad callback
	 * except onRewardedAdOpened leads into onRealSettingGame.
	 */
	public void OnSettingGame() {
		onBackClicked = false;
		// Unlike the interstitial checks, there is no null check on Pool.rewardedAd here.
		if (Pool.rewardedAd.isLoaded()) {
			RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {

				@Override
				public void onRewardedAdFailedToShow(int errorCode) {
					onRealSettingGame();
				}

				@Override
				public void onRewardedAdOpened() {
				}

				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
					onRealSettingGame();
				}

				@Override
				public void onRewardedAdClosed() {
					onRealSettingGame();
				}

			};
			// The next rewarded ad is requested right after this one is shown.
			Pool.rewardedAd.show(global.g_Activity, rewardedAdCallback);

			RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback();
			Pool.rewardedAd.loadAd(new AdRequest.Builder().build(),
					rewardedAdLoadCallback);

		} else {
			onRealSettingGame();
		}
	}

	/**
	 * Replaces the whole scene with one holding the settings layer; this layer's onExit then
	 * releases the sounds and stops update.
	 */
	public void onRealSettingGame() {
		System.gc();
		global.g_Activity.hideBanner();
		Scene scene = Scene.node();
		setting subPage = new setting();
		scene.addChild(subPage, 0);

		// The current scene, and this layer with it, leaves the stage here.
		Director.sharedDirector().replaceScene(scene);
	}

	/**
	 * Resumes a paused game after a rewarded ad if one is loaded, following the same callback
	 * pattern as OnSettingGame.
	 */
	public void OnResumeGame() {
		onBackClicked = false;
		if (Pool.rewardedAd.isLoaded()) {
			RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {

				@Override
				public void onRewardedAdFailedToShow(int errorCode) {
					onRealResumeGame();
				}

				@Override
				public void onRewardedAdOpened() {
				}

				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
					onRealResumeGame();
				}

				@Override
				public void onRewardedAdClosed() {
					onRealResumeGame();
				}

			};
			Pool.rewardedAd.show(global.g_Activity, rewardedAdCallback);

			RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback();
			Pool.rewardedAd.loadAd(new AdRequest.Builder().build(),
					rewardedAdLoadCallback);

		} else {
			onRealResumeGame();
		}
	}

	/**
	 * Only a game that is still running can resume; after a finished game mfGameStart is false and
	 * this does nothing.
	 */
	public void onRealResumeGame()
	{		
		System.gc();
		global.g_Activity.hideBanner();

		// Undoes OnBack's layer switch before ResumeGame restarts the tick.
		if (mfGameStart) {
			play_layer.setVisible(true);
			back_menu.setIsTouchEnabled(true);
			menu_layer.setVisible(false);
			total_menu.setIsTouchEnabled(false);
			ResumeGame();
		}
	}

	/**
	 * Only hides the banner and runs the garbage collector.
	 */
	public void OnInstructionGame()
	{
		System.gc();
		global.g_Activity.hideBanner();
	}

	/**
	 * Racks the balls for the current mode and creates the cue, aim line and arrow sprites, which
	 * ResetGame later removes.
	 */
	public void init_game()
	{
		// The rack depends on global.g_nGameMode, so the starter must set the mode before calling
		// this.
		if (global.g_nGameMode == EIGHT_BALL_GAME) addBalls();
		else if (global.g_nGameMode == NINE_BALL_GAME) addBallsInNineMode();

		// The starting positions are placeholders; stick_active moves both sprites to the cue ball
		// on the first tick.
		stick_sprite = Sprite.sprite("gfx/stick.png");
		stick_sprite.setScale(FScale);
		stick_sprite.setPosition(windowW / 2.0f, 7.0f * scaleY);
		stick_sprite.setRotation(-90.0f);
		play_layer.addChild(stick_sprite, 3);

		// Same z as the cue, so both draw above the balls.
		line_sprite = Sprite.sprite("gfx/line.png");
		line_sprite.setScale(FScale);
		line_sprite.setPosition(windowW / 2.0f, 376.0f * scaleY);
		line_sprite.setRotation(-90.0f);

		play_layer.addChild(line_sprite, 3);
		
		// global.DIRECTION_LINE off keeps the aim line hidden; stick_active only ever shows it
		// when the option is on.
		if(!global.DIRECTION_LINE) line_sprite.setVisible(false);		

		// Half scale, hidden until arrow_proc marks a pocket.
		arrow_sprite = Sprite.sprite("gfx/arrow.png");
		arrow_sprite.setScaleX(scaleX / 2.0f);
		arrow_sprite.setScaleY(scaleY / 2.0f);
		arrow_sprite.setPosition(51.0f * scaleX, 458.0f * scaleY);
		arrow_sprite.setVisible(false);

		play_layer.addChild(arrow_sprite, 3);

		// A two-second cycle of four jumps of height 10, repeated forever; ResetGame stops it
		// before removing the sprite.
		JumpBy move = JumpBy.action(2.0f, 0.0f, 0.0f, 10.0f, 4);
		RepeatForever repeat = RepeatForever.action(move);
		arrow_sprite.runAction(repeat);
	}

	/**
	 * Racks 8-ball: slot 0 is the cue ball at (160, 364) from the top, and slots 1 to 15 fill a
	 * five-row triangle whose apex faces the cue ball. Slots run from high to low, so the cue ball
	 * ends up last in ball_array.
	 */
	public void addBalls()
	{
		// mnTotalBallNum must already be 16; each slot's ball number comes from BallNum[0].
		for (int a = mnTotalBallNum - 1; a >= 0; a--)
		{
			int _x, _y;

			int nBallNumber = BallNum[0][a];
			float posx = 160.0f, posy = 0.0f;
			// Positions here are measured from the top; init_obj turns them into y-up world
			// positions.
			if (a == 0)
			{
				posx = 160.0f;
				posy = 364.0f;
			}
			else
			{
				// Row search: row r holds slots TriangularNumber(r-1)+1 to TriangularNumber(r), so
				// slot 5 falls in row 3; 6 is a fallback.
				_x = 6;
				for (int b = 1; b < 6; b++)
				{
					if (a > TriangularNumber(b - 1) && a <= TriangularNumber(b))
					{
						_x = b;
						break;
					}
				}
				// _x becomes the zero-based row, which is also the number of balls ahead of this
				// row.
				_x--;

				_y = a - TriangularNumber(_x);
				// Balls are 16 units apart, one diameter for radius 8, and each row shifts 8 units
				// left. Slot 5: row index 2, position 2 in its row, gives x = 160 - 16 + 16 = 160
				// and y = 130 - 32 = 98.
				posx = 160.0f - 8.0f * _x + (_y - 1) * 16.0f;
				posy = 130.0f - _x * 16.0f;
			}

			ballClass new_ball = new ballClass();
			new_ball.init_obj(nBallNumber, posx, posy);

			// Slots 0, 1, 3, 4, 5 and 8 get restitution 0 on their first shape; every other ball
			// keeps the 1 set in init_obj.
			if (a == 0 || a == 1 || a == 3 || a == 4 || a == 5 || a == 8) new_ball.ballBody.getShapeList().m_restitution = 0.0f;
			// The body and sprite already exist in the world and layer; this only tracks the ball.
			ball_array.add(new_ball);
		}
	}

	/**
	 * Racks 9-ball as a diamond of rows 1-2-3-2-1: slots 1 to 6 fill the first three rows like the
	 * triangle, and slots 7 to 9 mirror slots 3, 2 and 1.
	 */
	public void addBallsInNineMode() {
		for (int a = mnTotalBallNum - 1; a >= 0; a--) {
			int _x, _y, _z, _row;

			int nBallNumber = BallNum[1][a];
			float posx = 160.0f, posy = 0.0f;
			if (a == 0) {
				posx = 160.0f;
				posy = 364.0f;
			} else {
				// the back half of the diamond mirrors the front half
				if (a > 6)
					_x = mnTotalBallNum - a;
				else
					_x = a;

				// Row search over the first three triangle rows for the folded slot number.
				_row = 4;
				for (int b = 1; b < 4; b++) {
					if (_x > TriangularNumber(b - 1) && _x <= TriangularNumber(b)) {
						_row = b;
						break;
					}
				}
				// _z is the zero-based row, which gives both the left shift and the number of
				// slots before this row.
				_z = _row - 1;
				_y = _x - TriangularNumber(_z);

				// Mirrored slots move to rows 4 and 5. Slot 9 folds to 1, row 1 becomes row 5 and
				// lands at (160, 66); slot 7 folds to 3 and lands at (168, 82).
				if (a > 6)
					_row = 6 - _row;

				// Same spacing as the 8-ball rack: 16 units between balls, 8-unit shift per row,
				// 16 units between rows.
				posx = 160.0f - _z * 8.0f + (_y - 1) * 16.0f;
				posy = 130.0f - (_row - 1) * 16.0f;
			}

			ballClass new_ball = new ballClass();
			new_ball.init_obj(nBallNumber, posx, posy);

			ball_array.add(new_ball);
		}
	}

	/**
	 * Linear search by value, since list order does not follow rack slots; returns 0 when no cue
	 * ball is listed, for example after a scratch before next_player respawns it.
	 */
	public int getWhiteBallIndex(){
		int nWhiteBallIndex = 0;

		for (int a = 0; a < ball_array.size(); a++) {
			if (ball_array.get(a).ballValue == global.WHITE_BALL) {
				nWhiteBallIndex = a;
				break;
			}
		}

		return nWhiteBallIndex;
	}

	/**
	 * Same search for the black ball, also returning 0 when it is absent.
	 */
	public int getBlackBallIndex(){
		int nBlackBallIndex = 0;

		for (int a = 0; a < ball_array.size(); a++) {
			if (ball_array.get(a).ballValue == global.BLACK_BALL) {
				nBlackBallIndex = a;
				break;
			}
		}

		return nBlackBallIndex;
	}

	/**
	 * Touch start: either picks up the cue ball (ball in hand), sets the aim toward or away from
	 * the touch, or starts a power drag on the slider.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent touch) {

		CCPoint p = new CCPoint();

		p.x = touch.getX();
		// Touch y is measured from the top of the view, so it is flipped to match the y-up layer.
		p.y = windowH - touch.getY();

		// Touches do nothing while the menu is showing or before any game.
		if (mfGameOver)
		{
			return true;
		}

		// The first tap on the result banner removes it and sets RESET, which update turns into
		// ResetGame and OnBack.
		if (mnGameOver == global.GAME_OVER)
		{
			mnGameOver = global.RESET;
			this.removeChild(gameover_sprite, true);

			return true;
		}

		// Input is ignored while the computer is on turn.
		if (global.g_nPlayerMode == HUMAN_VS_IPHONE && mfPlayerWho == false) return true;

		int nWhiteballIndex = getWhiteBallIndex();

		Sprite user_sprite = (Sprite) ball_array.get(nWhiteballIndex).ballBody.getUserData();
		// The cue ball can be picked up only in ball-in-hand, in STICK state, and by touching its
		// sprite; picking it up uses the ball in hand.
		if (mfFirstBall && mnGameState == global.STICK && CCRect.containsPoint(user_sprite.getBoundingBox(), p))
		{
			mfWhiteBallMove = true;
			mfFirstBall = false;
			// setXForm teleports the body; dividing by the scales turns the touch back into table
			// units.
			ball_array
					.get(nWhiteballIndex).ballBody
					.setXForm(
							new Vec2(p.x / scaleX, p.y
									/ scaleY),
							ball_array
									.get(nWhiteballIndex).ballBody
									.getAngle());
			// The sprite is moved at once rather than waiting for ball_move's sync, which only
			// runs while balls roll.
			user_sprite.setPosition(p.x, p.y);
		}
		else if (mnGameState == global.STICK && CCRect.containsPoint(power_sprite.getBoundingBox(), p) == false)
		{
			// With CUE_DIRECTION 0 the touch is mirrored through the ball, so the shot goes away
			// from the finger; otherwise it goes toward the finger.
			if(global.CUE_DIRECTION == 0) {
				CCPoint changePoint = CCPoint.zero();
				changePoint.x = p.x - user_sprite.getPositionX();
				changePoint.y = p.y - user_sprite.getPositionY();
				
				p.x = user_sprite.getPositionX() - changePoint.x;
				p.y = user_sprite.getPositionY() - changePoint.y;				
			}
			
			// The aim is the negated bearing from the cue ball's sprite to the (possibly mirrored)
			// touch; a vertical touch is handled without atan2.
			if (user_sprite.getPositionX() != p.x)
			{
				mrStickAngle = -1.0f * (float)(Math.atan2(p.y - user_sprite.getPositionY(), p.x - user_sprite.getPositionX()) * 180 / Math.PI);
			}
			else
			{
				// Touch above the ball aims up (-90), and touch below aims down (90).
				mrStickAngle = user_sprite.getPositionY() <= p.y ? -90.0f : 90.0f;
			}
		}
		else if (mnGameState == global.STICK && CCRect.containsPoint(power_sprite.getBoundingBox(), p))
		{
			// Touching the slider starts a power drag; moves and release measure the pull from
			// this y.
			mnGameState = global.POWER;
			mrPowerStartPos = p.y;

			// SLIDER_DIRECTION 1 pulls downward and any other value pulls upward; the start is
			// clamped to the slider's span of windowH/2 ± 75*scaleY.
			if (global.SLIDER_DIRECTION == 1) {
				// With windowH 960 and scaleY 2 the span is y 330 to 630, so a start below 330
				// becomes 330.
				if (mrPowerStartPos < windowH / 2.0f - 75.0f * scaleY)
					mrPowerStartPos = windowH / 2.0f - 75.0f * scaleY;
			} else {
				if (mrPowerStartPos > windowH / 2.0f + 75.0f * scaleY)
					mrPowerStartPos = windowH / 2.0f + 75.0f * scaleY;
			}
		}

		return true;
	}

	/**
	 * Touch end: drops a dragged cue ball, sets the final aim, or turns a finished power drag into
	 * the stroke.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent touch)
	{
		int nWhiteballIndex;
		CCPoint p = new CCPoint();

		p.x = touch.getX();
		p.y = windowH - touch.getY();

		if (mfGameOver) return true;
		if (global.g_nPlayerMode == HUMAN_VS_IPHONE && mfPlayerWho == false) return true;

		nWhiteballIndex = getWhiteBallIndex();

		Sprite user_sprite = (Sprite) ball_array.get(nWhiteballIndex).ballBody.getUserData();
		// Dropping the cue ball ends the drag; mfFirstBall was already cleared at pick-up, so it
		// cannot be picked up again this turn.
		if (mfWhiteBallMove && mnGameState == global.STICK)
		{
			mfWhiteBallMove = false;
			// Dividing by the scales turns the drop point into table units.
			ball_array.get(nWhiteballIndex).ballBody.setXForm(
					new Vec2(p.x / scaleX, p.y / scaleY),
					ball_array.get(nWhiteballIndex).ballBody.getAngle());
			user_sprite.setPosition(p.x, p.y);
		}
		else if (mnGameState == global.STICK)
		{
			// Same mirroring and aim calculation as in ccTouchesBegan, so the last touch point
			// sets the final aim.
			if(global.CUE_DIRECTION == 0) {
				CCPoint changePoint = CCPoint.zero();
				changePoint.x = p.x - user_sprite.getPositionX();
				changePoint.y = p.y - user_sprite.getPositionY();
				
				p.x = user_sprite.getPositionX() - changePoint.x;
				p.y = user_sprite.getPositionY() - changePoint.y;				
			}
			
			if (user_sprite.getPositionX() != p.x)
			{
				mrStickAngle = -1.0f * (float)(Math.atan2(p.y - user_sprite.getPositionY(), p.x - user_sprite.getPositionX()) * 180 / Math.PI);
			}
			else
			{
				mrStickAngle = user_sprite.getPositionY() <= p.y ? -90.0f : 90.0f;
			}
		}
		else if (mnGameState == global.POWER)
		{
			// Release converts the pull into power. The dragged distance, clamped to the span,
			// becomes mrPowerStartPos, and speed is its share of the 150*scaleY span, so a
			// 75-unit pull gives 0.5 on any screen. The speed is then kept within 0.01..1, and
			// STICK_ACTION walks the stick back in.
			mnGameState = global.STICK_ACTION;

			// Downward pull: the release y is clamped between the slider's bottom and the start,
			// so dragging the other way gives 0, which the clamp below raises to 0.01.
			if (global.SLIDER_DIRECTION == 1) {
				if (mrPowerStartPos < p.y) {
					p.y = mrPowerStartPos;
				} else if (p.y < windowH / 2.0f - 75.0f * scaleY) {
					p.y = windowH / 2.0f - 75.0f * scaleY;
				}

				// With windowH 960 and scaleY 2: start 600, release 450 gives a pull of 150 and
				// speed 150 / 300 = 0.5.
				mrPowerStartPos = mrPowerStartPos - p.y;
				mrBallSpeed = mrPowerStartPos / (150.0f * scaleY);
			} else {
				// Upward pull mirrors it: the release is clamped between the start and the
				// slider's top.
				if (mrPowerStartPos > p.y) {
					p.y = mrPowerStartPos;
				} else if (p.y > windowH / 2.0f + 75.0f * scaleY) {
					p.y = windowH / 2.0f + 75.0f * scaleY;
				}

				mrPowerStartPos = p.y - mrPowerStartPos;
				mrBallSpeed = mrPowerStartPos / (150.0f * scaleY);
			}
		
			// The lower bound keeps even an empty pull from firing at zero speed.
			if(mrBallSpeed > 1.0f) mrBallSpeed = 1.0f;
			else if(mrBallSpeed < 0.01f) mrBallSpeed = 0.01f;
			
			// Moves the cue back by the pull plus its resting gap; stick_move then shrinks the
			// pull to 0 tick by tick.
			stick_sprite.setPosition(user_sprite.getPositionX() - (mrPowerStartPos + global.g_rStickAndBallDiff * scaleX) * (float)Math.cos(-mrStickAngle * Math.PI / 180.0f),
									 user_sprite.getPositionY() - (mrPowerStartPos + global.g_rStickAndBallDiff * scaleY) * (float)Math.sin(-mrStickAngle * Math.PI / 180.0f));
			
			// The aim line hides for the stroke; stick_active shows it again once the balls stop.
			line_sprite.setVisible(false);
		}

		return true;
	}

	/**
	 * Touch move: drags the cue ball, follows the aim, or slides the cue back live while a power
	 * drag is under way.
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent touch)
	{
		int nWhiteballIndex;
		CCPoint p = new CCPoint();

		p.x = touch.getX();
		p.y = windowH - touch.getY();

		if (mfGameOver) return true;
		if (global.g_nPlayerMode == HUMAN_VS_IPHONE && mfPlayerWho == false) return true;

		nWhiteballIndex = getWhiteBallIndex();

		Sprite user_sprite = (Sprite) ball_array.get(nWhiteballIndex).ballBody.getUserData();
		// While dragging, the body and sprite follow the finger every move.
		if (mfWhiteBallMove && mnGameState == global.STICK)
		{
			ball_array.get(nWhiteballIndex).ballBody.setXForm(
					new Vec2(p.x / scaleX, p.y / scaleY),
					ball_array.get(nWhiteballIndex).ballBody.getAngle());
			user_sprite.setPosition(p.x, p.y);
		}
		else if (mnGameState == global.STICK)
		{
			// Same mirroring and aim calculation as in ccTouchesBegan, so the aim follows the
			// finger while it moves.
			if(global.CUE_DIRECTION == 0) {
				CCPoint changePoint = CCPoint.zero();
				changePoint.x = p.x - user_sprite.getPositionX();
				changePoint.y = p.y - user_sprite.getPositionY();
				
				p.x = user_sprite.getPositionX() - changePoint.x;
				p.y = user_sprite.getPositionY() - changePoint.y;
			}			
			
			if (user_sprite.getPositionX() != p.x)
			{
				mrStickAngle = -1.0f * (float)(Math.atan2(p.y - user_sprite.getPositionY(), p.x - user_sprite.getPositionX()) * 180 / Math.PI);
			}
			else
			{
				mrStickAngle = user_sprite.getPositionY() <= p.y ? -90.0f : 90.0f;
			}
		}
		else if (mnGameState == global.POWER) {
			// Same clamping as on release, so the cue drawn here matches the power that release
			// will compute.
			if (global.SLIDER_DIRECTION == 1) {
				if (mrPowerStartPos < p.y) {
					p.y = mrPowerStartPos;
				} else if (p.y < windowH / 2.0f - 75.0f * scaleY) {
					p.y = windowH / 2.0f - 75.0f * scaleY;
				}

				// The pull (start minus current y) is added to the resting gap, so the cue slides
				// back as the finger moves down.
				stick_sprite
						.setPosition(
								user_sprite.getPositionX()
										- (mrPowerStartPos
										+ global.g_rStickAndBallDiff
										* FScale - p.y)
										* (float)Math
										.cos(-mrStickAngle
												* Math.PI
												/ 180.0f),

								user_sprite.getPositionY()
										- (mrPowerStartPos
										+ global.g_rStickAndBallDiff
										* FScale - p.y)
										* (float)Math
										.sin(-mrStickAngle
												* Math.PI
												/ 180.0f));
			} else {
				// Upward pull: the clamp keeps the finger between the start and the slider's top.
				if (mrPowerStartPos > p.y) {
					p.y = mrPowerStartPos;
				} else if (p.y > windowH / 2.0f + 75.0f * scaleY) {
					p.y = windowH / 2.0f + 75.0f * scaleY;
				}

				// Here the pull is current y minus start, added to the same resting gap.
				stick_sprite
						.setPosition(
								user_sprite.getPositionX()
										- (global.g_rStickAndBallDiff
										* FScale
										+ p.y
										- mrPowerStartPos)
										* (float)Math
										.cos(-mrStickAngle
												* Math.PI
												/ 180.0f),

								user_sprite.getPositionY()
										- (global.g_rStickAndBallDiff
										* FScale
										+ p.y
										- mrPowerStartPos)
										* (float)Math
										.sin(-mrStickAngle
												* Math.PI
												/ 180.0f));
			}
		}

		return true;
	}

	/**
	 * One ball: its Box2D body, with the ball's sprite stored as the body's user data, plus a
	 * number label and a group value; the outer class's world, layer and pocket tables are used
	 * directly.
	 */
	public class ballClass
	{
		/**
		 * Every sprite lookup for this ball goes through this body's user data.
		 */
		Body ballBody;
		/**
		 * One of global.WHITE_BALL, BLACK_BALL, SINGLE_COLOR_BALL or SPOTS_COLOR_BALL, set from
		 * the ball number in init_obj.
		 */
		int ballValue;
		/**
		 * Shown only while aiming and when global.BALL_NUMBER is on.
		 */
		Label ballNumLabel;
		/**
		 * Once true it is never cleared, and it stops equal_pos and isStop from touching the body.
		 */
		boolean isGoal;

		/**
		 * Creates the sprite, label and body for ball number ballNum; y is measured from the top
		 * of the table, so the body sits at 480 - y.
		 */
		public void init_obj(int ballNum, float x, float y)
		{
			Sprite shapeObject = Sprite.sprite(String.format("gfx/ball%02d.png", ballNum));
			// The sprite's first position flips y against windowH; equal_pos later positions it
			// from the body at y*scaleY.
			shapeObject.setPosition(x * scaleX, windowH - y * scaleY);
			// BALL_SIZE 1 draws balls at 90% of FScale and 0 at full FScale; the physics radius
			// stays 8 either way.
			if(global.BALL_SIZE == 1) {
				shapeObject.setScaleX(FScale * 0.9f);
				shapeObject.setScaleY(FScale * 0.9f);
			} else if(global.BALL_SIZE == 0) {
				shapeObject.setScaleX(FScale);
				shapeObject.setScaleY(FScale);
			}
			
			play_layer.addChild(shapeObject, 1);

			// The label is added above the ball sprite and stays hidden until stick_active shows
			// it.
			ballNumLabel = Label.label(String.format("%d", ballNum), "Arial",
					10.0f);
			ballNumLabel.setScale(FScale);
			ballNumLabel.setColor(new CCColor3B(255, 255, 255));
			ballNumLabel.setPosition(x * scaleX, windowH - y * scaleY);
			ballNumLabel.setVisible(false);

			play_layer.addChild(ballNumLabel, 2);

			// The body's y is flipped to the y-up world: 364 becomes 116.
			BodyDef bodyDef = new BodyDef();
			bodyDef.position.set(x, 480.0f - y);
			// Bullet bodies get continuous collision, which keeps fast balls from passing through
			// each other or the cushions.
			bodyDef.isBullet = true;
			// Storing the sprite here is how ball_move, removeGoalObj and the touch handlers find
			// it.
			bodyDef.userData = shapeObject;
			ballBody = world.createBody(bodyDef);
			ballBody.setLinearVelocity(new Vec2(0.0f, 0.0f));
			ballBody.setAngularVelocity(0.1f);

			CircleDef circleDef = new CircleDef();
			// Radius 8 matches the 16-unit spacing in the racks; restitution 1 and friction 0
			// leave speed loss to equal_pos.
			circleDef.radius = 8.0f;
			circleDef.density = 10.0f;
			circleDef.restitution = 1.0f;
			circleDef.friction = 0.00f;

			ballBody.createShape(circleDef);
			// Mass must be computed after the shape exists, or the body would keep zero mass.
			ballBody.setMassFromShapes();

			// 0 is the cue ball, 8 the black ball, 1 to 7 SINGLE_COLOR_BALL and 9 to 15
			// SPOTS_COLOR_BALL.
			if (ballNum == 0) ballValue = global.WHITE_BALL;
			else if (ballNum == 8) ballValue = global.BLACK_BALL;
			else if (ballNum > 0 && ballNum < 8) ballValue = global.SINGLE_COLOR_BALL;
			else if (ballNum > 8 && ballNum < 16) ballValue = global.SPOTS_COLOR_BALL;

			isGoal = false;
		}

		/**
		 * Called every tick while balls roll: copies the body's position to its sprite and scales
		 * its velocity by a damping factor.
		 */
		public void equal_pos()
		{
			if (isGoal == false)
			{
				Sprite user = (Sprite) ballBody.getUserData();
				user.setPosition(ballBody.getPosition().x * scaleX,
						ballBody.getPosition().y * scaleY);

				// Below half of g_rVelocity the factor is global.g_rPhoneSpeedRateMin, otherwise
				// g_rPhoneSpeedRateMax, so slow and fast balls decay at different rates; the
				// choice is written to a shared global.
				if (Math.sqrt(ballBody.getLinearVelocity().x * ballBody.getLinearVelocity().x + ballBody.getLinearVelocity().y * ballBody.getLinearVelocity().y) < global.g_rVelocity / 2.0f) global.g_rSpeedRate = global.g_rPhoneSpeedRateMin;
				else global.g_rSpeedRate = global.g_rPhoneSpeedRateMax;

				// Scaling both components keeps the direction and changes only the speed.
				Vec2 speed = new Vec2(ballBody.getLinearVelocity().x * global.g_rSpeedRate,
						ballBody.getLinearVelocity().y * global.g_rSpeedRate);

				ballBody.setLinearVelocity(speed);
				ballBody.setAngularVelocity(0.1f);
			}
		}

		/**
		 * Reports a ball as stopped once its speed drops below global.g_rPhoneSpeedRateMin, and
		 * zeroes its velocity so it does not creep on.
		 */
		public boolean isStop()
		{
			if (isGoal == false)
			{
				// The same global sets both the slow damping factor and this stop threshold.
				if (Math.sqrt(ballBody.getLinearVelocity().x * ballBody.getLinearVelocity().x + ballBody.getLinearVelocity().y * ballBody.getLinearVelocity().y) < global.g_rPhoneSpeedRateMin)
				{
					// Zeroing the velocity here means the ball also counts as stopped on later
					// ticks.
					ballBody.setLinearVelocity(new Vec2(0.0f, 0.0f));
					ballBody.setAngularVelocity(0.1f);

					return true;
				}
			}

			return false;
		}

		/**
		 * Tests the body position, in table units, against goal_rect; goal_rect[i] and
		 * hole_center[i] are the same pocket. Once set, isGoal stays true and the sprite stays
		 * parked at the pocket centre.
		 */
		public boolean isGoal()
		{
			// Checking the flag first keeps a captured ball from being tested against the pockets
			// again.
			if (isGoal == false)
			{
				for (int a = 0; a < 6; a++)
				{
					if (CCRect.containsPoint(goal_rect[a], CCPoint.make(
							ballBody.getPosition().x,
							ballBody.getPosition().y)))
					{
						Sprite user = (Sprite) ballBody.getUserData();
						user.setPosition(hole_center[a].x * scaleX,
								hole_center[a].y * scaleY);
						ballBody.setLinearVelocity(new Vec2(0.0f, 0.0f));
						ballBody.setAngularVelocity(0.1f);

						isGoal = true;
						// Only the black ball's pocket is recorded; removeGoalObj compares it with
						// mnPocketNum, the pocket the arrow marked.
						if (ballValue == global.BLACK_BALL) mnPocketedNum = a;
						break;
					}
				}
			}
			return isGoal;
		}
	}

	/**
	 * Runs when this layer leaves the stage, for example when onRealSettingGame replaces the
	 * scene: releases the sound players and stops the tick.
	 */
	@Override
	public void onExit()
	{
		System.gc();
		super.onExit();

		// Releasing here empties media, so the next game start reloads the sounds.
		SoundDestroy();
		unschedule("update");
	}

	/**
	 * Shows the rewarded ad with callbacks that do nothing, so no game action follows the ad.
	 */
	public void showRewardedAdSingle() {
		RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {

			@Override
			public void onRewardedAdFailedToShow(int errorCode) {
			}

			@Override
			public void onRewardedAdOpened() {
			}

			@Override
			public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
			}

			@Override
			public void onRewardedAdClosed() {
			}
		};
		// Does not check Pool.rewardedAd.isLoaded() first, unlike OnSettingGame and OnResumeGame.
		Pool.rewardedAd.show(global.g_Activity, rewardedAdCallback);
	}

	// sum of 1..value, used to lay out the rack rows
	public int TriangularNumber(int value)
	{
		// TriangularNumber(0) is 0. Values 1..5 give 1, 3, 6, 10 and 15, the last slot of each rack
		// row.
		int result = 0;

		// Adds 1 through value; any value below 1 skips the loop and returns 0.
		for (int a = 1; a <= value; a++)
		{
			result += a;
		}

		return result;
	}
}
