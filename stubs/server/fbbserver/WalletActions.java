// Backend stand-in, area "wallet": balance, bank cards, withdrawals and income.
package fbbserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WalletActions {

	private WalletActions() {
	}

	/** The bank cards (bankId, lawyerId, bankAccount, branchName, bankName, bankCardNo), in the order added. */
	static final List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
	/** The withdrawals (lawyerId, bankId, amount, status, dpstime, bankArriveTime), in the order made. */
	static final List<Map<String, Object>> withdrawals = new ArrayList<Map<String, Object>>();

	static {
		String lawyerId = Db.SEED_LAWYER_ID;
		Map<String, Object> card = addCard(lawyerId, "张明", "北京东城支行", "中国建设银行", "6217000010001234567");
		String day = Db.date(Db.millis() - 30 * 86400000L);
		withdrawal(lawyerId, card, "300", "SUCCESS", day + " 10:00", Db.date(Db.millis() - 28 * 86400000L) + " 10:00");
		withdrawal(lawyerId, card, "150", "FAILED", Db.date(Db.millis() - 10 * 86400000L) + " 15:30", "");
	}

	static void register(FbbServer s) {
		s.on("FbbAppLawyerAccountQuery", WalletActions::account);
		s.on("FbbAppLawyerBankQuery", WalletActions::bankQuery);
		s.on("FbbAppLawyerBankAdd", WalletActions::bankAdd);
		s.on("FbbAppLawyerWalletAdd", WalletActions::walletAdd);
		s.on("FbbAppLawyerWalletQuery", WalletActions::walletQuery);
		s.on("FbbAppLawyerIncomeQuery", WalletActions::incomeQuery);
	}

	/** Adds a card to the lawyer; returns it. */
	public static Map<String, Object> addCard(String lawyerId, String account, String branch, String bank, String no) {
		synchronized (Db.class) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("bankId", String.valueOf(cards.size() + 1));
			c.put("lawyerId", lawyerId);
			c.put("bankAccount", account);
			c.put("branchName", branch);
			c.put("bankName", bank);
			c.put("bankCardNo", no);
			cards.add(c);
			return c;
		}
	}

	/** Adds a withdrawal of the lawyer to the card. */
	public static void withdrawal(String lawyerId, Map<String, Object> card, String amount, String status,
			String time, String arrived) {
		Map<String, Object> w = new LinkedHashMap<String, Object>();
		w.put("lawyerId", lawyerId);
		w.put("bankId", card.get("bankId"));
		w.put("amount", amount);
		w.put("status", status);
		w.put("dpstime", time);
		w.put("bankArriveTime", arrived);
		withdrawals.add(w);
	}

	/** The lawyer's cards, in the order added. */
	public static List<Map<String, Object>> cardsOf(String lawyerId) {
		synchronized (Db.class) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : cards) {
				if (c.get("lawyerId").equals(lawyerId)) {
					list.add(c);
				}
			}
			return list;
		}
	}

	private static BigDecimal amount(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	// the lawyer's balances and whether a card is bound
	static Object account(Req r) {
		Map<String, Object> l = r.lawyer("bean.id");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("availableAmount", l.get("availableAmount"));
		m.put("remainingAmount", l.get("remainingAmount"));
		m.put("isBank", String.valueOf(!cardsOf((String) l.get("id")).isEmpty()));
		return m;
	}

	// the lawyer's cards
	static Object bankQuery(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : cardsOf(r.param("lawyerId"))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("bankId", c.get("bankId"));
			m.put("bankCardNo", c.get("bankCardNo"));
			m.put("bankName", c.get("bankName"));
			list.add(m);
		}
		return list;
	}

	// a card for a known lawyer with holder, branch and bank named
	static Object bankAdd(Req r) {
		String lawyerId = r.param("lawyerBank.fbbLawyer.id");
		String account = r.param("lawyerBank.bankAccount");
		String branch = r.param("lawyerBank.branchName");
		String bank = r.param("lawyerBank.bankName");
		String no = r.param("lawyerBank.bankCardNo");
		if (Db.lawyer(lawyerId) == null || Db.blank(account) || Db.blank(branch) || Db.blank(bank)) {
			return Db.obj("Status", "Failure");
		}
		addCard(lawyerId, account, branch, bank, no == null ? "" : no);
		return Db.obj("Status", "Success");
	}


	// a withdrawal to one of the lawyer's cards, above 0 and at most the available amount, which it lowers
	static Object walletAdd(Req r) {
		String lawyerId = r.param("lawyerWallet.lawyerId");
		Map<String, Object> l = Db.lawyer(lawyerId);
		String bankId = r.param("lawyerWallet.bank.id");
		Map<String, Object> card = null;
		for (Map<String, Object> c : cardsOf(lawyerId)) {
			if (c.get("bankId").equals(bankId)) {
				card = c;
			}
		}
		BigDecimal amount = r.param("lawyerWallet.amount") == null ? null : amount(r.param("lawyerWallet.amount"));
		if (l == null || card == null || amount == null || amount.signum() <= 0) {
			return Db.obj("Status", "Failure");
		}
		BigDecimal available = amount(String.valueOf(l.get("availableAmount")));
		if (available == null || amount.compareTo(available) > 0) {
			return Db.obj("Status", "Failure");
		}
		l.put("availableAmount", available.subtract(amount).toPlainString());
		withdrawal(lawyerId, card, amount.toPlainString(), "ONGOING", Db.now(), "");
		return Db.obj("Status", "Success");
	}

	// the lawyer's withdrawals, newest first, paged
	static Object walletQuery(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String lawyerId = r.param("lawyerWallet.lawyerId");
		for (Map<String, Object> w : withdrawals) {
			if (!w.get("lawyerId").equals(lawyerId)) {
				continue;
			}
			Map<String, Object> card = null;
			for (Map<String, Object> c : cards) {
				if (c.get("bankId").equals(w.get("bankId"))) {
					card = c;
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("amount", w.get("amount"));
			m.put("bankCardNo", card.get("bankCardNo"));
			m.put("bankName", card.get("bankName"));
			m.put("status", w.get("status"));
			m.put("dpstime", w.get("dpstime"));
			m.put("bankArriveTime", w.get("bankArriveTime"));
			list.add(0, m);
		}
		return Db.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 10));
	}

	/** The lawyer's income rows, newest first: paid orders (consult/appointment/delegate FINISHED, document DOWNLOADED) and red packets, with a non-zero price. */
	public static List<Map<String, Object>> income(String lawyerId, String baseUrl) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : Db.orders.values()) {
			Object status = o.get("status");
			BigDecimal price = amount(String.valueOf(o.get("price")));
			if (lawyerId == null || !lawyerId.equals(o.get("lawyerId")) || price == null || price.signum() <= 0
					|| !("FINISHED".equals(status) || "DOWNLOADED".equals(status))) {
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("amount", o.get("price"));
			m.put("childrenDomainName", o.get("childrenDomainName"));
			m.put("showtime", o.get("orderDate"));
			m.put("time", o.get("orderTime"));
			m.put("userImageUrl", Db.abs(baseUrl, o.get("userAvatar")));
			m.put("serviceType", o.get("serviceType"));
			list.add(m);
		}
		list.sort((a, b) -> (b.get("showtime") + " " + b.get("time")).compareTo(a.get("showtime") + " " + a.get("time")));
		return list;
	}

	// the income, paged
	static Object incomeQuery(Req r) {
		return Db.page(income(r.param("bean.lawyerId"), r.baseUrl()), r.intParam("pageNo", 1), r.intParam("pageSize", 10));
	}
}
