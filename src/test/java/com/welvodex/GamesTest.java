/*
 * Robolectric tests of the games screens: the list opened from Home, the info screen with its
 * market and website links, and the offline case. Each test launches the app through Host, which
 * runs the splash and returns Home, then follows each started intent with Host.start, since clicks
 * here only record intents. openGames waits for the icons, which arrive after the list appears, by
 * idling the looper in 20 ms steps. Only then do the list assertions run.
 */
package com.welvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	/** Opens the games screen from Home and waits until its list and its icons are in. */
	static Game_Act openGames(Home_Act home) throws Exception {
		// The click only records the intent; awaitStarted(0) picks it up and Host.start builds the
		// activity as the system would.
		home.findViewById(R.id.home_btn_games).performClick();
		Game_Act games = (Game_Act) Host.start(Host.awaitStarted(0)).get();
		ViewGroup list = games.findViewById(R.id.game_list_lyt);
		// At most 200 rounds of at least 20 ms each, about four seconds; after that the test's own
		// assertions report what is still missing.
		for (int i = 0; i < 200 && !iconsShown(list); i++) {
			Host.idle(20);
		}
		return games;
	}

	/**
	 * True only when the list has rows and every row's icon is visible; an empty list counts as
	 * not loaded yet, since polling starts before rows arrive.
	 */
	static boolean iconsShown(ViewGroup list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.game_list_img).getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return list.getChildCount() > 0;
	}

	@Test
	public void gamesListsTheServedGamesWithTheirIcons() throws Exception {
		ViewGroup list = openGames((Home_Act) Host.launch().get()).findViewById(R.id.game_list_lyt);
		// Two rows are expected, one per game the server lists for the default language.
		assertEquals(2, list.getChildCount());
		View first = list.getChildAt(0);
		assertEquals("Word Cards", ((TextView) first.findViewById(R.id.game_list_txtname)).getText().toString());
		assertEquals("Guess the word on the card", ((TextView) first.findViewById(R.id.game_list_txttens)).getText().toString());
		// Every row must end with a drawable in its image and its progress bar gone.
		for (int i = 0; i < 2; i++) {
			assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.game_list_img)).getDrawable());
			assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.game_list_progressBar).getVisibility());
		}
	}

	@Test
	public void gameInfoOpensTheMarketAndTheWebsite() throws Exception {
		ViewGroup list = openGames((Home_Act) Host.launch().get()).findViewById(R.id.game_list_lyt);
		list.getChildAt(1).performClick();
		Gameinfo_Act info = (Gameinfo_Act) Host.start(Host.awaitStarted(0)).get();
		assertEquals("Sketch Race", ((TextView) info.findViewById(R.id.gameinfo_title)).getText().toString());
		assertEquals("Draw the word while your team guesses against the clock.", ((TextView) info.findViewById(R.id.gameinfo_txtdec)).getText().toString());

		info.findViewById(R.id.gameinfo_mkt).performClick();
		Intent market = Host.awaitStarted(0);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.sketchrace", market.getDataString());

		info.findViewById(R.id.gameinfo_cheatwell).performClick();
		WebSite_Act site = (WebSite_Act) Host.start(Host.awaitStarted(0)).get();
		// The WebView shadow records the URL instead of fetching it, so this checks the link the
		// info screen handed on.
		assertEquals("http://www.gamesite.example/sketchrace.html", shadowOf((WebView) site.findViewById(R.id.webView)).getLastLoadedUrl());
		site.findViewById(R.id.web_btnback).performClick();
		assertTrue(site.isFinishing());

		// a listed game without a market link, on a device where nothing handles the link
		shadowOf(info.getApplication()).checkActivities(true);
		info = (Gameinfo_Act) Host.start(new Intent(info, Gameinfo_Act.class).putExtra("MARKETLINK", "")).get();
		info.findViewById(R.id.gameinfo_mkt).performClick();
		// The screen must survive the failed start without closing.
		assertFalse(info.isFinishing());
	}

	@Test
	public void offlineGamesSayAConnectionIsRequired() throws Exception {
		Home_Act home = (Home_Act) Host.launch().get();
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Game_Act games = (Game_Act) Host.start(new Intent(home, Game_Act.class)).get();
		// Polls up to 100 rounds for the dialog the games screen shows when it finds no
		// connection.
		for (int i = 0; i < 100 && !(ShadowAlertDialog.getLatestDialog() instanceof AlertDialog); i++) {
			Host.idle(20);
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Connection required", shadowOf(dialog).getMessage());
		assertEquals(0, ((ViewGroup) games.findViewById(R.id.game_list_lyt)).getChildCount());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work the click posts run before isFinishing is read.
		Host.idle(0);
		assertTrue(games.isFinishing());
	}
}
