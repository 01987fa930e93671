/*
 * Walks the consult-order details screen into the comment page, using order "7" from the fake
 * server's Db. The details screen gets a "bundle" extra built from that order. Its next button
 * must finish it and start CommentOkActivity with the avatar under imageUrl. That started intent
 * then builds the comment screen, whose share dialog shows one toast per platform and a success
 * toast once the main looper runs. A second test checks that return leaves without starting
 * anything.
 */
package com.galrinor.fbb.lawyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import fbbserver.Db;

public class CommentOkTest extends AppTest {

	/**
	 * Throws ClassCastException if the id is not a TextView and NullPointerException if the layout
	 * lacks it.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void consultOrderLeadsToTheCommentPageWhoseShareReportsBack() {
		Map<String, Object> o = Db.order("7");
		// Db.abs joins the base URL and the stored avatar path; the next screen must get back
		// exactly this value under imageUrl.
		String avatar = Db.abs(BASE_URL, o.get("userAvatar"));
		Bundle b = new Bundle();
		b.putString("portraitImageUrl", avatar);
		b.putString("childrenDomainName", (String) o.get("childrenDomainName"));
		b.putString("amount", (String) o.get("price"));
		b.putString("name", (String) o.get("userName"));
		// Date and time are joined with one space into the single time value the screen receives.
		b.putString("time", o.get("orderDate") + " " + o.get("orderTime"));
		Activity details = Robolectric.buildActivity(NewConsultOrderDetailsActivity.class,
				new Intent().putExtra("bundle", b)).setup().get();
		assertEquals("订单详情", text(details, R.id.tv_iv_title));
		assertEquals(o.get("userName"), text(details, R.id.tv_username));
		assertEquals(o.get("childrenDomainName"), text(details, R.id.orderType));
		// One fee view shows the price with a suffix, and the other adds a currency sign in front
		// as well.
		assertEquals(o.get("price") + "元", text(details, R.id.tv_orderfee));
		assertEquals("￥" + o.get("price") + "元", text(details, R.id.tv_orderfeefee));

		details.findViewById(R.id.but_next).performClick();
		assertTrue(details.isFinishing());
		// getNextStartedActivity consumes the intent, so a second call returns the next one or
		// null.
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(CommentOkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(avatar, next.getBundleExtra("bundle").getString("imageUrl"));

		Activity comment = Robolectric.buildActivity(CommentOkActivity.class, next).setup().get();
		assertEquals("用户评价页", text(comment, R.id.tv_iv_title));
		comment.findViewById(R.id.bt_Share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		int[] platforms = { R.id.iv_wechat_checked, R.id.iv_wechatmoments_checked, R.id.iv_sinaweibo_checked };
		String[] names = { "微信", "微信朋友圈", "新浪" };
		// Platform ids and expected toast names are paired by index, so both arrays must keep the
		// same length and order.
		for (int i = 0; i < names.length; i++) {
			dialog.findViewById(platforms[i]).performClick();
			assertEquals(names[i], ShadowToast.getTextOfLatestToast());
			// Idling the main looper runs the posted share callback, which replaces the platform
			// toast with the success toast checked next.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("三方分享成功", ShadowToast.getTextOfLatestToast());
		}
		dialog.findViewById(R.id.bt_cancel).performClick();
		assertFalse(dialog.isShowing());
		comment.findViewById(R.id.bt_return).performClick();
		assertTrue(comment.isFinishing());
	}

	@Test
	public void backLeavesTheDetailsWithoutTheCommentPage() {
		// Only amount is set; the details screen must still start with all other keys missing.
		Bundle b = new Bundle();
		b.putString("amount", "30");
		Activity details = Robolectric.buildActivity(NewConsultOrderDetailsActivity.class,
				new Intent().putExtra("bundle", b)).setup().get();
		details.findViewById(R.id.ll_return).performClick();
		assertTrue(details.isFinishing());
		// null shows that return finished the screen without starting the comment page.
		assertEquals(null, shadowOf(details).getNextStartedActivity());
	}
}
