/*
 * Renders the feed of posts, one row per post. The rows come from parallel lists of question text,
 * vote count, date, id, favourite flag and favourite count, all indexed by the same position. Rows
 * whose post id appears in the "answeredPosts" preference string are tinted with a translucent
 * colour read from the "r", "g" and "b" preferences. The favourite button flips its state at once,
 * then fetches the post to adjust its "favs" counter and the current user's "favd" relation. The
 * last row shows a loading spinner unless isEnd is set.
 */
package com.elnotec.skypoll;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.util.ArrayList;

public class MainAdapter extends ArrayAdapter<String> implements
		View.OnClickListener {
	MainActivity m;
	Context c;
	/**
	 * text and question refer to the same passed-in list. The other lists must be at least as
	 * long, because getCount comes from that list.
	 */
	public ArrayList<String> text, dates, votez, id,favs, question; 
	ArrayList<Boolean> isFav;
	int layoutResourceId;
	SharedPreferences sp;
	SharedPreferences.Editor edit;
	String[] answeredPosts;
	boolean[] answered;
	/**
	 * Default tint components. The constructor overwrites them from preferences, and setRgb
	 * changes them for later redraws.
	 */
	int[] rgb = new int[] { 120, 255, 120 };
	/**
	 * When true, the last row no longer shows the loading spinner.
	 */
	boolean isEnd = false; 
	
	public MainAdapter(MainActivity m, Context context, int layoutResourceId,
			ArrayList<String> text, ArrayList<String> votes,
			ArrayList<String> dates, ArrayList<String> id,ArrayList<Boolean> isFav, ArrayList<String>favs) {
		super(context, layoutResourceId, text);
		this.layoutResourceId = layoutResourceId;
		this.text = text;
		this.m = m;
		this.c = context;
		this.sp = context.getSharedPreferences("Stat World", Context.MODE_PRIVATE);
		this.edit = sp.edit();
		this.question = text; 
		this.votez = votes;
		this.dates = dates;
		this.id = id; 
		this.isFav = isFav;
		this.favs = favs;
		rgb[0] = sp.getInt("r", 120);
		rgb[1] = sp.getInt("g", 255);
		rgb[2] = sp.getInt("b", 120);
		update();
	}
	
	public void setRgb(int r, int g, int b){
		rgb[0] = r;rgb[1] = g;rgb[2] = b;
	}
	
	/**
	 * Re-reads the answered ids and reallocates the answered flags to the current id count. Call
	 * it after the lists grow so getView's writes into answered stay in range.
	 */
	public void update(){
		String ap = sp.getString("answeredPosts", "");
		answeredPosts = ap.split(" , ");
		answered = new boolean[id.size()];
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		LayoutInflater inflater = ((LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View view = inflater.inflate(R.layout.list_row, null);
		Typeface tf = Typeface.createFromAsset(c.getAssets(), "Roboto-Light.ttf");
		TextView text = (TextView) view.findViewById(R.id.text_post);
		TextView votes = (TextView) view.findViewById(R.id.votes);
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView fvs = (TextView) view.findViewById(R.id.favs);
		ProgressBar loadMore = (ProgressBar) view.findViewById(R.id.loading);
		
		// Only the last row matches; with 20 posts, row 19 shows the spinner.
		if(position  == this.getCount()-1 && !isEnd){
			loadMore.setVisibility(View.VISIBLE);
			loadMore.setIndeterminate(true);
		}
		
		Button favd = (Button) view.findViewById(R.id.favd);
		
		// Rows are inflated fresh each time, so the selected state is restored from isFav on every
		// redraw.
		if(isFav.get(position)){
			favd.setSelected(true);
		}
		favd.setOnClickListener(this);
		favd.setTag(position);
		
		votes.setTypeface(tf);

		votes.setText(votez.get(position));
		date.setTypeface(tf);
		date.setText(dates.get(position));
		text.setTypeface(tf);
		text.setText(question.get(position));
		fvs.setTypeface(tf);
		fvs.setText(favs.get(position));
		
		// Splits on the same " , " separator AnswerActivity appends with, and a post counts as
		// answered only on an exact id match.
		answeredPosts = sp.getString("answeredPosts", "").split(" , ");
		for(int i = 0;i<answeredPosts.length;i++){
			if(answeredPosts[i].equals(id.get(position))){
				answered[position] = true;
				view.setBackgroundColor(Color.argb(128, rgb[0], rgb[1], rgb[2] ));
				break;
			}
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		final ParseUser user = ParseUser.getCurrentUser();
		if(user!=null){
			final ParseRelation<ParseObject> relation = user.getRelation("favd");
			// The tag is the row position set in getView.
			int position = Integer.parseInt(v.getTag().toString());//position of post
			// The button stays disabled until the callback runs. The local flag flips first so the
			// UI responds before the network does.
			v.setEnabled(false);
			if(v.isSelected()){
				isFav.set(position, false);
				v.setSelected(false);
			}
			else{
				isFav.set(position, true);
				v.setSelected(true);
			}
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Posts");
			query.getInBackground(id.get(position), new GetCallback<ParseObject>() {
			  public void done(ParseObject object, ParseException e) {
			    if (e == null) {
					// The selected state at callback time sets the direction: selected adds 1 to
					// "favs" and adds the post to the relation; otherwise it subtracts 1 and
					// removes the post.
					if(v.isSelected()){
						object.increment("favs");
						relation.add(object);
					}
					else{
						object.increment("favs",-1);
						relation.remove(object);
					}
					object.saveInBackground();
					user.saveInBackground();
			    }
				// The button is re-enabled even when the fetch fails, though the local flag stays
				// flipped.
				v.setEnabled(true);
			  }
			});
		}
		else{
			// Without a logged-in user nothing changes, and only a toast appears.
			CharSequence text = "Sign up to fav!";
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(c, text, duration);
			toast.show();
		}
	}
	

}
