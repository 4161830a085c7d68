/*
 * Drives the Back key through the dialogs it opens and reads what they leave behind. pressBack
 * sends the key to the activity and returns the latest alert dialog; rated reads the appRated flag
 * from the default shared preferences, the flag the okay button writes. A fresh Game is started
 * whenever the previous activity has been finished.
 */
package com.solletor.sports.Billiard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: Back opens the rating dialog until the game is rated, then the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
	static AlertDialog pressBack(Game game) {
		// Only the key-down is sent; the short idle lets the dialog show before the latest one is
		// fetched.
		game.pool.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.idle(10);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static boolean rated(Game game) {
		return PreferenceManager.getDefaultSharedPreferences(game.pool).getBoolean("appRated", false);
	}

	@Test
	public void threeStarsOrMoreOfferTheStoreAndOkayRemembersTheRating() {
		Game game = Game.atMenu();
		AlertDialog dialog = pressBack(game);
		assertTrue(dialog.isShowing());
		View rateRow = dialog.findViewById(R.id.rate_on_google_play);
		// The store row is hidden with no rating, and shows at 4 while maybe_later hides.
		assertEquals(View.GONE, rateRow.getVisibility());
		((MaterialRatingBar) dialog.findViewById(R.id.rating_bar)).setRating(4);
		assertEquals(View.VISIBLE, rateRow.getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.maybe_later).getVisibility());
		// a lower rating after that closes the dialog but leaves the game running
		((MaterialRatingBar) dialog.findViewById(R.id.rating_bar)).setRating(2);
		assertFalse(game.pool.isFinishing());

		dialog.findViewById(R.id.okay).performClick();
		assertTrue(rated(game));
		// No activity resolves the store link here, so okay shows a toast and starts nothing, yet
		// still records the rating and finishes.
		assertEquals("Play store app not found!", ShadowToast.getTextOfLatestToast());
		assertTrue(game.pool.isFinishing());
		assertNull(shadowOf(game.pool).getNextStartedActivity());
	}

	@Test
	public void okayOpensTheStoreWhereOneIsInstalled() {
		Game game = Game.atMenu();
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.solletor.sports.Billiard"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Details";
		// Registering an activity for the market intent lets okay start it, with the same data.
		shadowOf(game.pool.getPackageManager()).addResolveInfoForIntent(market, store);
		AlertDialog dialog = pressBack(game);
		((MaterialRatingBar) dialog.findViewById(R.id.rating_bar)).setRating(5);
		dialog.findViewById(R.id.okay).performClick();
		assertEquals(market.getData(), shadowOf(game.pool).getNextStartedActivity().getData());
		assertTrue(rated(game));
	}

	@Test
	public void aLowRatingMaybeLaterAndNeverLeaveTheGameUnrated() {
		Game game = Game.atMenu();
		((MaterialRatingBar) pressBack(game).findViewById(R.id.rating_bar)).setRating(2);
		assertTrue(game.pool.isFinishing());
		assertFalse(rated(game));

		for (int button : new int[] { R.id.maybe_later, R.id.shoe_never }) {
			// Each button needs a new Game, since the one before has finished.
			game = Game.atMenu();
			AlertDialog dialog = pressBack(game);
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
			assertFalse(rated(game));
			assertTrue(game.pool.isFinishing());
		}
	}

	@Test
	public void onceRatedBackAsksToExit() {
		Game game = Game.atMenu();
		Pool.setAppRatingStatus(true);
		AlertDialog dialog = pressBack(game);
		assertEquals("Exit the Game?", shadowOf(dialog).getTitle().toString());
		// The negative button closes the dialog and keeps the game; the positive one finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		game.idle(10);
		assertFalse(dialog.isShowing());
		assertFalse(game.pool.isFinishing());
		pressBack(game).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.idle(10);
		assertTrue(game.pool.isFinishing());
	}
}
