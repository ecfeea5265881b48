/*
 * Home screen that starts a quiz for a chosen category with a chosen time limit, resumes a saved
 * quiz, or opens the games, rules and settings screens. Saved-quiz state lives in the "Masquerade"
 * preferences under the Constant.RE keys. Starting a new category clears it, and the restore
 * button is enabled only while a saved question is present. When started without a connection it
 * warns, and closes only if the local database holds no questions for the current language.
 */
package com.welvodex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.welvodex.database.databasehelper;
import com.welvodex.util.Constant;
import com.welvodex.util.MyLocal;

public class Home_Act extends Main_Act {

	// View
	ImageButton btnfilm, btneasy, btnhard, btnmedium, btnmusic,btntheater;
	ImageButton  btnsetting1, btnrules1, btngames1,btnrestore1;
	LinearLayout btnsetting, btnrules, btngames,btnrestore;
	RadioButton btn90,btn60,btn30;
	/**
	 * Time limit picked by the radio buttons and parsed from the clicked button's tag;
	 * btn60.performClick at the end of onCreate sets the default.
	 */
	int time=0;
	databasehelper db;
	private MyLocal myLocal;
	SharedPreferences settings; 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens an exit confirmation instead of leaving at once.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dialog_message(getResources().getString(R.string.app_exit));
		}
		// back key is passed on as a different key code so the exit dialog decides
		return super.onKeyDown(KeyEvent.KEYCODE_SOFT_LEFT, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home); 

		myLocal =  getMyLocal();
		settings = getSharedPreferences("Masquerade", MODE_PRIVATE);
		db = new databasehelper(getApplicationContext());
		
		// When offline, OK closes this screen only if getTotalQue finds no questions for the
		// language index (0 English, 1 Spanish), so stored questions still allow play.
		if(!Constant.isOnline(getApplicationContext())){
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Internet connection");
			alertDialog.setIcon(R.drawable.icon); 
			alertDialog.setMessage("Internet connection not available.");
			alertDialog.setButton("OK",  new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int id) {
					if(db.getTotalQue(myLocal.local)<=0)
					{
						finish(); 
					}
					
				}
			});
			alertDialog.show();
			
		}
		
		btnfilm = (ImageButton) findViewById(R.id.home_btnfilm);
		btneasy = (ImageButton) findViewById(R.id.home_btnesay);
		btnhard = (ImageButton) findViewById(R.id.home_btnhard);
		btnmedium = (ImageButton) findViewById(R.id.home_btnmideam);
		btnmusic = (ImageButton) findViewById(R.id.home_btnmusic);
		btntheater = (ImageButton) findViewById(R.id.home_btntheater);
	
		
		btn90 = (RadioButton) findViewById(R.id.home_btn_90); 
		btn60 = (RadioButton) findViewById(R.id.home_btn_60); 
		btn30 = (RadioButton) findViewById(R.id.home_btn_30); 
		btn90.setOnClickListener(new lytclick());
		btn60.setOnClickListener(new lytclick());
		btn30.setOnClickListener(new lytclick());
		

		btnsetting1 = (ImageButton) findViewById(R.id.home_btn_settings);
		btnrules1 = (ImageButton) findViewById(R.id.home_btn_rules);
		btngames1 = (ImageButton) findViewById(R.id.home_btn_games);
		btnrestore1 = (ImageButton) findViewById(R.id.home_btn_restore);
		btngames1.setOnClickListener(new lytclick());
		btnrestore1.setOnClickListener(new lytclick());
		btnrules1.setOnClickListener(new lytclick());
		btnsetting1.setOnClickListener(new lytclick());

		btnfilm.setOnClickListener(new lytclick());
		btneasy.setOnClickListener(new lytclick());
		btnhard.setOnClickListener(new lytclick());
		btnmedium.setOnClickListener(new lytclick());
		btnmusic.setOnClickListener(new lytclick());
		btntheater.setOnClickListener(new lytclick());
		
		btnsetting = (LinearLayout) findViewById(R.id.home_settings);
		btnrules = (LinearLayout) findViewById(R.id.home_rules);
		btngames = (LinearLayout) findViewById(R.id.home_games);
		btnrestore = (LinearLayout) findViewById(R.id.home_restore);
		// An empty saved question means there is nothing to restore; onResume repeats this check
		// on each return.
		if(settings.getString(Constant.REQuestion, "").length()<=0)
		{
			btnrestore1.setEnabled(false);
		}
		else
		{
			btnrestore1.setEnabled(true);
		}
		// Runs the listener as a real click would, so time starts as the 60 button's tag value
		// rather than 0.
		btn60.performClick();
	}

	/**
	 * One listener shared by all the buttons, dispatching on which view was clicked.
	 */
	private class lytclick implements View.OnClickListener {

		public void onClick(View v) {
			if (v == btnfilm || v == btneasy || v == btnhard || v == btnmedium
					|| v == btnmusic || v==btntheater) {
				// A new game discards any saved progress before Question_Act starts; the category
				// button's tag is passed on as the image name.
				SharedPreferences.Editor edit = settings.edit();
				edit.putString(Constant.REQuestion, "");
				edit.putString(Constant.REimagname, "");
				edit.putInt(Constant.RETime, 0);
				edit.commit();
				  
				Intent intent = new Intent(Home_Act.this, Question_Act.class);
				intent.putExtra("imagename", v.getTag().toString());
				intent.putExtra("time",time);
				startActivity(intent);

			} else if (v == btngames || v==btngames1) {
				Intent intent = new Intent(Home_Act.this, Game_Act.class);
				startActivity(intent);
				
			}else if(v == btnrestore || v==btnrestore1){
				// Restores only when the saved question is longer than one character, passing back
				// the saved image name and time with the restore flag set.
				if(settings.getString(Constant.REQuestion, "").length()>1){
				Intent intent = new Intent(Home_Act.this, Question_Act.class);
				intent.putExtra("imagename", settings.getString(Constant.REimagname, ""));
				intent.putExtra("time",settings.getInt(Constant.RETime, 0));
				intent.putExtra("restore", true);
				startActivity(intent);
				}
			}else if (v == btnrules || v==btnrules1) {
				Intent intent = new Intent(Home_Act.this, Rules_Act.class);
				startActivity(intent);
			}else if (v == btnsetting || v==btnsetting1) {
				Intent intent = new Intent(Home_Act.this, Setting_Act.class);
				startActivity(intent);
			}else if(v==btn90 || v==btn60 || v==btn30)
			{
				time = Integer.parseInt(v.getTag().toString());
			}
		}
	}
	
	/**
	 * Yes closes this activity; No only dismisses the dialog.
	 */
	public void dialog_message(String msg){
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.app_name));
		alertDialog.setIcon(R.drawable.exit);
		alertDialog.setMessage(msg);
		alertDialog.setButton(getResources().getString(R.string.app_exit_yes),  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
		alertDialog.setButton2(getResources().getString(R.string.app_exit_no),  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
			}
		});
		alertDialog.show();
	}
	
	@Override
	protected void onResume() {
		
		// Checked again on every resume, so a saved question written or cleared while another
		// screen was in front is reflected here.
		if(settings.getString(Constant.REQuestion, "").length()<=0)
		{
			btnrestore1.setEnabled(false);
		}
		else
		{
			btnrestore1.setEnabled(true);
		}
		super.onResume(); 
	}
}
