/*
 * Base activity whose getMyLocal maps the device language to a MyLocal: "es" gives name es and
 * index 1, and any other language gives en and 0; the language is also logged to standard error.
 */
package com.welvodex;

import android.app.Activity;
import android.os.Bundle;

import com.welvodex.util.MyLocal;

public class Main_Act extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public MyLocal getMyLocal()
	{
		MyLocal mLocal = new MyLocal();
		String language = getResources().getConfiguration().locale.getLanguage();
		System.err.println("getLanguage : "+language);
		if(language.equalsIgnoreCase("es"))
		{
			mLocal.name = "es";
			mLocal.local = 1;
		}
		else
		{
			mLocal.name = "en";
			mLocal.local = 0;
		}
		return mLocal;
	}
}
