/*
 * Tests the lawyer studio's own feed with helpers shared from PostsTest. open starts the feed,
 * rows waits for and returns the shown rows, and posts lists a lawyer's posts from Db. publish
 * posts through the server, and loadMore and loadMoreFailing trigger a page load that succeeds or
 * fails. The first page shows at most eight posts, and a load-more adds the next. After a publish
 * result the feed reloads its first page. Load-more must then continue from the rows actually
 * shown, even after a failed attempt.
 */
package com.galrinor.fbb.lawyer.activity;

import static com.galrinor.fbb.lawyer.activity.PostsTest.loadMore;
import static com.galrinor.fbb.lawyer.activity.PostsTest.loadMoreFailing;
import static com.galrinor.fbb.lawyer.activity.PostsTest.open;
import static com.galrinor.fbb.lawyer.activity.PostsTest.posts;
import static com.galrinor.fbb.lawyer.activity.PostsTest.publish;
import static com.galrinor.fbb.lawyer.activity.PostsTest.rows;
import static com.galrinor.fbb.lawyer.activity.PostsTest.shown;
import static com.galrinor.fbb.lawyer.activity.PostsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.lawyerstudio.TestLawyerDynamicShowActivity;
import com.galrinor.fbb.lawyer.constant.JumpCode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.fireking.app.imagelib.widget.HostActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fbbserver.Db;
import fbbserver.PostsActions;

/** The lawyer's own feed in the studio (activity/lawyerstudio). */
public class OwnPostsTest extends AppTest {

	@Before
	public void login() {
		loginSeeded();
	}

	@Test
	public void ownFeedShowsOnlyTheLawyersPostsUnderHisName() {
		TestLawyerDynamicShowActivity feed = open(TestLawyerDynamicShowActivity.class, "person").get();
		List<Map<String, Object>> mine = posts(Db.SEED_LAWYER_ID);
		// Only the first page is shown, so at most eight rows are expected.
		List<View> rows = rows(feed, Math.min(8, mine.size()));
		assertEquals(Math.min(8, mine.size()), rows.size());
		for (int i = 0; i < rows.size(); i++) {
			assertEquals("张明", text(rows.get(i), R.id.tv_name));
			assertEquals(mine.get(i).get("updateText"), text(rows.get(i), R.id.tv_message));
		}
		// The lawyer's name in the header is read from the content root, not from a row.
		assertEquals("张明", text(feed.findViewById(android.R.id.content), R.id.tv_lawyer_name));
	}

	@Test
	public void aPostPublishedFromTheOwnFeedShowsFirstThere() {
		TestLawyerDynamicShowActivity own = open(TestLawyerDynamicShowActivity.class, "person").get();
		rows(own, 1);
		own.findViewById(R.id.ll_add).performClick();
		// The add button starts HostActivity for a result, and receiveResult below answers that
		// pending request.
		Intent host = shadowOf(own).getNextStartedActivityForResult().intent;
		assertEquals(HostActivity.class.getName(), host.getComponent().getClassName());

		// nanoTime makes the text unique, so the check cannot match an older post.
		String text = "律所今天组织了刑法修正案学习 " + System.nanoTime();
		assertEquals(JumpCode.FLAG_RSP_DYNAMIC_PUBLISH_SUCCESS, publish(text));
		// The post already exists on the server through publish; receiveResult only reports
		// success, which makes the feed reload.
		shadowOf(own).receiveResult(host, JumpCode.FLAG_RSP_DYNAMIC_PUBLISH_SUCCESS, null);
		waitFor(() -> text.equals(text(rows(own, 1).get(0), R.id.tv_message)));
	}

	@Test
	public void ownFeedRefusesToPublishForALawyerUnderOrFailingReview() {
		Context app = RuntimeEnvironment.getApplication();
		TestLawyerDynamicShowActivity own = open(TestLawyerDynamicShowActivity.class, "person").get();

		// The status changes in preferences after the feed has opened, and the add button must
		// read it at click time.
		app.getSharedPreferences("fbb", Context.MODE_PRIVATE).edit().putString("status", "ONGOING").commit();
		own.findViewById(R.id.ll_add).performClick();
		assertEquals("正在审核中请稍后使用app相关功能", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(own).getNextStartedActivity());

		app.getSharedPreferences("fbb", Context.MODE_PRIVATE).edit().putString("status", "FAILED").commit();
		own.findViewById(R.id.ll_add).performClick();
		assertEquals("审核失败", ShadowToast.getTextOfLatestToast());
		assertEquals(PerfectDataActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loadMoreAsksForThePageAfterTheShownOnesAfterAPostOrAFailure() {
		// Pads the seeded lawyer's posts to ten so that a second page exists. The loop starts at
		// the current count, so nothing is added if ten already exist.
		synchronized (Db.class) { // a second page of the lawyer's posts
			for (int i = posts(Db.SEED_LAWYER_ID).size(); i < 10; i++) {
				Map<String, Object> p = new LinkedHashMap<String, Object>();
				p.put("lawyerId", Db.SEED_LAWYER_ID);
				p.put("updateText", "旧动态 " + i);
				p.put("updateTime", "2020-01-01 08:00");
				p.put("imageNameList", new ArrayList<String>());
				// Appended posts come after the seeded ones in the order posts(...) returns.
				PostsActions.posts.add(p);
			}
		}
		TestLawyerDynamicShowActivity own = open(TestLawyerDynamicShowActivity.class, "person").get();
		List<Map<String, Object>> mine = posts(Db.SEED_LAWYER_ID);
		rows(own, 8);
		loadMore(own);
		rows(own, 9);
		own.findViewById(R.id.ll_add).performClick();
		Intent host = shadowOf(own).getNextStartedActivityForResult().intent;
		shadowOf(own).receiveResult(host, JumpCode.FLAG_RSP_DYNAMIC_PUBLISH_SUCCESS, null); // back from posting: the first page again
		// The reload shows only the first eight posts again.
		waitFor(() -> shown(own) == 8);
		// A failed load-more must not advance the page, so the following successful one still
		// brings post index 8 as the ninth row.
		loadMoreFailing(own);
		loadMore(own);
		// mine was read before any loading, so index 8 is the ninth of the lawyer's posts in the
		// server's order.
		assertEquals(mine.get(8).get("updateText"), text(rows(own, 9).get(8), R.id.tv_message));
	}
}
