package com.welvodex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part that a device does for the app: the server, media info, the looper, starting screens. */
public class Host {

	public static void prepare() throws Exception {
		StubServer.start();
		// Robolectric decodes no audio: every data source gets a one-second clip.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Starts the app from its launcher activity and returns the screen that the splash opens. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		prepare();
		start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.welvodex"));
		return start(awaitStarted(15000));
	}

	/** Idles the main looper while the app's Timers and AsyncTasks run, until the app starts an activity. */
	public static Intent awaitStarted(long millis) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + millis;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			idle(20);
		}
		return intent;
	}

	public static void idle(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the intent names, as the system would. */
	public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}
}
