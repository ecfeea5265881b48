/*
 * Walks the app from its launcher activity through every screen it opens by itself, printing each
 * screen's class and its visible views, with no assertions. The walk ends when no new activity
 * starts within ten seconds.
 */
package com.welvodex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: opens the launcher activity of the manifest and each screen it asks for, and prints them. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Host.prepare();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.welvodex");
		while (intent != null) {
			Activity screen = Host.start(intent).get();
			System.out.println("== " + screen.getClass().getSimpleName());
			print(screen.findViewById(android.R.id.content));
			intent = Host.awaitStarted(10000);
		}
	}

	private static void print(View view) {
		// Hidden views are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id print just their class name.
		String name = view.getClass().getSimpleName() + (view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId()));
		if (view instanceof TextView) {
			System.out.println(name + ": " + ((TextView) view).getText());
		} else if (view instanceof ImageButton) {
			// Image buttons carry no text, so their tag is printed when set.
			System.out.println(name + (view.getTag() == null ? "" : ": " + view.getTag()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
