/*
 * Drives AnswerActivity against a stored poll. A blank answer does nothing, picking a listed
 * suggestion adds a vote to it, and typing a new one appends it with one vote. Each submit is
 * expected to close the screen, open StatActivity with the updated counts and save them to the
 * server.
 */
package com.elnotec.skypoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.parse.ParseObject;

import java.util.Arrays;

import org.junit.Test;

public class AnswerActivityTest extends ParseTestCase {

	@Test
	public void answerVotesOrAppendsAndOpensStats() throws Exception {
		final ParseObject post = post("Colour?", "red", "blue", 1, 1);
		AnswerActivity a = answer(post, " ");
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());

		int blue = a.adapter.text.indexOf("blue");
		shadowOf(a.mainlist).performItemClick(blue);
		assertEquals("blue", a.answer.getText().toString());
		a.submit.performClick();
		// A final copy for the lambda, since a is reassigned below.
		final AnswerActivity voted = a;
		waitFor(() -> voted.isFinishing());
		Intent stats = shadowOf(a).getNextStartedActivity();
		assertEquals(StatActivity.class.getName(), stats.getComponent().getClassName());
		assertEquals("Colour?", stats.getStringExtra("question"));
		assertEquals(Arrays.asList("red", "blue"), Arrays.asList(stats.getStringArrayExtra("suggestions")));
		assertEquals(2, stats.getIntArrayExtra("votes")[1]);
		// The vote is saved in the background, so the server copy is polled; the fetch also
		// refreshes post for the next assertion.
		waitFor(() -> post.fetch().getInt("votes") == 3);
		assertEquals(Arrays.asList(1, 2), post.getList("vote_array"));

		a = answer(post, "green ");
		final AnswerActivity appended = a;
		waitFor(() -> appended.isFinishing());
		// The trailing space is trimmed, and green lands at index 2 after red and blue.
		assertEquals("green", shadowOf(a).getNextStartedActivity().getStringArrayExtra("suggestions")[2]);
		waitFor(() -> post.fetch().getInt("votes") == 4);
		assertEquals(Arrays.asList("red", "blue", "green"), post.getList("suggestions"));
		assertEquals(Arrays.asList(1, 2, 1), post.getList("vote_array"));
		assertTrue(a.getSharedPreferences("Stat World", Context.MODE_PRIVATE)
				.getString("answeredPosts", "").contains(" , " + post.getObjectId()));
	}
}
