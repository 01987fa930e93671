/*
 * Exercises the lawyer wallet screens with Robolectric against the in-process FbbServer: balances,
 * bank cards, withdrawals, and income and withdrawal records with their paging. Most tests create
 * a new lawyer through freshLawyer and log in by writing its id to the "fbb" preferences, so each
 * screen loads exactly the wallet data the test seeded in Db and WalletActions. Navigation is
 * followed with next, which waits for a screen to start another and builds that one from the
 * captured intent; results are handed back by hand with receiveResult. Screens in both the mine
 * package and com.galrinor.fbb.lawyer.activity are covered. Server handlers swapped to force
 * errors are restored in finally blocks because the action map is shared.
 */
package com.galrinor.fbb.lawyer.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fbbserver.Action;
import fbbserver.Db;
import fbbserver.FbbServer;
import fbbserver.WalletActions;

public class WalletTest extends AppTest {

	/**
	 * Counts the lawyers made in this JVM so each gets a distinct phone number; it is never reset
	 * between tests.
	 */
	private static int phones;

	/** A new lawyer with the given available amount (and balance), logged in; a card when bank is not null. */
	private String freshLawyer(String available, String bank) {
		String id;
		synchronized (Db.class) {
			// Pads the counter to eight digits after a three-digit prefix, giving an 11-digit
			// number per lawyer.
			Map<String, Object> l = Db.newLawyer(String.format("177%08d", ++phones));
			// Available and remaining amounts start equal; the purse shows the first in ok_money
			// and the second in balance_money.
			l.put("availableAmount", available);
			l.put("remainingAmount", available);
			id = (String) l.get("id");
		}
		if (bank != null) {
			// The card number ends with the lawyer id, so it is unique per lawyer.
			WalletActions.addCard(id, "王律师", "朝阳支行", bank, "6222000000000" + id);
		}
		// commit, unlike apply, writes the id synchronously, so it is stored before any screen
		// reads it.
		prefs().edit().putString("userId", id).commit();
		return id;
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("fbb", Context.MODE_PRIVATE);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits for the activity to start another one and starts that one. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// peekNextStartedActivity does not consume the intent, so the wait can poll it;
		// getNextStartedActivity then takes it off the queue.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static ListView list(Activity a, int id, int count) {
		ListView list = (ListView) a.findViewById(id);
		// Waits for an exact count, so a list that stops short or keeps loading past count makes
		// the wait fail.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Types the amount and presses sure. Refusals from the screen's own checks show their toast at
	 * once, so callers assert them without waiting.
	 */
	private static void pay(Activity payMoney, String amount) {
		((EditText) payMoney.findViewById(R.id.tv_money)).setText(amount);
		payMoney.findViewById(R.id.but_sure).performClick();
	}

	@Test
	public void withdrawToTheOnlyCardShowsInTheRecordsAndLowersTheBalance() {
		String id = freshLawyer("500.0", "中国工商银行");
		ActivityController<FbbPurseActivity> controller = Robolectric.buildActivity(FbbPurseActivity.class).setup();
		FbbPurseActivity purse = controller.get();
		assertEquals("我的钱包", text(purse, R.id.tv_iv_title));
		// The balance arrives from the server after setup, so the test waits on the text instead
		// of checking it at once.
		waitFor(() -> text(purse, R.id.ok_money).equals("500.0"));
		assertEquals("500.0", text(purse, R.id.balance_money));

		purse.findViewById(R.id.bt_ti_xian).performClick();
		// With exactly one card, the withdraw button goes straight to PayMoneyActivity for that
		// card and skips the card chooser.
		PayMoneyActivity payMoney = next(purse, PayMoneyActivity.class);
		assertEquals("中国工商银行", text(payMoney, R.id.tv_cardname));
		pay(payMoney, "120.5");
		waitFor(payMoney::isFinishing);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		assertEquals(JumpCode.FLAG_RSP_WITHDRAW, shadowOf(payMoney).getResultCode());

		// Cycling the purse through stop and restart makes it load the balance again: 500.0 minus
		// 120.5 gives 379.5, both on screen and in Db.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> text(purse, R.id.ok_money).equals("379.5"));
		assertEquals("379.5", Db.lawyer(id).get("availableAmount"));

		purse.findViewById(R.id.ll_withdraw_deposit).performClick();
		WithdrawDepositActivity records = next(purse, WithdrawDepositActivity.class);
		View row = row(list(records, R.id.content_view, 1), 0);
		assertEquals("120.5", text(row, R.id.tv_money));
		// A new withdrawal is listed with the in-progress status.
		assertEquals("提现中", text(row, R.id.tv_status));
		assertEquals("中国工商银行", text(row, R.id.tv_which_bank));
	}

	@Test
	public void seededLawyerAddsACardThenChoosesItToWithdraw() {
		loginSeeded();
		FbbPurseActivity purse = Robolectric.setupActivity(FbbPurseActivity.class);
		// The seeded lawyer's amount is read from Db rather than fixed in the test.
		waitFor(() -> text(purse, R.id.ok_money).equals(Db.lawyer(Db.SEED_LAWYER_ID).get("availableAmount")));

		purse.findViewById(R.id.ll_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		CheckBox first = (CheckBox) dialog.findViewById(R.id.cb_Addradiobutton1);
		first.setChecked(true);
		((CheckBox) dialog.findViewById(R.id.cb_Addradiobutton3)).setChecked(true);
		// Checking the third box unchecks the first, so the boxes act as a single choice. The bank
		// passed to AddCardActivity is the one the checked box stands for.
		assertFalse(first.isChecked());
		dialog.findViewById(R.id.bt_addok).performClick();
		Intent intent = shadowOf(purse).getNextStartedActivity();
		assertEquals("中国农业银行", intent.getBundleExtra("bundle").getString("bank"));

		AddCardActivity addCard = Robolectric.buildActivity(AddCardActivity.class, intent).setup().get();
		((EditText) addCard.findViewById(R.id.et_user_name)).setText("张明");
		// With the holder name filled but the branch and number empty, the branch is reported
		// first; a later test shows that the number check comes after it.
		addCard.findViewById(R.id.but_add_card).performClick();
		assertEquals("开户行不可以为空", ShadowToast.getTextOfLatestToast());
		((EditText) addCard.findViewById(R.id.et_card_code)).setText("6228480000001111");
		((EditText) addCard.findViewById(R.id.et_card_from)).setText("东城支行");
		addCard.findViewById(R.id.but_add_card).performClick();
		waitFor(addCard::isFinishing);
		assertEquals("添加银行卡成功", ShadowToast.getTextOfLatestToast());

		purse.findViewById(R.id.bt_ti_xian).performClick();
		ChooseBankcardActivity choose = next(purse, ChooseBankcardActivity.class);
		// The seeded lawyer already has at least one card, so with the new card there are two or
		// more, and the withdraw button opens the chooser. The new card is the last row.
		int cards = WalletActions.cardsOf(Db.SEED_LAWYER_ID).size();
		ListView list = list(choose, R.id.ll_listview, cards);
		assertTrue(cards >= 2);
		assertEquals("6228480000001111", text(row(list, cards - 1), R.id.tv_code));
		list.performItemClick(row(list, cards - 1), cards - 1, cards - 1);
		// The intent is peeked before next consumes it, so the same intent can carry the result
		// back to the chooser.
		Intent payIntent = shadowOf(choose).peekNextStartedActivity();
		PayMoneyActivity payMoney = next(choose, PayMoneyActivity.class);
		assertEquals("中国农业银行", text(payMoney, R.id.tv_cardname));
		pay(payMoney, "50");
		waitFor(payMoney::isFinishing);
		// Handing FLAG_RSP_WITHDRAW back makes the chooser finish as well.
		shadowOf(choose).receiveResult(payIntent, JumpCode.FLAG_RSP_WITHDRAW, null);
		assertTrue(choose.isFinishing());

		purse.findViewById(R.id.ll_withdraw_deposit).performClick();
		WithdrawDepositActivity records = next(purse, WithdrawDepositActivity.class);
		ListView rows = (ListView) records.findViewById(R.id.content_view);
		waitFor(() -> rows.getAdapter().getCount() > 0);
		View row = row(rows, 0);
		// Row 0 holds the withdrawal just made, ahead of any seeded records.
		assertEquals("50", text(row, R.id.tv_money));
		assertEquals("提现中", text(row, R.id.tv_status));
		assertEquals("6228480000001111", text(row, R.id.tv_bankcard));
	}

	@Test
	public void withdrawWithoutACardAsksForOne() {
		freshLawyer("100.0", null);
		FbbPurseActivity purse = Robolectric.setupActivity(FbbPurseActivity.class);
		waitFor(() -> text(purse, R.id.ok_money).equals("100.0"));
		purse.findViewById(R.id.bt_ti_xian).performClick();
		// Without a card, the button only shows the R.string.wallet_withdraw toast and starts no
		// screen.
		waitFor(() -> purse.getString(R.string.wallet_withdraw).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(purse).getNextStartedActivity());
	}

	@Test
	public void incomeListPagesByEightWithRedPackets() {
		loginSeeded();
		// Uses the same list the server serves to derive the expected rows. A size from 9 to 16
		// means exactly two pages of eight.
		List<Map<String, Object>> income = WalletActions.income(Db.SEED_LAWYER_ID, BASE_URL);
		assertTrue(income.size() > 8 && income.size() <= 16);
		IncomeDetailActivity activity = Robolectric.setupActivity(IncomeDetailActivity.class);
		ListView list = list(activity, R.id.content_view, 8);
		// Amounts are shown with a leading plus sign.
		assertEquals("+" + income.get(0).get("amount"), text(row(list, 0), R.id.tv_money));
		assertEquals(income.get(0).get("showtime"), text(row(list, 0), R.id.tv_today));

		PullToRefreshLayout ptrl = (PullToRefreshLayout) activity.findViewById(R.id.refresh_view);
		// Calls onLoadMore directly, skipping the touch gesture that would trigger it.
		activity.onLoadMore(ptrl);
		list(activity, R.id.content_view, income.size());
		for (int i = 0; i < income.size(); i++) {
			// Rows with service type LAW_MONEY show the red-packet label instead of
			// childrenDomainName.
			Object label = "LAW_MONEY".equals(income.get(i).get("serviceType")) ? "红包" : income.get(i).get("childrenDomainName");
			assertEquals(label, text(row(list, i), R.id.tv_service));
		}
		activity.onLoadMore(ptrl);
		// A third page is empty, and the screen reports that with a toast.
		waitFor(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
		activity.onRefresh(ptrl);
		// Refreshing starts again from the first page of eight.
		list(activity, R.id.content_view, 8);
	}

	@Test
	public void payMoneyRefusesEmptyZeroAndMoreThanAvailable() {
		String id = freshLawyer("100.0", "中国建设银行");
		// PayMoneyActivity checks the amount against the one saved in preferences, not the one on
		// the server.
		prefs().edit().putString("availableAmount", "100.0").commit();
		Bundle card = new Bundle();
		// The bankId comes from the lawyer's stored card, while the name and code are set by hand
		// for the screen.
		card.putString("bankId", (String) WalletActions.cardsOf(id).get(0).get("bankId"));
		card.putString("bankName", "中国建设银行");
		card.putString("bankCode", "6222");
		Intent intent = new Intent().putExtra("bundleCardInfo", card);
		PayMoneyActivity payMoney = Robolectric.buildActivity(PayMoneyActivity.class, intent).setup().get();
		pay(payMoney, "");
		assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
		pay(payMoney, "0");
		assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());
		// 100.5 is above the saved 100.0, so it is refused, the field is cleared and the screen
		// stays open.
		pay(payMoney, "100.5");
		assertEquals("提现金额超过了你可以提现的金额", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(payMoney, R.id.tv_money));
		assertFalse(payMoney.isFinishing());

		// the server refuses too when its available amount is lower than the saved one
		Db.lawyer(id).put("availableAmount", "40.0");
		// 60 passes the local check against 100.0 but exceeds the server's 40.0. The screen still
		// finishes, showing the failure toast, and the stored amount is unchanged.
		pay(payMoney, "60");
		waitFor(payMoney::isFinishing);
		assertEquals("提现失败再来一次", ShadowToast.getTextOfLatestToast());
		assertEquals("40.0", Db.lawyer(id).get("availableAmount"));
	}

	@Test
	public void oldScreensAddAChooseItAndWithdraw() {
		String id = freshLawyer("300.0", "中国招商银行");
		// The saved 300.0 equals the stored amount, so withdrawing the full 300 below passes the
		// local check.
		prefs().edit().putString("availableAmount", "300.0").commit();
		Bundle bank = new Bundle();
		bank.putString("bank", "中国工商银行");
		Activity addCard = Robolectric.buildActivity(com.galrinor.fbb.lawyer.activity.AddCardActivity.class,
				new Intent().putExtra("bundle", bank)).setup().get();
		((EditText) addCard.findViewById(R.id.et_user_name)).setText("王律师");
		((EditText) addCard.findViewById(R.id.et_card_code)).setText("6222020000002222");
		((EditText) addCard.findViewById(R.id.et_card_from)).setText("海淀支行");
		addCard.findViewById(R.id.but_add_card).performClick();
		waitFor(addCard::isFinishing);
		// The card from freshLawyer plus the one just added.
		assertEquals(2, WalletActions.cardsOf(id).size());

		Activity choose = Robolectric.setupActivity(com.galrinor.fbb.lawyer.activity.ChooseBankcardActivity.class);
		ListView list = list(choose, R.id.ll_listview, 2);
		// Cards are listed in the order they were added, so the new card is row 1.
		assertEquals("中国工商银行", text(row(list, 1), R.id.tv_bankname));
		list.performItemClick(row(list, 1), 1, 1);
		Activity payMoney = next(choose, com.galrinor.fbb.lawyer.activity.PayMoneyActivity.class);
		pay(payMoney, "300");
		waitFor(payMoney::isFinishing);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());

		Activity records = Robolectric.setupActivity(com.galrinor.fbb.lawyer.activity.WithdrawDepositActivity.class);
		// The single record shows the bank of the card picked in the chooser.
		assertEquals("中国工商银行", text(row(list(records, R.id.content_view, 1), 0), R.id.tv_which_bank));
	}

	/**
	 * Dispatches an upward drag at x 10, from y 300 through 200 to 100, all with one timestamp, so
	 * the layout treats it as a pull up to load more.
	 */
	private static void pullUp(PullToRefreshLayout ptrl) {
		long t = SystemClock.uptimeMillis();
		ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200, 0));
		ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	@Test
	public void oldListsEndALoadMoreSoTheNextPullLoadsAgain() {
		freshLawyer("0.0", null);
		for (Class<? extends Activity> cls : List.of(com.galrinor.fbb.lawyer.activity.IncomeDetailActivity.class,
				com.galrinor.fbb.lawyer.activity.WithdrawDepositActivity.class)) {
			Activity activity = Robolectric.setupActivity(cls);
			// The empty-state icon shows once the first, empty page has loaded.
			waitFor(() -> activity.findViewById(R.id.iv_em).getVisibility() == View.VISIBLE);
			PullToRefreshLayout ptrl = (PullToRefreshLayout) activity.findViewById(R.id.refresh_view);
			// Toasts are counted rather than read, because both pulls show the same text.
			int toasts = ShadowToast.shownToastCount();
			pullUp(ptrl);
			waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
			assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
			// A second toast appears only if the first load-more was ended, leaving the layout
			// ready for another pull.
			pullUp(ptrl);
			waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		}
	}

	@Test
	public void addCardWantsACardNumberAndEndsItsDialogWithoutNetwork() {
		String id = freshLawyer("0.0", null);
		Bundle bank = new Bundle();
		bank.putString("bank", "中国工商银行");
		// Both AddCardActivity classes must refuse a missing card number in the same way.
		for (Class<? extends Activity> cls : List.of(com.galrinor.fbb.lawyer.activity.AddCardActivity.class, AddCardActivity.class)) {
			Activity addCard = Robolectric.buildActivity(cls, new Intent().putExtra("bundle", bank)).setup().get();
			((EditText) addCard.findViewById(R.id.et_user_name)).setText("王律师");
			((EditText) addCard.findViewById(R.id.et_card_from)).setText("海淀支行");
			addCard.findViewById(R.id.but_add_card).performClick();
			assertEquals("卡号不可以为空", ShadowToast.getTextOfLatestToast());
			// No dialog exists after a missing card number, so the check runs before any dialog is
			// shown.
			assertNull(ShadowDialog.getLatestDialog());
		}
		// Neither refused attempt reached the store.
		assertEquals(0, WalletActions.cardsOf(id).size());

		Activity addCard = Robolectric.buildActivity(AddCardActivity.class, new Intent().putExtra("bundle", bank)).setup().get();
		// Removing the active network makes the add request run without connectivity.
		shadowOf((ConnectivityManager) addCard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((EditText) addCard.findViewById(R.id.et_user_name)).setText("王律师");
		((EditText) addCard.findViewById(R.id.et_card_code)).setText("6222020000002222");
		((EditText) addCard.findViewById(R.id.et_card_from)).setText("海淀支行");
		addCard.findViewById(R.id.but_add_card).performClick();
		// A dialog was shown and then dismissed, so it does not stay on screen when there is no
		// network.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void recordRowsOfAnotherBankShowNoIcon() {
		String id = freshLawyer("0.0", "中国工商银行");
		// The first withdrawal uses the stored card and the second uses a new card, whose bank row
		// shows no icon.
		WalletActions.withdrawal(id, WalletActions.cardsOf(id).get(0), "10", "SUCCESS", "2026-01-01 10:00", "");
		WalletActions.withdrawal(id, WalletActions.addCard(id, "王律师", "朝阳支行", "中国银行", "6216"), "20", "SUCCESS", "2026-01-02 10:00", "");
		for (Class<? extends Activity> cls : List.of(com.galrinor.fbb.lawyer.activity.WithdrawDepositActivity.class, WithdrawDepositActivity.class)) {
			ListView list = list(Robolectric.setupActivity(cls), R.id.content_view, 2);
			// Row 1 is the older withdrawal on the first card, so the list is newest first.
			View icbc = row(list, 1);
			assertNotNull(icbc.findViewById(R.id.iv_bank).getBackground());
			// Passing that row as convertView checks that a recycled row has its bank icon cleared
			// instead of keeping the previous one.
			View other = list.getAdapter().getView(0, icbc, list);
			assertEquals("中国银行", text(other, R.id.tv_which_bank));
			assertNull(other.findViewById(R.id.iv_bank).getBackground());
		}
	}

	@Test
	public void oldRecordsLoadTheFailedPageAgain() {
		String id = freshLawyer("0.0", "中国工商银行");
		// Adds five records with amounts 1 to 5, one more than this screen's first page of four.
		for (int i = 1; i <= 5; i++) {
			WalletActions.withdrawal(id, WalletActions.cardsOf(id).get(0), String.valueOf(i), "SUCCESS", "2026-01-0" + i + " 10:00", "");
		}
		Activity records = Robolectric.setupActivity(com.galrinor.fbb.lawyer.activity.WithdrawDepositActivity.class);
		ListView list = list(records, R.id.content_view, 4);
		PullToRefreshLayout ptrl = (PullToRefreshLayout) records.findViewById(R.id.refresh_view);
		// Scrolling to the last row puts the list at its bottom, where pulling up loads more.
		list.setSelection(3);
		waitFor(() -> list.getLastVisiblePosition() == 3);
		// The query handler fails with HTTP 500 only for this pull and is restored in finally.
		Action query = FbbServer.instance.actions.put("FbbAppLawyerWalletQuery", r -> {
			throw new FbbServer.HttpError(500, "down");
		});
		try {
			pullUp(ptrl);
			waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			FbbServer.instance.actions.put("FbbAppLawyerWalletQuery", query);
		}
		// With the handler back, the same pull must fetch the second page again rather than skip
		// it, giving five rows.
		pullUp(ptrl);
		list(records, R.id.content_view, 5);
		// The last row is the oldest record, the one with amount 1.
		assertEquals("1", text(row(list, 4), R.id.tv_money));
	}
}
