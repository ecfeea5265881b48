/*
 * Detail screen for one game, filled from the DESCRIPTION, WEBLINK, MARKETLINK and GAMENAME extras
 * that Game_Act sets. The description goes into a text view and the name onto the title button.
 * GameinfoEvent then wires the back, store and website buttons, each giving a 30 ms vibration
 * first.
 */
package com.welvodex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Gameinfo_Act extends Activity {
	
	/* Controls */
	TextView txtdes;
	Button btn_back,btn_cheatwell;
	Button btn_mkt;
	
	/**
	 * Overwritten in onCreate by the intent extras; an absent extra yields null.
	 */
	String des = "",weblink="",market="",name="";
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.game_info);   
		
		des = getIntent().getStringExtra("DESCRIPTION");  
		weblink = getIntent().getStringExtra("WEBLINK");  
		market = getIntent().getStringExtra("MARKETLINK");
		name = getIntent().getStringExtra("GAMENAME");
		
		txtdes = (TextView) findViewById(R.id.gameinfo_txtdec);
		txtdes.setText(des);
		btn_back  = (Button) findViewById(R.id.gameinfo_back); 
		
		Button btn_title = (Button) findViewById(R.id.gameinfo_title);
		btn_title.setText(name);
		
		btn_mkt = (Button) findViewById(R.id.gameinfo_mkt); 
		btn_cheatwell = (Button) findViewById(R.id.gameinfo_cheatwell); 

		GameinfoEvent();
	}
	   
	/**
	 * Must run after the buttons are found in onCreate, since it sets listeners on those fields.
	 */
	private void GameinfoEvent() {

		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Vibrator vibe= (Vibrator) getSystemService (Context.VIBRATOR_SERVICE) ;
				vibe. vibrate( 30);	
				finish();
			}
		});
		
		btn_mkt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Vibrator vibe= (Vibrator) getSystemService (Context.VIBRATOR_SERVICE) ;
				vibe. vibrate( 30);		
				// The market string is opened with ACTION_VIEW by whichever app handles that URI.
				Uri uri = Uri.parse(market);
				Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(myIntent);
				} catch (ActivityNotFoundException e) {
					// no market link, or nothing on the device opens it
				}
				
			}
		});

		btn_cheatwell.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Vibrator vibe= (Vibrator) getSystemService (Context.VIBRATOR_SERVICE) ;
				vibe. vibrate( 30);		
				
				// The website is shown inside WebSite_Act rather than in an outside browser, with
				// the link passed on as WEBLINK.
				Intent myIntent = new Intent(Gameinfo_Act.this,WebSite_Act.class);
				myIntent.putExtra("WEBLINK", weblink);
				startActivity(myIntent);
				
			}
		});
		 
	}

}
