/*
 * Robolectric tests of start-up: filling the Masquerade.sqlitedb database on a fresh start,
 * skipping the download when counts match, installing the packaged database offline after a
 * version change, choosing questions by device language, and keeping stored questions when the
 * records or question pages fail. count opens the database read-only, runs one query and returns
 * the first column of its first row, which the tests use for counts and maxima. The timing checks
 * expect Home within 5 s after a download, but only after the splash timer of at least 5 s when
 * nothing is downloaded.
 */
package com.welvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvodex.database.databasehelper;
import com.welvodex.util.Constant;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private final Application app = RuntimeEnvironment.getApplication();

	static int count(String sql, String... args) {
		// A fresh read-only connection per call sees whatever the app has committed; the query
		// must return a row.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("Masquerade.sqlitedb").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	@Test
	public void freshStartDownloadsTheQuestionsOfTheDeviceLanguageAndOpensHome() throws Exception {
		long start = System.currentTimeMillis();
		assertTrue(Host.launch().get() instanceof Home_Act);
		assertTrue(System.currentTimeMillis() - start < 5000);
		// The local = 0 and local = 1 counts, 12 and 18 here, swap on a Spanish device, as the
		// Spanish test shows.
		assertEquals(12, count("SELECT count(*) FROM Questions WHERE local = 0"));
		assertEquals(1, count("SELECT count(*) FROM Questions WHERE questiontext = ? AND category = 1", "Jurassic Park"));
		assertEquals(18, count("SELECT count(*) FROM Questions WHERE local = 1"));
		// Ids reach 48 though only 30 distinct ids are stored, so the ids have gaps.
		assertEquals(48, count("SELECT max(questionid) FROM Questions"));
		assertEquals(30, count("SELECT count(DISTINCT questionid) FROM Questions"));
	}

	@Test
	public void equalCountsOpenHomeAfterTheTimerWithoutDownloading() throws Exception {
		// The first launch fills the database, so the second finds equal counts and must wait out
		// the timer.
		Host.launch();
		long start = System.currentTimeMillis();
		assertTrue(Host.launch().get() instanceof Home_Act);
		assertTrue(System.currentTimeMillis() - start >= 5000);
		assertEquals(48, count("SELECT max(questionid) FROM Questions"));
	}

	@Test
	public void offlineStartInstallsTheShippedDatabaseAfreshForANewVersion() throws Exception {
		// Offline, with an empty file where the database goes and an older saved app_version, the
		// packaged database must replace that file.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		File old = app.getDatabasePath("Masquerade.sqlitedb");
		old.getParentFile().mkdirs();
		new FileOutputStream(old).close();
		app.getSharedPreferences("Masquerade", Context.MODE_PRIVATE).edit().putString("app_version", "0.9").commit();

		assertTrue(Host.launch().get() instanceof Home_Act);
		// getTotalQue(0) counts the 18 questions of the packaged copy.
		assertEquals(18, new databasehelper(app).getTotalQue(0));
	}

	@Test
	@Config(qualifiers = "es")
	public void spanishDeviceGetsSpanishQuestionsAndGameTexts() throws Exception {
		Home_Act home = (Home_Act) Host.launch().get();
		assertEquals(12, count("SELECT count(*) FROM Questions WHERE local = 1"));
		assertEquals(18, count("SELECT count(*) FROM Questions WHERE local = 0"));

		home.findViewById(R.id.home_btnmusic).performClick();
		Question_Act question = (Question_Act) Host.start(Host.awaitStarted(0)).get();
		String asked = ((TextView) question.findViewById(R.id.que_txtque)).getText().toString();
		assertTrue(asked, asked.equals("Macarena") || asked.equals("Despacito"));

		ViewGroup list = GamesTest.openGames(home).findViewById(R.id.game_list_lyt);
		assertEquals("Adivina la palabra de la carta", ((TextView) list.getChildAt(0).findViewById(R.id.game_list_txttens)).getText().toString());
	}

	@Test
	public void unreachableRecordsStillOpenHomeAfterTheTimer() throws Exception {
		Host.prepare();
		String port = System.getProperty("http.proxyPort");
		// Nothing listens on port 1 of the proxy, so every request fails to connect.
		System.setProperty("http.proxyPort", "1");
		try {
			assertTrue(Host.launch().get() instanceof Home_Act);
		} finally {
			// Restored so later tests in this JVM reach the server again.
			System.setProperty("http.proxyPort", port);
		}
		// The 18 local = 0 rows show questions are stored even though no download succeeded.
		assertEquals(18, count("SELECT count(*) FROM Questions WHERE local = 0"));
	}

	@Test
	public void failedQuestionPagesKeepTheStoredQuestions() throws Exception {
		// AsyncTasks wait on a paused executor, so QUESTION_URL can be changed between the first
		// batch of tasks and the next.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		Host.prepare();
		Host.start(app.getPackageManager().getLaunchIntentForPackage("com.welvodex"));
		tasks.runAll();
		Host.idle(0);
		// After the first batch has set QUESTION_URL, it is pointed at a path under which the
		// question pages are expected to fail.
		Constant.QUESTION_URL = "http://www.quizrecords.example/XML/Android/Masquerade/missing/Questions";
		tasks.runAll();
		Host.idle(0);
		assertEquals(Home_Act.class.getName(), Host.awaitStarted(0).getComponent().getClassName());
		assertEquals(18, count("SELECT count(*) FROM Questions WHERE local = 0"));
		// 36 rows in all: the stored questions stay when the pages fail.
		assertEquals(36, count("SELECT count(*) FROM Questions"));
	}
}
