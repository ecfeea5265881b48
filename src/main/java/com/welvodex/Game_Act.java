/*
 * Shows a list of games fetched as XML over the network, each row with a name, a short description
 * and an icon loaded on its own thread. onCreate starts the LoadGames task. Its background step
 * fills arr_game through GetGameResponse and setNodeToGame, and its UI-thread step builds the rows
 * in SetGameResponse. Spanish text is picked when the device language is es. Tapping a row passes
 * its description, links and name to Gameinfo_Act.
 */
package com.welvodex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvodex.util.WebAPIRequest;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Game_Act extends Activity {

	/* Controls */
	LinearLayout lytGameList;
	
	/* Variables */
	WebAPIRequest webAPIRequest = new WebAPIRequest();
	/**
	 * Filled on the background thread and read on the UI thread only after the task finishes; row
	 * tags are indexes into this list.
	 */
	ArrayList<Game> arr_game = new ArrayList<Game>();

	String mas_dec, tens_dec, gret_dec;
	/**
	 * Two-letter language code of the device, set in onCreate; "es" selects the _es fields for the
	 * row text and for the description handed on.
	 */
	private String locale = "en";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.games);
		locale = getResources().getConfiguration().locale.getLanguage();
		/* Get All viewe controlls. */
		new LoadGames().execute("");
		
		// Looked up after the task is started; onPostExecute, which uses it, cannot run until
		// onCreate has returned on the same UI thread.
		lytGameList = (LinearLayout) findViewById(R.id.game_list_lyt);
		Button homeBtn = (Button) findViewById(R.id.game_btnhome);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Vibrator vibe= (Vibrator) getSystemService (Context.VIBRATOR_SERVICE) ;
				vibe. vibrate( 30);		
				finish();
			}
		});
		
	}

	public void GetGameResponse() {

		// When the request yields null, arr_game stays empty and an empty list is shown.
		Document response = webAPIRequest.performGet_XML("http://www.gamesite.example/XML/OtherGame/Masquerade.xml");
		if(response!=null) {
			// Expects the first Games element to hold the Game entries; each one becomes a Game
			// appended in document order.
			NodeList nlistgame = ((Element)response.getElementsByTagName("Games").item(0)).getElementsByTagName("Game");
			for (int j=0;j<nlistgame.getLength();j++){
				Element childNode = (Element)nlistgame.item(j);
				Game game = setNodeToGame(childNode);
				arr_game.add(game);
			}
			arr_game.trimToSize();
		}
	}

	/**
	 * getValueFromNode never returns null, so every field ends up non-null, as the trim calls in
	 * SetGameResponse and the click handler require; a missing tag gives an empty string.
	 */
	public Game setNodeToGame(Element childNode) {
		Game game = new Game();
		game.Name 					= 	(getValueFromNode(childNode, "Name") == null)					 ? 	""	 : 	getValueFromNode(childNode, "Name");
		game.ImageName				= 	(getValueFromNode(childNode, "ImageName") == null)				 ? 	""	 : 	getValueFromNode(childNode, "ImageName");
		game.shortDesc				= 	(getValueFromNode(childNode, "shortDesc") == null)				 ? 	""	 : 	getValueFromNode(childNode, "shortDesc");
		game.description			= 	(getValueFromNode(childNode, "description") == null)			 ? 	""	 : 	getValueFromNode(childNode, "description");
		game.shortDesc_es			= 	(getValueFromNode(childNode, "shortDesc_es") == null)			 ? 	""	 : 	getValueFromNode(childNode, "shortDesc_es");
		game.description_es			= 	(getValueFromNode(childNode, "description_es") == null)			 ? 	""	 : 	getValueFromNode(childNode, "description_es");
		game.itunes					= 	(getValueFromNode(childNode, "itunes") == null)					 ? 	""	 : 	getValueFromNode(childNode, "itunes");
		game.market					= 	(getValueFromNode(childNode, "market") == null)					 ? 	""	 : 	getValueFromNode(childNode, "market");
		game.website				= 	(getValueFromNode(childNode, "website") == null)				 ? 	""	 : 	getValueFromNode(childNode, "website");

		return game;
	}

	private void SetGameResponse() {

		lytGameList.removeAllViews();

		View vgame;
		LayoutInflater linflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

		// Each row's tag is its index (the third row gets 2), which the click handler parses back
		// to find the Game.
		for (int i=0; i<arr_game.size(); i++){

			vgame= linflater.inflate(R.layout.games_list, null);
			lytGameList.addView(vgame);
			vgame.setTag(i);

			TextView txtname=(TextView)vgame.findViewById(R.id.game_list_txtname);
			txtname.setText(arr_game.get(i).Name.trim());
			
			TextView txtdet=(TextView)vgame.findViewById(R.id.game_list_txttens);
			if(locale.equalsIgnoreCase("es")){
				txtdet.setText(arr_game.get(i).shortDesc_es.trim());	
			}else{
				txtdet.setText(arr_game.get(i).shortDesc.trim());	
			}
			
			final ProgressBar bar = (ProgressBar)vgame.findViewById(R.id.game_list_progressBar);
			final ImageView imggameicon=(ImageView)vgame.findViewById(R.id.game_list_img);
			final String surl = arr_game.get(i).ImageName;
			
			// One thread per row fetches and decodes the icon off the UI thread, then posts the
			// bitmap to the ImageView; if decoding yields null or any exception occurs, the
			// spinner stays and no image is set.
			new Thread(new Runnable() {
				public void run() {
					final Bitmap bitmap;
					try {
						URL url = new URL(surl);
						InputStream in = (InputStream)url.getContent();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();

						imggameicon.post(new Runnable() {
							public void run() {
								if(bitmap!=null)
								{
									imggameicon.setImageBitmap(bitmap);	
									bar.setVisibility(View.GONE);
									imggameicon.setVisibility(View.VISIBLE);
								}
							}

						});
					} catch (Exception e) {}
					
				}
			}).start();
			
			vgame.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Intent i = new Intent(Game_Act.this,Gameinfo_Act.class);
					
					// The language is checked again at tap time, so the detail screen gets a
					// description in the same language as the row's summary.
					if(locale.equalsIgnoreCase("es")){
						i.putExtra("DESCRIPTION", arr_game.get(pos).description_es.trim());	
					}else{
						i.putExtra("DESCRIPTION", arr_game.get(pos).description.trim());	
					}
					
					i.putExtra("WEBLINK", arr_game.get(pos).website.trim());
					i.putExtra("MARKETLINK", arr_game.get(pos).market.trim());
					i.putExtra("GAMENAME", arr_game.get(pos).Name.trim());
					startActivity(i);

				}
			});
		}

	}

	/**
	 * Joins the values of all children of the first element named tagName, so text split over
	 * several nodes is merged. If the tag is absent or a child has a null value, the exception is
	 * swallowed and the text gathered so far, possibly empty, is returned.
	 */
	String getValueFromNode(Element childNode,String tagName ) {

		String strValue = "";
		try {
			Element node1 = (Element) childNode.getElementsByTagName(tagName).item(0);
			for (int k = 0; k < node1.getChildNodes().getLength(); k++) {
				strValue = strValue.concat(node1.getChildNodes().item(k).getNodeValue());
			}
		}
		catch (Exception e) {

		}

		return strValue;
	}

	/**
	 * Null or empty input gives 0; non-numeric text still throws NumberFormatException.
	 */
	int parseIntValue(String strValue) {
		int intValue = 0;
		if(strValue != null && strValue.length() > 0) {
			intValue = Integer.parseInt(strValue);
		}
		return intValue;
	}

	/**
	 * Shows a cancelable progress dialog, loads the list in the background only when online, then
	 * on the UI thread warns if offline, builds the rows and dismisses the dialog.
	 */
	private class LoadGames extends AsyncTask<String, Void, String>
	{
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(Game_Act.this, "", "Loading...", true,false);
			pd.setCancelable(true);
		}

		@Override
		protected String doInBackground(String... pos) {

			if(isOnline()){			
				GetGameResponse();				
			}
			return "";
		}

		protected void onPostExecute(String pos) {
			// Connectivity is checked again here; when offline the alert's OK closes the screen,
			// while SetGameResponse still runs and shows whatever arr_game holds.
			if(!isOnline())
			{
				AlertDialog alertDialog = new AlertDialog.Builder(Game_Act.this).create();
				alertDialog.setTitle("Error");
				alertDialog.setIcon(R.drawable.icon);
				alertDialog.setMessage("Connection required");
				alertDialog.setButton("OK",  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();

					}
				});
				alertDialog.show();
			}
			SetGameResponse();

			// The user may already have cancelled the dialog, hence the isShowing check.
			if(pd!=null&&pd.isShowing()){
				pd.dismiss();
			}
		}
	}

	public boolean isOnline() {
		ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=connec.getActiveNetworkInfo();
		if(info!=null&& info.isConnectedOrConnecting() 
				&& connec.getActiveNetworkInfo().isAvailable()&&
				connec.getActiveNetworkInfo().isConnected()){
			return true;
		}else return false ;
	}

}
