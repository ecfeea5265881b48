/*
 * Shows the game rules as two HTML-formatted string resources in text views, with a home button
 * that simply finishes the activity.
 */
package com.welvodex;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Rules_Act extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rules);
		TextView tv = (TextView) this.findViewById(R.id.rules1_text);
		// Html.fromHtml turns the markup in the string resource into styled text instead of
		// showing the tags literally.
		tv.setText(Html.fromHtml(getResources().getString(R.string.rules_text1)));
		TextView tv2 = (TextView) this.findViewById(R.id.rules2_text);
		tv2.setText(Html.fromHtml(getResources().getString(R.string.rules_text2)));

		((Button) findViewById(R.id.rules_btnhome)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}

		});
	}

}
