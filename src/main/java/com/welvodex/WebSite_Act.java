/*
 * Shows in a WebView the page whose address comes in the starting intent's WEBLINK extra, and
 * closes the screen when its back button is pressed.
 */
package com.welvodex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class WebSite_Act extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(getIntent().getStringExtra("WEBLINK"));

		((Button) findViewById(R.id.web_btnback)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
