/*
 * Covers start-up and the pause gate on the frame loop by letting the main looper's clock run.
 * Before any idle the loading scene is first; 1100 ms later the GameScene menu is up, as
 * Game.atMenu also relies on.
 */
package com.solletor.sports.Billiard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.cocos2d.nodes.Director;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1 (start to the menu) and job 12 (pause and resume). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsSplashThenMenuWithBanner() {
		Game game = new Game();
		assertTrue(Director.sharedDirector().getRunningScene().getChildren().get(0) instanceof loading);
		game.idle(1100);
		GameScene scene = game.scene();
		assertTrue(scene.menu_layer.isVisible());
		assertFalse(scene.play_layer.isVisible());
		ViewGroup content = game.pool.findViewById(android.R.id.content);
		boolean banner = false;
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			// Any visible AdView child of the content view counts as the banner.
			banner |= child instanceof AdView && child.getVisibility() == View.VISIBLE;
		}
		assertTrue(banner);
	}

	@Test
	public void pauseStopsTheFrameLoopAndResumeRestartsIt() {
		Game game = new Game();
		game.controller.pause();
		// Two paused seconds leave the loading scene in place; after resume, 1100 ms reaches the
		// menu.
		game.idle(2000);
		assertTrue(Director.sharedDirector().getRunningScene().getChildren().get(0) instanceof loading);
		game.controller.resume();
		game.idle(1100);
		assertTrue(game.scene().menu_layer.isVisible());
	}
}
