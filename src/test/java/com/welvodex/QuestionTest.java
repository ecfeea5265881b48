/*
 * Robolectric tests of the question screen: the countdown on the play button, pausing it, saving
 * the question through Home, the chosen sounds, stopping on close, and how the database hands out
 * questions within a category. Touches are sent by tap as raw down and up events at chosen
 * uptimes, so the gap between taps decides what the screen does. ShadowMediaPlayer's create
 * listener collects every player the app makes, and Host.prepare gives each a one-second clip, so
 * the order and state of sounds can be read back.
 */
package com.welvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvodex.database.databasehelper;
import com.welvodex.util.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

	/** A tap at the given uptime: down, then up 50 ms later. */
	static void tap(View view, long at) {
		// Down and up share one down time, so each call is a single gesture lasting 50 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void playingACategoryCountsDownAndHomeSavesTheQuestion() throws Exception {
		Home_Act home = (Home_Act) Host.launch().get();
		home.findViewById(R.id.home_btn_30).performClick();
		home.findViewById(R.id.home_btnfilm).performClick();
		Question_Act question = (Question_Act) Host.start(Host.awaitStarted(0)).get();
		TextView text = question.findViewById(R.id.que_txtque);
		String asked = text.getText().toString();
		assertTrue(asked, asked.equals("Jurassic Park") || asked.equals("Titanic"));
		// The query returns the question's bAsked value; 1 shows that displaying it marked it as
		// asked.
		assertEquals(1, SplashTest.count("SELECT bAsked FROM Questions WHERE questiontext = ?", asked));
		assertNotNull(question.findViewById(R.id.lytimage).getBackground());

		Button play = question.findViewById(R.id.que_btn_play);
		Button home1 = question.findViewById(R.id.que_btnhome);
		// A single tap starts the countdown: after 2.5 s the question is hidden behind the
		// clicktimer text, Home is disabled and fewer than 30 seconds remain.
		tap(play, SystemClock.uptimeMillis());
		Host.idle(2500);
		assertEquals(question.getString(R.string.clicktimer), text.getText().toString());
		assertFalse(home1.isEnabled());
		int left = Integer.parseInt(play.getText().toString());
		assertTrue(left < 30);

		// A later single tap shows the question for a moment; 3.5 s on the clicktimer text is
		// back.
		tap(play, SystemClock.uptimeMillis());
		Host.idle(700);
		assertEquals(asked, text.getText().toString());
		Host.idle(3500);
		assertEquals(question.getString(R.string.clicktimer), text.getText().toString());

		// Two taps 150 ms apart pause the countdown: the seconds shown stay unchanged over 1.5 s
		// and Home is enabled again.
		long now = SystemClock.uptimeMillis();
		tap(play, now);
		tap(play, now + 150);
		Host.idle(0);
		left = Integer.parseInt(play.getText().toString());
		Host.idle(1500);
		assertEquals(left, Integer.parseInt(play.getText().toString()));
		assertTrue(home1.isEnabled());

		// Home stores the question text, its category tag and the paused seconds in the Masquerade
		// preferences under the Constant keys.
		home1.performClick();
		assertTrue(question.isFinishing());
		SharedPreferences settings = question.getSharedPreferences("Masquerade", Context.MODE_PRIVATE);
		assertEquals(asked, settings.getString(Constant.REQuestion, ""));
		assertEquals("filmbtn~1", settings.getString(Constant.REimagname, ""));
		assertEquals(left, settings.getInt(Constant.RETime, 0));
	}

	@Test
	public void settingsAreSavedAndQuestionPlaysTheChosenSounds() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Home_Act home = (Home_Act) Host.launch().get();
		home.findViewById(R.id.home_btn_settings).performClick();
		Intent intent = Host.awaitStarted(0);
		ActivityController<? extends Activity> screen = Host.start(intent);
		Setting_Act settings = (Setting_Act) screen.get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_imgtick0).getVisibility());
		// Turns sound on, then picks ticks 2 and 5 by clicking their parent rows.
		settings.findViewById(R.id.setting_chk_playsound).performClick();
		((View) settings.findViewById(R.id.setting_imgtick2).getParent()).performClick();
		((View) settings.findViewById(R.id.setting_imgtick5).getParent()).performClick();
		// Picking an option previews its sound, so the newest player must hold the bell.
		assertEquals(R.raw.bell, players.get(players.size() - 1).getSourceResId());
		settings.findViewById(R.id.setting_btn_home).performClick();
		// Destroying the screen and starting a fresh one from the same intent shows the choices
		// were stored, not just held by the activity.
		screen.pause().stop().destroy();

		settings = (Setting_Act) Host.start(intent).get();
		assertTrue(((CheckBox) settings.findViewById(R.id.setting_chk_playsound)).isChecked());
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.setting_imgtick0).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_imgtick2).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_imgtick5).getVisibility());

		home.findViewById(R.id.home_btnhard).performClick();
		Question_Act question = (Question_Act) Host.start(Host.awaitStarted(0)).get();
		TextView text = question.findViewById(R.id.que_txtque);
		String asked = text.getText().toString();
		Button play = question.findViewById(R.id.que_btn_play);
		players.clear();
		tap(play, SystemClock.uptimeMillis());
		Host.idle(1000);
		assertEquals(question.getString(R.string.clicktimer), text.getText().toString());
		// The countdown's first sound is the frog, and it is playing.
		assertEquals(R.raw.frog, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// Calls setTimertext directly until the play button turns disabled, running the countdown
		// to its end without waiting out real seconds.
		while (play.isEnabled()) {
			question.setTimertext("");
		}
		// The end of the countdown starts the bell as the second player.
		assertEquals(R.raw.bell, players.get(1).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		Host.idle(1200);
		// After the end the question text is shown again.
		assertEquals(asked, text.getText().toString());
	}

	@Test
	public void twoTapsPlayOneCountdownSoundAndClosingStopsSoundAndTimer() throws Exception {
		Home_Act home = (Home_Act) Host.launch().get();
		// Sound is switched on by writing the preference directly, without the settings screen.
		home.getSharedPreferences("Masquerade", Context.MODE_PRIVATE).edit().putBoolean("sound", true).commit();
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		home.findViewById(R.id.home_btnfilm).performClick();
		ActivityController<? extends Activity> screen = Host.start(Host.awaitStarted(0));
		Button play = screen.get().findViewById(R.id.que_btn_play);
		long now = SystemClock.uptimeMillis();
		tap(play, now);
		// A second tap 400 ms later must not start a second countdown sound.
		tap(play, now + 400);
		Host.idle(1200);
		assertEquals(1, players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).count());

		// After destroy the seconds on the button must stop changing and no player may still be
		// playing.
		screen.pause().stop().destroy();
		String left = play.getText().toString();
		Host.idle(2200);
		assertEquals(left, play.getText().toString());
		assertEquals(0, players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).count());
	}

	@Test
	public void getQuestionAsksEachQuestionOnceUntilItsCategoryStartsOver() throws Exception {
		Host.launch();
		databasehelper db = new databasehelper(RuntimeEnvironment.getApplication());
		// Counts asked questions of category 3 with local = 1.
		String asked = "SELECT count(*) FROM Questions WHERE bAsked = 1 AND local = 1 AND category = 3";
		Set<String> seen = new HashSet<>();
		seen.add(db.getQuestion(3, 1).questiontext);
		seen.add(db.getQuestion(3, 1).questiontext);
		// Two draws leave two questions marked asked.
		assertEquals(2, SplashTest.count(asked));
		seen.add(db.getQuestion(3, 1).questiontext);
		// Three distinct texts mean no question came twice before the category was used up.
		assertEquals(new HashSet<>(Arrays.asList("Romeo y Julieta", "Don Juan Tenorio", "La vida es sueño")), seen);
		// The third draw used up the category, so every mark is cleared again, here and across the
		// whole table.
		assertEquals(0, SplashTest.count(asked));
		assertEquals(0, SplashTest.count("SELECT count(*) FROM Questions WHERE bAsked = 1"));
	}
}
