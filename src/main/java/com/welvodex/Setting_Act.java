/*
 * Lets the player turn sound on or off and pick one of three countdown sounds and one of three
 * out-of-time sounds. The choices live in fields while the screen is open. Each pick plays a
 * preview through one shared MediaPlayer and moves a tick image. The fields are written to the
 * "Masquerade" preferences only in onDestroy.
 */
package com.welvodex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

public class Setting_Act extends Activity {

	 /**
	  * The single preview player. Each click handler stops and releases it before creating the
	  * next one, and onDestroy releases the last. A preview is not released when it finishes, so
	  * it is held until then.
	  */
	 MediaPlayer mplayer;
	 private SharedPreferences pref_settings;
	 CheckBox chksound_onoff;
	 /**
	  * Countdown choice, saved as "CS": 0 is beat, 1 is clock, 2 is frog.
	  */
	 private int countdn_sound;
	 /**
	  * Out-of-time choice, saved as "OS": 0 is ahoohgah, 1 is alarm, 2 is bell.
	  */
	 private int outoftime_sound;
	 /**
	  * Tick images, one per choice. The CS images follow countdn_sound and the OS images follow
	  * outoftime_sound, and for values 0 to 2 exactly one in each group is visible.
	  */
	 ImageView imgCS0,imgCS1,imgCS2,imgOS0,imgOS1,imgOS2;
	 /**
	  * Holds only the loaded value; onDestroy saves the checkbox state instead.
	  */
	 boolean sound_onoff ;

	 
	    @Override
	    protected void onDestroy()
	    {
	    	super.onDestroy();
	    	
	    	// Saving happens only here, so picks made on this screen are not stored until the
	    	// activity is destroyed. commit writes synchronously.
	    	SharedPreferences.Editor edt = pref_settings.edit();
	    	edt.putBoolean("sound", chksound_onoff.isChecked());
	    	edt.putInt("CS", countdn_sound);
	    	edt.putInt("OS", outoftime_sound);
	    	
	    	edt.commit();
	    	
	    	if(mplayer!=null)
	    	{
	    		mplayer.release();
	    	}
    	}
	    
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.setting);

	        
	        // Splash_Act opens the same preferences file to track the app version.
	        pref_settings = this.getSharedPreferences("Masquerade", Context.MODE_PRIVATE);

        	// With nothing saved yet, both choices default to index 0 and sound defaults to off.
        	countdn_sound=pref_settings.getInt("CS", 0);
        	outoftime_sound=pref_settings.getInt("OS", 0);

        	sound_onoff=pref_settings.getBoolean("sound", false);
        	
            chksound_onoff = (CheckBox) findViewById(R.id.setting_chk_playsound);
			chksound_onoff.setChecked(sound_onoff);
	        
    		imgCS0=(ImageView)findViewById(R.id.setting_imgtick0);
    		imgCS1=(ImageView)findViewById(R.id.setting_imgtick1);
    		imgCS2=(ImageView)findViewById(R.id.setting_imgtick2);
    		
    		imgOS0=(ImageView)findViewById(R.id.setting_imgtick3);
    		imgOS1=(ImageView)findViewById(R.id.setting_imgtick4);
    		imgOS2=(ImageView)findViewById(R.id.setting_imgtick5);
    		
    		// Every tick is hidden first so that a stored value outside 0 to 2, which matches no
    		// case below, leaves no tick showing.
    		imgCS0.setVisibility(View.INVISIBLE);
			imgCS1.setVisibility(View.INVISIBLE);
			imgCS2.setVisibility(View.INVISIBLE);
			
			imgOS0.setVisibility(View.INVISIBLE);
			imgOS1.setVisibility(View.INVISIBLE);
			imgOS2.setVisibility(View.INVISIBLE);
			
    		switch(countdn_sound)
   			{
		   		case 0:
		   			imgCS0.setVisibility(View.VISIBLE);
					imgCS1.setVisibility(View.INVISIBLE);
					imgCS2.setVisibility(View.INVISIBLE);
		   		
		   				break;
		   		case 1:
		   			imgCS0.setVisibility(View.INVISIBLE);
					imgCS1.setVisibility(View.VISIBLE);
					imgCS2.setVisibility(View.INVISIBLE);
		   		
		   				break;
		   		case 2:
		   			imgCS0.setVisibility(View.INVISIBLE);
					imgCS1.setVisibility(View.INVISIBLE);
					imgCS2.setVisibility(View.VISIBLE);
		   		
		   				break;
   			}
    		
    		switch(outoftime_sound)
   			{
		   		case 0:
		   			imgOS0.setVisibility(View.VISIBLE);
		   			imgOS1.setVisibility(View.INVISIBLE);
		   			imgOS2.setVisibility(View.INVISIBLE);
		   				break;
		   		case 1:
		   			imgOS0.setVisibility(View.INVISIBLE);
		   			imgOS1.setVisibility(View.VISIBLE);
		   			imgOS2.setVisibility(View.INVISIBLE);
		   				break;
		   		case 2:
		   			imgOS0.setVisibility(View.INVISIBLE);
		   			imgOS1.setVisibility(View.INVISIBLE);
		   			imgOS2.setVisibility(View.VISIBLE);
		   				break;
   			}
    		
    		// The home button gives a 30 ms vibration and finishes the activity, and onDestroy
    		// then saves the choices.
    		Button btn_home=(Button)findViewById(R.id.setting_btn_home);
            btn_home.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v)
    			{
    				Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
  				    vibrator.vibrate(30);
  				    
    				finish();
    					
    					
    			}
    		});
  
	    }
	    
	    
	    /**
	     * Not called from this class's code. A public method taking a View is the form that a
	     * layout's android:onClick attribute needs. Selects countdown sound 0.
	     */
	    public void Beat_Click(View view)
	    {
	    	countdn_sound=0;
	    	if(mplayer!=null)
			{
	    		// Stopping and releasing the previous preview keeps only one sound playing and
	    		// frees its resources before the field is overwritten.
	    		mplayer.stop();
	    		mplayer.release();
			}
			
			// MediaPlayer.create returns null on failure. In that case nothing plays, but the
			// choice and tick still change, and later handlers skip the release because mplayer is
			// null.
			mplayer = MediaPlayer.create(Setting_Act.this, R.raw.beat);
			
			if (mplayer != null)
            {
                mplayer.start();
            }
			
			imgCS0.setVisibility(View.VISIBLE);
			imgCS1.setVisibility(View.INVISIBLE);
			imgCS2.setVisibility(View.INVISIBLE);
	    }
	 
	    /**
	     * Same steps as Beat_Click, for countdown sound 1.
	     */
	    public void Clock_Click(View view)
	    {
	    	countdn_sound=1;
	    	if(mplayer!=null)
			{
	    		mplayer.stop();
	    		mplayer.release();
			}
			
			mplayer = MediaPlayer.create(Setting_Act.this, R.raw.clock);
			
			if (mplayer != null)
            {
                mplayer.start();
            }
			
			imgCS0.setVisibility(View.INVISIBLE);
			imgCS1.setVisibility(View.VISIBLE);
			imgCS2.setVisibility(View.INVISIBLE);
			
	    }
	 
	    /**
	     * Same steps, for countdown sound 2.
	     */
	    public void Frog_Click(View view)
	    {
	    	
	    	countdn_sound=2;
	    	if(mplayer!=null)
			{
	    		mplayer.stop();
	    		mplayer.release();
			}
			
			mplayer = MediaPlayer.create(Setting_Act.this, R.raw.frog);
			
			if (mplayer != null)
            {
                mplayer.start();
            }
			
			imgCS0.setVisibility(View.INVISIBLE);
			imgCS1.setVisibility(View.INVISIBLE);
			imgCS2.setVisibility(View.VISIBLE);
	    }
	 
	    
	    /**
	     * Selects out-of-time sound 0. The field is set after playback starts, which gives the
	     * same result as the other handlers.
	     */
	    public void AhOohGah_Click(View view)
	    {	    	
	    	if(mplayer!=null)
			{
	    		mplayer.stop();
	    		mplayer.release();
			}
			
			mplayer = MediaPlayer.create(Setting_Act.this, R.raw.ahoohgah);

			if (mplayer != null)
            {
                mplayer.start();
            }

			outoftime_sound=0;
			imgOS0.setVisibility(View.VISIBLE);
			imgOS1.setVisibility(View.INVISIBLE);
			imgOS2.setVisibility(View.INVISIBLE);
			
	    }
	 
	    /**
	     * Same steps, for out-of-time sound 1.
	     */
	    public void Alarm_Click(View view)
	    {
	    	outoftime_sound=1;
	    	if(mplayer!=null)
			{
	    		mplayer.stop();
	    		mplayer.release();
			}
			
			mplayer = MediaPlayer.create(Setting_Act.this, R.raw.alarm);
			
			if (mplayer != null)
            {
                mplayer.start();
            }
			
			imgOS0.setVisibility(View.INVISIBLE);
			imgOS1.setVisibility(View.VISIBLE);
			imgOS2.setVisibility(View.INVISIBLE);
	    }
	 
	    /**
	     * Same steps, for out-of-time sound 2.
	     */
	    public void Bell_Click(View view)
	    {
	    	outoftime_sound=2;
	    	if(mplayer!=null)
			{
	    		mplayer.stop();
	    		mplayer.release();
			}
			
			mplayer = MediaPlayer.create(Setting_Act.this, R.raw.bell);
			
			if (mplayer != null)
            {
                mplayer.start();
            }
			
			imgOS0.setVisibility(View.INVISIBLE);
			imgOS1.setVisibility(View.INVISIBLE);
			imgOS2.setVisibility(View.VISIBLE);
	    }
	    
}
