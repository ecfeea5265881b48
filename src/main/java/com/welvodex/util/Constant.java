package com.welvodex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Constant {

	// Base of the question pages; set by Splash_Act from the records file's path.
	public static String QUESTION_URL = "";

	// Preference keys of the saved question, restored from Home_Act.
	public static final String REQuestion = "REQuestion";
	public static final String REimagname = "REimagname";
	public static final String RETime = "RETime";

	public static int parseIntValue(String strValue) {
		int intValue = 0;
		if (strValue != null && strValue.length() > 0) {
			intValue = Integer.parseInt(strValue);
		}
		return intValue;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.isAvailable() && netInfo.isConnected();
	}
}
