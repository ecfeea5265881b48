/*
 * Runs one timed question round. The screen shows an image chosen from the incoming name. A tap on
 * the play button starts a looping countdown sound and a once-a-second countdown, and a two-step
 * 3D flip of the image area swaps between the question text and a tap prompt. A java.util.Timer
 * fires off the UI thread and hands each tick to setTimertext, which makes every state change on
 * the UI thread. The gesture callbacks, the tick and the home button share flag, flip, fliptime
 * and FinalTime. The home button saves the question and remaining time to preferences, so a later
 * launch with restore can show them again.
 */
package com.welvodex;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvodex.database.databasehelper;
import com.welvodex.util.Constant;
import com.welvodex.util.DateUtils;
import com.welvodex.util.MyLocal;
import com.welvodex.util.Question;
import com.welvodex.util.Rotate;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Question_Act extends Main_Act implements GestureDetector.OnGestureListener {

	public GestureDetector detector;
	private LinearLayout imgtitle;

	private Timer timer;
	/**
	 * Seconds left. It starts equal to time and drops by one per tick while flag is false; a tick
	 * that finds it at 1 ends the round.
	 */
	private int FinalTime;
	/**
	 * flag is true while the countdown is stopped, either before the first tap or after a double
	 * tap. flip is true while a tap has turned the question into view and a flip back is still
	 * pending.
	 */
	private boolean flag = true, flip = false;
	private Button btnplay;
	private Button btnhome1;
	private String imagname;
	/**
	 * Starting seconds from the time extra; FinalTime == time marks a countdown that has not
	 * ticked yet.
	 */
	private int time;
	private Question question;
	private TextView txtQuestion;
	private databasehelper db;
	private int cat;
	private SharedPreferences settings;
	/**
	 * True when the screen is reopened from saved preferences. Then only the saved text and time
	 * are shown: no question is loaded, no timer runs and no gestures are attached.
	 */
	private boolean restore;
	private MediaPlayer mplayer, mplayerend;
	private boolean playsound;
	private int doubleclik = 0;

	private int countdn, countdn_sound, outoftime, outoftime_sound;

	private int[] Color = { 0xFFFFC100, 0xFF6600CC, 0xFFFE860C, 0xFF52A128,
			0xFF0083D7, 0xFFE20A16 };

	private MyLocal myLocal;
	private int fliptime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Passing the back key on as soft-left means the superclass handling sees
		// KEYCODE_SOFT_LEFT instead of KEYCODE_BACK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyCode = KeyEvent.KEYCODE_SOFT_LEFT;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);

		myLocal = getMyLocal();
		settings = getSharedPreferences("Masquerade", MODE_PRIVATE);

		Bundle b = getIntent().getExtras();

		if (b != null) {
			imagname = b.getString("imagename");
			restore = b.getBoolean("restore", false);
			time = b.getInt("time", 0);
		}

		imgtitle = (LinearLayout) findViewById(R.id.lytimage);
		btnplay = (Button) findViewById(R.id.que_btn_play);
		btnhome1 = (Button) findViewById(R.id.que_btnhome);
		btnhome1.setOnClickListener(new buttonclick());
		txtQuestion = (TextView) findViewById(R.id.que_txtque);

		// The imagename extra is expected as name~number. The lower-cased part before the tilde
		// names the drawable, and the part after it is parsed below as the category, so "abc~3"
		// gives drawable abc and category 3. getIdentifier returns 0 for an unknown name, and an
		// OutOfMemoryError is swallowed so the screen still opens without the image.
		try {

			int res = getResources()
					.getIdentifier(
							"com.welvodex"
									+ ":drawable/"
									+ imagname.toLowerCase().split("~")[0],
							null, null);
			imgtitle.setBackgroundResource(res);
		} catch (OutOfMemoryError E) {

		}

		if (restore) {
			txtQuestion.setText(settings.getString(Constant.REQuestion, ""));
			btnplay.setText(String.valueOf(time));
			btnplay.setBackgroundResource(R.drawable.redtimer);
		} else {

			imgtitle.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
			btnplay.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return detector.onTouchEvent(event);
				}
			});
			// The touch listener above reads detector only when a touch arrives, so creating the
			// detector after it still works.
			detector = new GestureDetector(this, this);
			detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return false;
				}

				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}

				public boolean onDoubleTap(MotionEvent e) {
					// Stop the countdown and replace the player for the next start
					flag = true;
					btnplay.setBackgroundResource(R.drawable.redtimer);
					btnplay.setTextColor(android.graphics.Color.WHITE);
					btnhome1.setBackgroundResource(R.drawable.iconhome_selector);
					btnhome1.setEnabled(true);
					// Only an existing player is recreated, so the next tap that restarts the
					// countdown prepares and starts a fresh player with the chosen sound.
					if (mplayer != null) {
						mplayer.pause();
						mplayer.release();
						mplayer = MediaPlayer.create(Question_Act.this,
								countdn_sound);
					}

					return false;
				}
			});

			playsound = settings.getBoolean("sound", false);
			countdn = settings.getInt("CS", 0);
			outoftime = settings.getInt("OS", 0);

			// CS and OS are expected to hold 0 to 2; any other stored value leaves the sound id at
			// 0.
			switch (countdn) {
			case 0:
				countdn_sound = R.raw.beat;
				break;
			case 1:
				countdn_sound = R.raw.clock;
				break;
			case 2:
				countdn_sound = R.raw.frog;
				break;

			}

			switch (outoftime) {
			case 0:
				outoftime_sound = R.raw.ahoohgah;
				break;
			case 1:
				outoftime_sound = R.raw.alarm;
				break;
			case 2:
				outoftime_sound = R.raw.bell;
				break;

			}

			db = new databasehelper(getApplicationContext());
			cat = Integer.parseInt(imagname.toLowerCase().split("~")[1]);
			// The question is kept for the swap to position 2 and for saving when the home button
			// is pressed.
			question = db.getQuestion(cat, myLocal.local);

			Log.i("QUE_ID======", "" + question.questionid);
			txtQuestion.setText(question.questiontext);

			// Ticks begin one second after this call while flag is still true, so FinalTime stays
			// put until the first tap.
			FinalTime = time;
			Start_Timer();

		}

	}

	@Override
	protected void onDestroy() {
		// The Timer's thread keeps firing until cancelled, so it is stopped here along with both
		// players.
		if (timer != null)
			timer.cancel();
		if (mplayer != null)
			mplayer.release();
		if (mplayerend != null)
			mplayerend.release();
		super.onDestroy();
	}

	/**
	 * First half of a two-step flip. It turns the image area from start to end degrees around its
	 * centre in 500 ms; when that ends, DisplayNextView posts SwapViews, which changes the content
	 * and turns the rest of the way.
	 */
	private void applyRotation(int position, float start, float end) {
		// Find the center of the container
		final float centerX = imgtitle.getWidth() / 2.0f;
		final float centerY = imgtitle.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate rotation = new Rotate(start, end, centerX, centerY, 0.0f,
				false);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));

		imgtitle.startAnimation(rotation);

	}

	private void Start_Timer() {
		timer = new Timer();
		timer.schedule(new UpdateTimeTask(), 1000, 1000);
	}

	class UpdateTimeTask extends TimerTask {

		public void run() {

			// Runs on the Timer thread. The seconds field of the clock is extracted, but the
			// countdown relies only on the tick count, not on that value.
			String[] arrValues = DateUtils.now("hh:mm:ss'T'a").split("T");
			if (arrValues.length > 0) {
				String[] arrTimeValues = arrValues[0].split(":");
				setTimertext(arrTimeValues[2]);
			}
		}
	}

	public void setTimertext(String strValue) {
		runOnUiThread(new Runnable() {

			public void run() {

				// Checked on every tick before the decrement. With time 3, after the first tap the
				// ticks show 2 and 1, and the next tick ends the round and then shows 0.
				if (FinalTime == 1) {

					if (mplayer != null && playsound) {
						mplayer.pause();
						mplayer.reset();
					}

					if (playsound) {
						mplayerend = MediaPlayer.create(Question_Act.this,
								outoftime_sound);
						try {
							mplayerend.prepare();
						} catch (IllegalStateException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						mplayerend.start();
					}

					// Cancelling stops later ticks, but this run still falls through to the flip
					// and decrement steps below.
					if (timer != null) {
						timer.cancel();
					}
					// Flips to position 2 so the question is shown once time runs out.
					applyRotation(2, 0, 90);

					try {
						btnplay.setBackgroundResource(R.drawable.redtimer);
						btnhome1.setBackgroundResource(R.drawable.iconhome_selector);
					} catch (OutOfMemoryError E) {

					} finally {
						btnplay.setTextColor(android.graphics.Color.WHITE);
						btnplay.setEnabled(false);
						btnhome1.setEnabled(true);
					}
				}

				// After a tap on a started countdown, fliptime is 2, so the question stays visible
				// for two ticks before flipping back; fliptime keeps falling below zero while no
				// flip is pending, which is harmless because it is reset to 2 before flip becomes
				// true.
				if (fliptime == 0 && flip) {
					if (!flag) {
						// Position 1 swaps back to the tap prompt and clears flip. While the
						// countdown is paused, this check repeats on each tick with fliptime held
						// at 0.
						applyRotation(1, 0, 90);
					}

				} else {
					fliptime--;
				}

				if (!flag) {
					FinalTime--;
					btnplay.setText(String.valueOf(FinalTime));

				}

			}
		});

	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		// The position decides which view is shown after the first half of the
		// rotation
		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Post a runnable that swaps the views
			imgtitle.post(new SwapViews(mPosition));

		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	/**
	 * A tap while stopped starts the countdown. Then, if the countdown has not ticked yet, a new
	 * looping countdown player is created and the view flips to the prompt. Otherwise, unless a
	 * flip is already pending, the question flips into view and fliptime is set so the tick flips
	 * it back.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		if (flag) {
			flag = false;
			btnhome1.setBackgroundResource(R.drawable.homebtn_s);
			btnhome1.setEnabled(false);
			btnplay.setBackgroundResource(R.drawable.greentimer);
			btnplay.setTextColor(android.graphics.Color.BLACK);

			if (mplayer != null && playsound) {
				try {
					mplayer.prepare();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mplayer.setLooping(true);
				mplayer.start();
			}

		}

		if (FinalTime == time) {
			btnhome1.setBackgroundResource(R.drawable.homebtn_s);
			btnhome1.setEnabled(false);
			if (mplayer != null)
				mplayer.release();
			// MediaPlayer.create returns null when the sound cannot be loaded, hence the null
			// check that follows.
			mplayer = MediaPlayer.create(Question_Act.this, countdn_sound);

			if (mplayer != null && playsound) {
				try {
					mplayer.prepare();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mplayer.setLooping(true);
				mplayer.start();
			}

			applyRotation(1, 0, 90);

		} else if (flip == false) {
			fliptime = 2;
			flip = true;
			applyRotation(2, 0, 90);
		}
		return false;
	}

	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = imgtitle.getWidth() / 2.0f;
			final float centerY = imgtitle.getHeight() / 2.0f;
			Rotate rotation;

			// Positions 1 and 2 finish the flip from 270 to 360 degrees, so the view comes in from
			// the far side. Any other position turns back from 90 to 0 degrees and shows the image
			// again.
			if (mPosition == 1) {
				imgtitle.setVisibility(View.GONE);
				txtQuestion.setText(getResources()
						.getString(R.string.clicktimer));
				// Clearing flip here is what lets a later tap flip the question into view again.
				flip = false;

				rotation = new Rotate(270, 360, centerX, centerY, 0.0f, false);
			} else if (mPosition == 2) {
				imgtitle.setVisibility(View.GONE);
				txtQuestion.setText(question.questiontext);
				txtQuestion.setTextColor(android.graphics.Color.BLACK);
				rotation = new Rotate(270, 360, centerX, centerY, 0.0f, false);
			} else {
				imgtitle.setVisibility(View.VISIBLE);
				rotation = new Rotate(90, 0, centerX, centerY, 0.0f, false);
			}

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			imgtitle.startAnimation(rotation);

		}

	}

	private class buttonclick implements View.OnClickListener {

		public void onClick(View v) {

			if (v == btnhome1) {

				// In restore mode nothing is written, so the earlier saved values stay as they
				// were. commit writes synchronously before finish.
				if (!restore) {

					SharedPreferences.Editor se = settings.edit();
					se.putString(Constant.REQuestion, question.questiontext);
					se.putString(Constant.REimagname, imagname);
					se.putInt(Constant.RETime, FinalTime);
					se.commit();
				}
				if (mplayer != null && playsound) {
					mplayer.pause();
					mplayer.reset();
				}

				if (timer != null)
					timer.cancel();
				finish();

			}
		}
	};

}
