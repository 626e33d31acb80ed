/*
 * Shows the vote results for a question. It pairs the suggestions and counts from the intent
 * extras into KeyPair entries and sorts them with QuickSort. It then passes them, with the
 * question text and screen size, to a Stats object that StatSurfaceView draws. Pausing, destroying
 * or finishing clears the view's isRunning flag so its render thread stops.
 */
package com.elnotec.skypoll;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;

public class StatActivity extends Activity implements View.OnClickListener {
	Stats s;
	ArrayList<KeyPair> data = new ArrayList<KeyPair> ();
	StatSurfaceView sv;
	Button menu;
	String[] suggestions;
	int[] votes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stat_activity);
		init();
	}
	
	public void init(){
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		this.suggestions = extras.getStringArray("suggestions");
		this.votes = extras.getIntArray("votes");
		// The loop is bounded by the votes length, so suggestions must have at least as many
		// entries.
		for(int i = 0;i<votes.length;i++){
			data.add(new KeyPair(suggestions[i], votes[i]));
		}
		QuickSort q = new QuickSort ();
		q.sort(data);
		// The sorted result is taken from q.values and replaces data.
		data = q.values;
		menu = (Button) findViewById(R.id.menu);
		menu.setOnClickListener(this);
		Display display = this.getWindowManager().getDefaultDisplay();
		int width, height;
		// Display.getSize is available from API 13; older devices fall back to the deprecated
		// getWidth/getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;
		}
		else {
			width = display.getWidth();
			height = display.getHeight();
		}
		sv = (StatSurfaceView)findViewById(R.id.statsurfaceview);
		s = new Stats (this, data, extras.getString("question"), width,height);
		sv.initData(s);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// The render loop checks this flag each frame, so clearing it ends the thread. Nothing
		// here sets it back to true.
		sv.isRunning = false;
	}
	@Override
	public void onPause(){
		super.onPause();
		sv.isRunning = false;
	}
	@Override
	public void finish(){
		super.finish();
		sv.isRunning = false;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.menu:
			finish();
		}
		
	}
}
