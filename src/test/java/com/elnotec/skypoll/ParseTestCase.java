/*
 * Holds helpers that create polls, answer them through AnswerActivity and wait for background
 * Parse work. resetParse clears Parse's static state after each test, so the next test's SkyPoll
 * can initialize it afresh.
 */
package com.elnotec.skypoll;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.parse.Parse;
import com.parse.ParseObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Runs each test in the app (SkyPoll starts Parse) against the local Parse Server, and resets Parse after it.
@RunWith(RobolectricTestRunner.class)
public abstract class ParseTestCase {

	@After
	public void resetParse() throws Exception {
		// These members are not public, hence reflection; the eventually queue is nulled before
		// destroy runs.
		Field queue = Parse.class.getDeclaredField("eventuallyQueue");
		queue.setAccessible(true);
		queue.set(null, null);
		Method destroy = Parse.class.getDeclaredMethod("destroy");
		destroy.setAccessible(true);
		destroy.invoke(null);
	}

	// idles the main looper, where Parse posts its callbacks, until done holds
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Each round advances the looper by 20 ms of fake time to run posted callbacks, then
		// checks done. It then sleeps 30 ms so network threads can progress; 200 rounds allow
		// about six seconds before fail.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.call())
				return;
			Thread.sleep(30);
		}
		fail();
	}

	static AnswerActivity answer(ParseObject post, String text) throws Exception {
		// Carries the same extras that MainActivity sends on a tap.
		return answer(new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class)
				.putExtra("id", post.getObjectId()).putExtra("question", post.getString("question")), text);
	}

	// starts AnswerActivity with the intent, waits for its suggestions and submits text
	static AnswerActivity answer(Intent i, String text) throws Exception {
		final AnswerActivity a = Robolectric.buildActivity(AnswerActivity.class, i).setup().get();
		waitFor(() -> a.adapter != null);
		a.answer.setText(text);
		a.submit.performClick();
		return a;
	}

	static ParseObject post(String question, Object... suggestionsThenVotes) throws Exception {
		// The first half are suggestions and the second half Integer votes: ("Colour?", "red",
		// "blue", 1, 1) gives n = 2, suggestions [red, blue], vote_array [1, 1] and votes 2. An
		// odd count drops the last argument.
		int n = suggestionsThenVotes.length / 2;
		ParseObject post = new ParseObject("Posts");
		post.put("question", question);
		post.put("suggestions", Arrays.asList(suggestionsThenVotes).subList(0, n));
		post.put("vote_array", Arrays.asList(suggestionsThenVotes).subList(n, 2 * n));
		int votes = 0;
		for (int i = n; i < 2 * n; i++)
			votes += (Integer) suggestionsThenVotes[i];
		post.put("votes", votes);
		post.put("favs", 0);
		// save blocks, so the returned post already has its object id.
		post.save();
		return post;
	}
}
