/*
 * Robolectric tests of the home screen: the category buttons with the time choice, the back-key
 * exit dialog, the offline warning, restoring a saved question, and the rules screen. Each test
 * starts from Host.launch, which brings the app through the splash to Home, and reads the intents
 * Home starts from the shadow application instead of letting them run. Dialogs are taken as the
 * latest one Robolectric recorded. Host.idle(0) follows each button click so that the dismiss or
 * finish it posts has happened before isFinishing is checked.
 */
package com.welvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.welvodex.database.databasehelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void timeChoiceGoesWithTheCategoryToTheQuestion() throws Exception {
		Home_Act home = (Home_Act) Host.launch().get();
		home.findViewById(R.id.home_btnmusic).performClick();
		Intent intent = Host.awaitStarted(0);
		assertEquals(Question_Act.class.getName(), intent.getComponent().getClassName());
		assertEquals("musicbtn~2", intent.getStringExtra("imagename"));
		// No time button was pressed first, so 60 seconds is the default choice.
		assertEquals(60, intent.getIntExtra("time", 0));

		// The time choice stays in force for the category clicked next.
		home.findViewById(R.id.home_btn_90).performClick();
		home.findViewById(R.id.home_btnhard).performClick();
		intent = Host.awaitStarted(0);
		assertEquals("hardbtn~6", intent.getStringExtra("imagename"));
		assertEquals(90, intent.getIntExtra("time", 0));
	}

	@Test
	public void backKeyAsksWhetherToExit() throws Exception {
		Home_Act home = (Home_Act) Host.launch().get();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(home.getString(R.string.app_exit), shadowOf(dialog).getMessage());
		// The negative button only dismisses; Home keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle(0);
		assertFalse(home.isFinishing());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		assertTrue(home.isFinishing());
	}

	@Test
	public void offlineWarnsAndClosesOnlyWithoutQuestions() throws Exception {
		// The first launch runs online so the database holds questions before the network is
		// dropped.
		Host.launch();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent intent = new Intent(app, Home_Act.class);

		Home_Act home = (Home_Act) Host.start(intent).get();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		// With questions stored, confirming the offline warning leaves Home open.
		assertFalse(home.isFinishing());

		// Once deleteQuestion(0) has run, the same start takes the other path: the message names
		// the missing connection and confirming it closes Home.
		new databasehelper(app).deleteQuestion(0);
		home = (Home_Act) Host.start(intent).get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Internet connection not available.", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		assertTrue(home.isFinishing());
	}

	@Test
	public void restoreReopensTheSavedQuestionWithItsSecondsLeft() throws Exception {
		ActivityController<? extends Activity> homeScreen = Host.launch();
		Home_Act home = (Home_Act) homeScreen.get();
		// Restore stays disabled while no question has been saved.
		assertFalse(home.findViewById(R.id.home_btn_restore).isEnabled());
		home.findViewById(R.id.home_btn_30).performClick();
		home.findViewById(R.id.home_btntheater).performClick();
		Question_Act question = (Question_Act) Host.start(Host.awaitStarted(0)).get();
		String text = ((TextView) question.findViewById(R.id.que_txtque)).getText().toString();
		// Leaving through the question's home button saves it, as QuestionTest also checks.
		question.findViewById(R.id.que_btnhome).performClick();
		assertTrue(question.isFinishing());

		// Pausing and resuming Home is what lets it pick up the saved question and enable restore.
		homeScreen.pause().resume();
		home.findViewById(R.id.home_btn_restore).performClick();
		Question_Act restored = (Question_Act) Host.start(Host.awaitStarted(0)).get();
		assertEquals(text, ((TextView) restored.findViewById(R.id.que_txtque)).getText().toString());
		// No countdown ran, so all 30 seconds remain on the play button.
		assertEquals("30", ((Button) restored.findViewById(R.id.que_btn_play)).getText().toString());
	}

	@Test
	public void rulesShowTheRuleTextsParsedAsHtml() throws Exception {
		Home_Act home = (Home_Act) Host.launch().get();
		home.findViewById(R.id.home_btn_rules).performClick();
		Rules_Act rules = (Rules_Act) Host.start(Host.awaitStarted(0)).get();
		String text = ((TextView) rules.findViewById(R.id.rules1_text)).getText().toString();
		// The newline after the heading shows the text was rendered from HTML rather than shown
		// with its markup.
		assertTrue(text, text.startsWith("How to play\n"));
		assertTrue(((TextView) rules.findViewById(R.id.rules2_text)).getText().toString().startsWith("Scoring\n"));
		rules.findViewById(R.id.rules_btnhome).performClick();
		assertTrue(rules.isFinishing());
	}
}
