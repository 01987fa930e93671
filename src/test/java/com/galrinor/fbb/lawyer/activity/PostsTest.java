/*
 * Tests the lawyer post feeds in Robolectric against the in-process FbbServer. Each test opens a
 * feed screen, waits for its ListView to fill, pages by scrolling to the end and dragging the
 * refresh view upward, and compares rows with PostsActions.posts. Server behaviour is changed by
 * swapping the "AppFbbLawyerDynamicsQuery" handler in FbbServer.instance.actions, and every swap
 * is undone in a finally so later steps and tests get the normal handler. The helpers are static
 * and package-visible so other tests can reuse them.
 */
package com.galrinor.fbb.lawyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.discovery.PersonalLawyerDynamicShowActivity;
import com.galrinor.fbb.lawyer.constant.JumpCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.HostActivity;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import fbbserver.Action;
import fbbserver.Db;
import fbbserver.FbbServer;
import fbbserver.PostsActions;

public class PostsTest extends AppTest {

	@Before
	public void login() {
		// Runs before every test, so each screen opens with the seeded lawyer logged in.
		loginSeeded();
	}

	static <T extends Activity> ActivityController<T> open(Class<T> screen, String from) {
		Bundle paras = new Bundle();
		paras.putString("from", from);
		// The "from" value is wrapped in a Bundle under the "bundle" extra. setup() takes the
		// screen through create, start and resume, and the returned controller lets a test drive
		// later lifecycle steps such as a stop and restart.
		return Robolectric.buildActivity(screen, new Intent().putExtra("bundle", paras)).setup();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.content_view);
	}

	/** The feed's rows (the header of the own feed left out) once the list holds at least n. */
	static List<View> rows(Activity a, int n) {
		ListView lv = list(a);
		// The page loads asynchronously, so this polls. Header views are subtracted, so n counts
		// posts and not headers.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() >= n);
		List<View> rows = new ArrayList<View>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row each time, so the returned
			// views are separate from the list's recycled children.
			rows.add(lv.getAdapter().getView(i, null, lv));
		}
		return rows;
	}

	/** The public feeds: discovery's and the two older ones of activity/ (whose Test one shows the lawyer in its first row). */
	private static final List<Class<? extends Activity>> FEEDS = Arrays.asList(PersonalLawyerDynamicShowActivity.class,
			com.galrinor.fbb.lawyer.activity.PersonalLawyerDynamicShowActivity.class, TestLawyerDynamicShowActivity.class);

	private static int first(Activity a) {
		// Adapter position of the first post: the header views, plus one row on
		// TestLawyerDynamicShowActivity, whose first row shows the lawyer instead of a post.
		return list(a).getHeaderViewsCount() + (a instanceof TestLawyerDynamicShowActivity ? 1 : 0);
	}

	/** How many posts the feed shows. */
	static int shown(Activity a) {
		ListView lv = list(a);
		// Returns 0 before any adapter is attached, so waitFor can poll this from the moment the
		// screen opens.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - first(a);
	}

	private static String message(Activity a, int i) {
		ListView lv = list(a);
		// i is a post index; adding first(a) turns it into an adapter position.
		return text(lv.getAdapter().getView(i + first(a), null, lv), R.id.tv_message);
	}

	static void loadMore(Activity a) {
		ListView lv = list(a);
		// Selects the last position so the list scrolls to its end. The wait makes sure that row
		// is laid out before the drag.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		waitFor(() -> lv.getLastVisiblePosition() == lv.getAdapter().getCount() - 1);
		// Dragging from y=400 up to y=100 with the list at its bottom is a pull-up that asks for
		// the next page. The reverse drag (100 to 400) used below is a pull-down refresh.
		drag(a.findViewById(R.id.refresh_view), 400, 100);
	}

	static Action replace(Action action) {
		// Map.put returns the handler that was registered before, which callers keep so they can
		// put it back.
		return FbbServer.instance.actions.put("AppFbbLawyerDynamicsQuery", action);
	}

	/** A load-more that fails with a server error. */
	static void loadMoreFailing(Activity a) {
		// Clearing earlier toasts ensures the wait below sees this load's toast and not an older
		// one.
		ShadowToast.reset();
		// While this handler is in place, every feed query fails with HTTP 500.
		Action old = replace(r -> {
			throw new FbbServer.HttpError(500, "down");
		});
		try {
			loadMore(a);
			waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restoring in finally keeps the failing handler from leaking into later steps, even
			// if the wait times out.
			replace(old);
		}
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The server's posts, newest first, of the lawyer (all when null). */
	static List<Map<String, Object>> posts(String lawyerId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : PostsActions.posts) {
			// A null lawyerId matches every post; the list keeps the order of PostsActions.posts.
			if (lawyerId == null || lawyerId.equals(p.get("lawyerId"))) {
				list.add(p);
			}
		}
		return list;
	}

	static String name(Map<String, Object> post) {
		// Resolves the post's author through its lawyerId in Db.
		return (String) Db.lawyer((String) post.get("lawyerId")).get("name");
	}

	private static void drag(View v, float fromY, float toY) {
		// All three events share one down time and are 10 ms apart, giving a single quick
		// down-move-up gesture at x=10.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** Publishes text through the publishing screen; returns its result code. */
	static int publish(String text) {
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		// The form is the first child of the host's content root. Its first child is the text
		// field and its second is the submit button.
		ViewGroup root = (ViewGroup) host.findViewById(android.R.id.content);
		ViewGroup form = (ViewGroup) root.getChildAt(0);
		((EditText) form.getChildAt(0)).setText(text);
		form.getChildAt(1).performClick();
		// The host finishes asynchronously after the submit, so the result code is read only after
		// that.
		waitFor(host::isFinishing);
		return shadowOf(host).getResultCode();
	}

	@Test
	public void publicFeedShowsAllLawyersPostsPageByPage() {
		PersonalLawyerDynamicShowActivity feed = open(PersonalLawyerDynamicShowActivity.class, "public").get();
		List<Map<String, Object>> all = posts(null);
		List<View> rows = rows(feed, 8);
		// The first page holds exactly 8 posts.
		assertEquals(8, rows.size());
		for (int i = 0; i < 8; i++) {
			assertEquals(name(all.get(i)), text(rows.get(i), R.id.tv_name));
			assertEquals(all.get(i).get("updateText"), text(rows.get(i), R.id.tv_message));
		}
		// The first page must mix authors, which shows the public feed is not filtered to one
		// lawyer.
		assertTrue(all.subList(0, 8).stream().map(PostsTest::name).distinct().count() > 1);

		ListView lv = list(feed);
		// Row 7 is the last of the first page, so the drag that follows is a pull from the bottom.
		lv.setSelection(7);
		waitFor(() -> lv.getLastVisiblePosition() == 7);
		drag(feed.findViewById(R.id.refresh_view), 400, 100);
		rows = rows(feed, 9);
		// The second page adds up to 8 more posts. With 12 posts on the server the list would hold
		// 12 rows; with 20 it would hold 16.
		assertEquals(Math.min(16, all.size()), rows.size());
		assertEquals(all.get(8).get("updateText"), text(rows.get(8), R.id.tv_message));
	}

	@Test
	public void tappingThe2ndImageOpensTheBrowserAtIt() {
		PersonalLawyerDynamicShowActivity feed = open(PersonalLawyerDynamicShowActivity.class, "public").get();
		List<Map<String, Object>> all = posts(null);
		List<View> rows = rows(feed, 8);
		int i = 0;
		// Finds the first post with at least two images. The test relies on it being among the
		// first eight rows.
		while (((List<?>) all.get(i).get("imageNameList")).size() < 2) {
			i++;
		}
		GridView grid = (GridView) rows.get(i).findViewById(R.id.image_selector);
		// Position 1 is the post's second image.
		grid.performItemClick(null, 1, 1);

		Intent browser = shadowOf(feed).getNextStartedActivityForResult().intent;
		assertEquals(ImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(1, browser.getIntExtra("position", -1));
		@SuppressWarnings("unchecked")
		List<ImageBean> images = (List<ImageBean>) browser.getSerializableExtra("images");
		// Posts store relative image names; the browser receives them prefixed with BASE_URL.
		assertEquals(BASE_URL + ((List<?>) all.get(i).get("imageNameList")).get(1), images.get(1).getUrl());
	}

	@Test
	public void aPublishedPostShowsFirstInThePublicFeed() {
		ActivityController<PersonalLawyerDynamicShowActivity> pub = open(PersonalLawyerDynamicShowActivity.class, "public");
		List<View> rows = rows(pub.get(), 8);
		// an image viewed first: only the return from the browser keeps the list, the one from publishing reloads
		int i = 0;
		// Needs a post with at least one image, so position 0 can be clicked.
		while (((List<?>) posts(null).get(i).get("imageNameList")).isEmpty()) {
			i++;
		}
		((GridView) rows.get(i).findViewById(R.id.image_selector)).performItemClick(null, 0, 0);
		// Leaving for the image browser and coming back, which, per the note above, keeps the list
		// as it was.
		pub.pause().stop().restart().start().resume();
		pub.get().findViewById(R.id.ll_add).performClick();
		// ll_add opens the publishing host.
		assertEquals(HostActivity.class.getName(), shadowOf(pub.get()).getNextStartedActivity().getComponent().getClassName());
		// The feed is stopped while the publishing screen is in front, and restarted only after it
		// finishes.
		pub.pause().stop();

		// The nanoTime suffix makes the text unique, so the check cannot match an earlier post.
		String text = "今天接待了一位咨询劳动仲裁的当事人 " + System.nanoTime();
		assertEquals(JumpCode.FLAG_RSP_DYNAMIC_PUBLISH_SUCCESS, publish(text));
		pub.restart().start().resume();
		// The restart after publishing reloads the list, and the new post must be in the first
		// row.
		waitFor(() -> text.equals(text(rows(pub.get(), 1).get(0), R.id.tv_message)));
		assertEquals("张明", text(rows(pub.get(), 1).get(0), R.id.tv_name));
	}

	@Test
	public void loadMoreAsksForThePageAfterTheShownOnesAfterAReloadOrAFailure() {
		for (Class<? extends Activity> screen : FEEDS) {
			ActivityController<? extends Activity> feed = open(screen, "public");
			Activity a = feed.get();
			List<Map<String, Object>> all = posts(null);
			waitFor(() -> shown(a) == 8);
			loadMore(a);
			waitFor(() -> shown(a) > 8);
			// The restart resets the list to the first page; the load-more after it must ask for
			// page two and not page three.
			feed.pause().stop().restart().start().resume(); // reloads the first page
			waitFor(() -> shown(a) == 8);
			// A failed load-more must not move the paging on, so the next successful one still
			// starts at the ninth post.
			loadMoreFailing(a);
			loadMore(a);
			waitFor(() -> shown(a) > 8);
			// Post index 8 is the first of page two; asking for any other page would put a
			// different post here.
			assertEquals(all.get(8).get("updateText"), message(a, 8));
		}
	}

	@Test
	public void aFeedFirstEmptyShowsThePostsOnceThereAreAny() {
		for (Class<? extends Activity> screen : FEEDS) {
			// The server replies with an empty list only while the screen opens, so the screen
			// first shows the empty image iv_em.
			Action old = replace(r -> new ArrayList<Object>());
			ActivityController<? extends Activity> feed;
			try {
				feed = open(screen, "public");
				View empty = feed.get().findViewById(R.id.iv_em);
				waitFor(() -> empty.getVisibility() == View.VISIBLE);
			} finally {
				replace(old);
			}
			// The real handler is back by now, so this restart loads the full first page.
			feed.pause().stop().restart().start().resume();
			waitFor(() -> shown(feed.get()) == 8);
			// Once there are posts, the list is shown and the empty image is hidden again.
			assertEquals(View.VISIBLE, feed.get().findViewById(R.id.refresh_view).getVisibility());
			assertEquals(View.GONE, feed.get().findViewById(R.id.iv_em).getVisibility());
		}
	}

	@Test
	public void aReplyMissingAFieldEndsTheRefreshWithAMessage() {
		List<Class<? extends Activity>> feeds = new ArrayList<Class<? extends Activity>>(FEEDS);
		// This test also covers the lawyerstudio screen of the same name, which is not in FEEDS.
		feeds.add(com.galrinor.fbb.lawyer.activity.lawyerstudio.TestLawyerDynamicShowActivity.class);
		for (Class<? extends Activity> screen : feeds) {
			Activity a = open(screen, "public").get();
			waitFor(() -> shown(a) == 8);
			ShadowToast.reset();
			// The reply holds one item with only lawyerName. The screen is expected to fail on it
			// and end the refresh with the network-error toast.
			Action old = replace(r -> Collections.singletonList(Collections.singletonMap("lawyerName", "张明")));
			AtomicInteger calls = new AtomicInteger();
			try {
				// A drag from y=100 down to y=400 is a pull-down refresh.
				drag(a.findViewById(R.id.refresh_view), 100, 400);
				waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
				// Counts server calls, to show that the second pull reaches the server exactly
				// once and brings back the normal 8 posts.
				replace(r -> {
					calls.incrementAndGet();
					return old.handle(r);
				});
				drag(a.findViewById(R.id.refresh_view), 100, 400); // the refresh was finished, so a new pull refreshes again
				waitFor(() -> calls.get() == 1 && shown(a) == 8);
			} finally {
				replace(old);
			}
		}
	}
}
