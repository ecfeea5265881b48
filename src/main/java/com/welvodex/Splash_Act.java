/*
 * Shows the splash screen while deciding whether the stored questions for the current locale must
 * be refreshed from the web. On launch it resets the database when the installed version changes,
 * counts the stored questions into Count and starts CheckTotal, which reads a remote record list
 * to set page, total and Constant.QUESTION_URL. A timer opens Home once Count equals total or the
 * device is offline. If the counts differ, CheckTotal cancels the timer and DownloadQuestion
 * fetches every page, replaces the stored questions and opens Home.
 */
package com.welvodex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.welvodex.database.databasehelper;
import com.welvodex.util.Constant;
import com.welvodex.util.MyLocal;
import com.welvodex.util.Question;
import com.welvodex.util.WebAPIRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Splash_Act extends Main_Act
{
	   /**
	    * Number of questions stored for the current locale, read once in onCreate.
	    */
	   private int Count = 0;

	   private databasehelper db;
	   /**
	    * Question count from the matching remote record. It starts at 0 until CheckTotal sets it,
	    * and becomes Count when no record list was fetched.
	    */
	   private int total=0;
	   private MyLocal myLocal;
	   private Timer timer;

	    
	    @Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.splash);
	    	
	    	myLocal=getMyLocal();
	    	db=new databasehelper(getApplicationContext());
	    	
	    	try 
	    	{
	    	    // code to get the versionName
	    		SharedPreferences settings;
	    		settings = this.getSharedPreferences("Masquerade", Context.MODE_PRIVATE);
	    		
	    	    String version = settings.getString("app_version", "");
	    	    String newVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
	    	    
	    	    // The database is deleted only when the stored version name differs from the
	    	    // installed one. The new name is then saved, so this happens once per version.
	    	    if (!version.equalsIgnoreCase(newVersion)) 
	    	    {
	    	        // code to check if the app is new | first run with this versionName
	    	    	db.db_delete();
		    	    
	    	    	// code to store the latest versionName
	    	    	SharedPreferences.Editor edt = settings.edit();
					edt.putString("app_version", newVersion);
					edt.commit();
	    	    }
	    	    // Runs on every launch, after any deletion. Any exception in this block is only
	    	    // printed, and startup continues.
	    	    db.createDataBase();
	    	    
	    	} 
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    	
	    	
	    	Count = db.getTotalQue(myLocal.local);
	    	
	    	// The chime releases its own player when it finishes.
	    	MediaPlayer mplayer = MediaPlayer.create(Splash_Act.this, R.raw.chime);
			mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{
					mp.release();
				}
			});
			mplayer.start();
	    	
	    	new CheckTotal().execute("");
	    	timer = new Timer();
	        // Runs on a background thread: first check after 5000 ms, then every 1000 ms. For
	        // example, with Count 200 it waits while total is unset, and opens Home at the next
	        // tick once CheckTotal sets total to 200.
	        timer.schedule(new TimerTask()
	        {
	            public void run()
	            {
	            	if(Count==total || !isOnline())
	            	{
	            		// Cancelling before leaving stops later ticks from starting Home again.
	            		timer.cancel();
	            		Intent intent = new Intent(Splash_Act.this, Home_Act.class);
	            		startActivity(intent);
	                
	            		finish();
	            	}
	            }
	        }, 5000, 1000);
	    	
	    }
	    
	    /**
	     * Number of question pages for the locale, set by CheckTotal. While it is 0,
	     * DownloadandSave fetches nothing.
	     */
	    private int page=0;
	
    /**
     * Fetches pages 1 to page from QUESTION_URL plus the page number and ".xml". For example, page
     * 3 requests ...1.xml, ...2.xml and ...3.xml. A page that returns null is skipped. Runs on
     * DownloadQuestion's background thread.
     */
    public void DownloadandSave()
    {
    	 WebAPIRequest webAPIRequest = new WebAPIRequest();
    	 boolean deleted = false;
    	 
    	 for(int i=1;i<=page;i++)
    	 {
	    	Document response=webAPIRequest.performGet_XML(Constant.QUESTION_URL+i+".xml");
	    	Element nodeelement = null;
			
			if (response != null)
			{
				// the stored questions go only once a page has come to replace them
				if (!deleted)
				{
					db.deleteQuestion(myLocal.local);
					deleted = true;
				}
				// Each page must have a "Questions" element whose "Question" children are
				// converted and inserted one by one.
				Element root = (Element) response.getElementsByTagName("Questions").item(0);
				NodeList nlistquestion = root.getElementsByTagName("Question");
				
				for (int i1 = 0; i1 < nlistquestion.getLength(); i1++)
				{
					nodeelement = (Element) nlistquestion.item(i1);
					Question question = setNodeToquestion(nodeelement);
					db.Insert_Que(question);
				}
			}
    	 }
    }
    
	 /**
	  * Returns true only when an active network exists and reports itself connecting or connected,
	  * available and connected. It is called from the timer thread and from CheckTotal's
	  * background thread.
	  */
	 public boolean isOnline()
	 {
		 ConnectivityManager cm = (ConnectivityManager) getSystemService(
		      Context.CONNECTIVITY_SERVICE);
		 NetworkInfo netInfo = cm.getActiveNetworkInfo();
		 if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
		 {
		    return true;
		 }
		 return false;
	}
	 
	 /**
	  * Builds a Question from a node's questiontext and category, tagged with the current locale.
	  * If reading throws, category is set to 0 and any fields not yet assigned keep their
	  * defaults.
	  */
	 public Question setNodeToquestion(Element nodeelement)
	 {
		
		Question question = new Question();
		WebAPIRequest webAPIRequest = new WebAPIRequest();
		
		try 
		{
			question.questiontext = webAPIRequest.getValueFromNode(nodeelement,"questiontext");
			question.category=  Constant.parseIntValue(webAPIRequest.getValueFromNode(nodeelement, "category"));
			question.local=myLocal.local;
		} 
		 
		catch (Exception e) 
		{
			question.category=0;
		}
	
		return question;
	}

	 /**
	  * Runs only after CheckTotal has cancelled the timer, so in that case it is the path to Home.
	  */
	 private class DownloadQuestion extends AsyncTask<String, Void, String>
	 {
		 ProgressDialog pd;
		
			@Override
			protected void onPreExecute()
			{
				pd = ProgressDialog.show(Splash_Act.this, "", "Please wait. Loading latest questions...",true, false);
				// This overrides the false passed to show, so the user can dismiss the dialog. The
				// download and the move to Home continue regardless.
				pd.setCancelable(true);
				pd.getWindow().setGravity(Gravity.BOTTOM);
				
				super.onPreExecute();
			}
		
			@Override
			protected String doInBackground(String... params)
			{
				DownloadandSave();
				return "";
				
			}
		
			@Override
			protected void onPostExecute(String a)
			{
				// The dialog may already be gone if the user cancelled it.
				if (pd != null && pd.isShowing()) {
	                pd.dismiss();
	            }
				
				Intent inte = new Intent(Splash_Act.this, Home_Act.class);
        		startActivity(inte);
        		
        		finish();
			}
		
		}
	 
	 private class CheckTotal extends AsyncTask<String, Void, String>
	 {
		 WebAPIRequest webAPIRequest;
		 Document response;

			@Override
			protected void onPreExecute()
			{
				webAPIRequest = new WebAPIRequest();

				super.onPreExecute();
			}
		
			@Override
			protected String doInBackground(String... params)
			{
				// When offline, response stays null and onPostExecute takes the else branch.
				if(isOnline())
				{
					response=webAPIRequest.performGet_XML("http://www.quizrecords.example/XML/Android/Masquerade/MasqueradeRecords_v2.xml");
				}
				return "";
				
			}
		
			@Override
			protected void onPostExecute(String a)
			{
				if(response!=null)
				{
					Element nodeelement = null;
					Element root = (Element) response.getElementsByTagName("records").item(0);
					NodeList nlistrecord = root.getElementsByTagName("record");
					
					int n=nlistrecord.getLength();
					// Records are matched by comparing myLocal.name case-insensitively with each
					// record's "local" value. If several records match, the last one wins. If none
					// match, page and total stay 0 and QUESTION_URL keeps its value.
					for (int i = 0; i < n; i++)
					{
						nodeelement = (Element) nlistrecord.item(i);
						
						String l=webAPIRequest.getValueFromNode(nodeelement,"local");
						if(myLocal.name.equalsIgnoreCase(l))
						{
							page=Constant.parseIntValue(webAPIRequest.getValueFromNode(nodeelement,"pages"));
							// A static field shared with DownloadandSave, which builds its page
							// URLs from it.
							Constant.QUESTION_URL=webAPIRequest.getValueFromNode(nodeelement,"path");
							Log.i("xml =====", page+"        "+Constant.QUESTION_URL);
							
							total=Constant.parseIntValue(webAPIRequest.getValueFromNode(nodeelement,"noofquestion"));
							Log.i("Total=========",total+"");
						}
					}
					
		    		 // For example, Count 120 and total 150 start a download. With no matching
		    		 // record, total stays 0, so a nonzero Count starts a download of zero pages,
		    		 // which deletes nothing and then opens Home.
		    		 if(Count!=total)
			    		{
			    			// The timer is cancelled first so it cannot open Home while the
			    			// download runs.
			    			timer.cancel();
			    			new DownloadQuestion().execute("");
			    		}
				}
				else
				{
					// nothing to compare with: the stored questions stay and the timer opens Home
					total=Count;
				}
				
			}
		
	 }
}
