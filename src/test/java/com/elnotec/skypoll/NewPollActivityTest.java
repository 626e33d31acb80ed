/*
 * Walks through making a poll from MainActivity's button. Blank suggestions and a blank question
 * are refused, and one suggestion is removed before posting. The saved poll is expected at the top
 * of the list and to count a vote.
 */
package com.elnotec.skypoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NewPollActivityTest extends ParseTestCase {

	@Test
	public void asksPollThatListsOnTopAndCountsVotes() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity m = c.get();
		m.findViewById(R.id.new_poll).performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		final NewPollActivity n = Robolectric.buildActivity(NewPollActivity.class, i).setup().get();
		// "Sun " is trimmed and " " is skipped, so three rows remain.
		for (String s : new String[] { "Sun ", "Rain", "Snow", " " }) {
			n.suggestion.setText(s);
			n.findViewById(R.id.add_button).performClick();
		}
		ListView list = (ListView) n.findViewById(R.id.added_list);
		assertEquals(3, list.getAdapter().getCount());
		// Removing row 1 drops Rain, leaving Sun and Snow.
		list.getAdapter().getView(1, null, list).findViewById(R.id.sub_button).performClick();
		n.findViewById(R.id.post_button).performClick();
		assertFalse(n.isFinishing());

		// nanoTime makes the question unique, so the query below finds this post.
		String q = "Weather " + System.nanoTime() + "?";
		n.question.setText(q);
		n.findViewById(R.id.post_button).performClick();
		waitFor(() -> n.isFinishing());
		// A successful post empties the static list, so the next poll starts empty.
		assertEquals(0, AddSuggestionAdapter.text.size());
		final ParseObject post = ParseQuery.getQuery("Posts").whereEqualTo("question", q).getFirst();
		assertEquals(Arrays.asList("Sun", "Snow"), post.getList("suggestions"));
		assertEquals(Arrays.asList(0, 0), post.getList("vote_array"));
		c.pause().resume();
		waitFor(() -> !m.loading && post.getObjectId().equals(m.id.get(0)));

		answer(post, "Snow");
		waitFor(() -> post.fetch().getInt("votes") == 1);
		// Snow is the second suggestion, so its count goes from 0 to 1.
		assertEquals(Arrays.asList(0, 1), post.getList("vote_array"));
	}
}
