/*
 * Part of the stand-in for the app's backend server: the web pages the app's web view opens (help,
 * about, terms, feedback, withdraw, the pay page and its result pages, the order's share page),
 * head images and the update download.
 */
package com.fenvolin.server;

import com.fenvolin.server.Store.Order;
import com.fenvolin.server.Store.User;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

class WebPages {

	private static final String[][] PAY_WAYS = {
			{"1", "ATM transfer"}, {"2", "Mandiri debit"}, {"3", "Credit card"}, {"4", "BNI"}};

	private final StubServer server;
	private final Store store;

	WebPages(StubServer server) {
		this.server = server;
		this.store = server.store;
	}

	void serve(Call c) {
		String path = c.path;
		switch (path) {
			case "/help": c.html(page("How to use", HELP)); return;
			case "/about": c.html(page("About", "<p>An escrow payment service: the buyer pays through us, we hold the money"
					+ " and pay the seller once the buyer confirms receipt.</p><p>Latest app version: "
					+ esc(store.latestVersion) + "</p>")); return;
			case "/terms": c.html(page("Terms of use", TERMS)); return;
			case "/feedback": c.html(page("Feedback", "<p>Write to <a href=\"mailto:support@example.com\">"
					+ "support@example.com</a></p>")); return;
			case "/withdraw": withdraw(c); return;
			case "/pay": payPage(c); return;
			case "/pay/confirm": payConfirm(c); return;
			case "/pay/cancel": c.html(page("Payment cancelled", "<p>You cancelled the payment; the order stays unpaid.</p>")); return;
			case "/upay/pages/payResult/paySuccess.html": paySuccess(c); return;
			case "/upay/pages/payResult/payFail.html": c.html(page("Payment failed", "<p>" + esc(c.param("reason").length() > 0
					? c.param("reason") : "The payment did not go through.") + "</p>")); return;
			case "/upay/pages/deal/detail.html": dealPage(c); return;
			default:
		}
		if (path.startsWith("/head/")) {
			head(c, store.users.get(path.substring(6)));
		} else if (path.equals("/download/rekber-" + store.latestVersion + ".apk")) {
			apk(c);
		} else {
			c.notFound();
		}
	}

	/**
	 * GET userID, wduss: whom the withdraw page is for.
	 */
	private void withdraw(Call c) {
		try {
			User user = server.requireUser(c);
			c.html(page("Withdraw", "<p id=\"account\">" + esc(user.name) + " (+" + user.countryCode + " "
					+ esc(user.phone) + ")</p>"));
		} catch (ApiError e) {
			c.html(page("Withdraw", "<p id=\"error\">" + esc(e.getMessage()) + "</p>"));
		}
	}

	/**
	 * GET ?param={"order_id","buyer_id","uss","type"} (as the cashier builds it): the order, the
	 * amount to pay and a form that pays it.
	 */
	private void payPage(Call c) {
		Object param = JSONValue.parse(c.param("param"));
		if (!(param instanceof JSONObject)) {
			c.html(page("Payment", "<p id=\"error\">This payment link is not valid.</p>"));
			return;
		}
		JSONObject p = (JSONObject) param;
		String orderId = String.valueOf(p.get("order_id"));
		String buyerId = String.valueOf(p.get("buyer_id"));
		String uss = String.valueOf(p.get("uss"));
		String type = String.valueOf(p.get("type"));
		Order order = store.order(orderId);
		String problem = payProblem(order, buyerId, uss, type);
		if (problem != null) {
			c.html(page("Payment", "<p id=\"error\">" + esc(problem) + "</p>"));
			return;
		}
		User seller = store.users.get(order.sellerId);
		StringBuilder body = new StringBuilder();
		body.append("<p>Order ").append(order.id).append("</p><p>Seller: ").append(esc(seller.name)).append(" (")
				.append(esc(seller.phone)).append(")</p><p>Note: ").append(esc(order.note)).append("</p><p>Price: ")
				.append(rp(order.price)).append("</p>");
		if (order.coupon != null) {
			body.append("<p>Coupon: -").append(rp(order.coupon.price)).append("</p>");
		}
		body.append("<p id=\"amount\">To pay: ").append(rp(order.toPay())).append(" by ").append(wayName(type)).append("</p>")
				.append("<form id=\"pay_form\" method=\"post\" action=\"").append(c.baseUrl).append("/pay/confirm\">")
				.append(hidden("order_id", orderId)).append(hidden("buyer_id", buyerId)).append(hidden("uss", uss))
				.append(hidden("type", type)).append("<p><button type=\"submit\">Pay</button></p></form>")
				.append("<p><a id=\"cancel\" href=\"").append(c.baseUrl).append("/pay/cancel?code=5510&amp;id=").append(order.hash)
				.append("\">Cancel</a></p>");
		c.html(page("Payment", body.toString()));
	}

	/**
	 * POST order_id, buyer_id, uss, type: pays the order and leads to the success page; an order
	 * no longer unpaid leads to the fail page that returns to the order.
	 */
	private void payConfirm(Call c) {
		if (!"POST".equals(c.method)) {
			c.html(page("Payment", "<p id=\"error\">Please pay from the payment page.</p>"));
			return;
		}
		Order order = store.order(c.param("order_id"));
		String problem = payProblem(order, c.param("buyer_id"), c.param("uss"), c.param("type"));
		String results = c.baseUrl + "/upay/pages/payResult/";
		if (problem == null) {
			store.markPaid(order, c.param("type"));
			System.out.println("[server] order " + order.id + " paid " + rp(order.toPay()) + " by " + wayName(c.param("type")));
			c.redirect(results + "paySuccess.html?id=" + order.hash);
		} else if (order != null && order.status() != 0) {
			c.redirect(results + "payFail.html?code=BACK+TO+HOME&id=" + order.hash);
		} else {
			c.redirect(results + "payFail.html?id=" + (order == null ? "" : order.hash) + "&reason=" + urlEncode(problem));
		}
	}

	private String payProblem(Order order, String buyerId, String uss, String type) {
		User buyer;
		try {
			buyer = server.buyer(buyerId, uss);
		} catch (ApiError e) {
			return e.getMessage();
		}
		if (order == null || !order.buyerKey().equals(buyer.key())) {
			return "Order not found";
		}
		if (order.status() != 0) {
			return "This order is not waiting for payment";
		}
		if (wayName(type) == null || !store.users.get(order.sellerId).payWays.contains("10-" + type)) {
			return "The seller does not take this way of paying";
		}
		return null;
	}

	private void paySuccess(Call c) {
		Order order = store.orderByHash(c.param("id"));
		if (order == null || order.paidAt == 0) {
			c.html(page("Payment", "<p id=\"error\">No payment found for this order.</p>"));
			return;
		}
		c.html(page("Payment successful", "<p id=\"done\">Order " + order.id + ": " + rp(order.toPay()) + " paid at "
				+ Store.time(order.paidAt) + ".</p><p>We hold the money until you confirm receipt.</p>"));
	}

	/**
	 * The order's share page (h5_url): what the buyer is asked to pay, and its state.
	 */
	private void dealPage(Call c) {
		Order order = store.orderByHash(c.param("id"));
		if (order == null) {
			c.html(page("Order", "<p id=\"error\">Order not found.</p>"));
			return;
		}
		User seller = store.users.get(order.sellerId);
		c.html(page("Order " + order.id, "<p>Seller: " + esc(seller.name) + " (+" + seller.countryCode + " "
				+ esc(seller.phone) + ")</p><p>Amount: " + rp(order.price) + "</p><p>Note: " + esc(order.note)
				+ "</p><p>Created: " + Store.time(order.addedAt) + "</p><p id=\"status\">" + statusName(order.status())
				+ "</p>" + (order.status() == 0 ? "<p>Sign in with +" + order.buyerCountryCode + " " + esc(order.buyerPhone)
				+ " in the app and open your payments to pay it.</p>" : "")));
	}

	private void head(Call c, User user) {
		if (user == null || user.head == null) {
			c.notFound();
		} else {
			boolean png = user.head.length > 3 && user.head[0] == (byte) 0x89 && user.head[1] == 'P';
			c.bytes(png ? "image/png" : "image/jpeg", user.head);
		}
	}

	/**
	 * The published release as a package file (its version and notes as plain bytes).
	 */
	private void apk(Call c) {
		try {
			c.bytes("application/vnd.android.package-archive",
					("version " + store.latestVersion + "\n" + store.releaseNotes + "\n").getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String wayName(String type) {
		for (String[] way : PAY_WAYS) {
			if (way[0].equals(type)) {
				return way[1];
			}
		}
		return null;
	}

	private static String statusName(int status) {
		switch (status) {
			case 0: return "Waiting for payment";
			case 1: return "Closed";
			case 2: return "Paid, the money is held";
			case 4: return "Received";
			default: return "Refund asked";
		}
	}

	private static String rp(BigDecimal amount) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setGroupingSeparator('.');
		symbols.setDecimalSeparator(',');
		return Store.CURRENCY + " " + new DecimalFormat("#,##0.##", symbols).format(amount);
	}

	private static String hidden(String name, String value) {
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
	}

	private static String urlEncode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	private static final String HELP = "<ol>"
			+ "<li>Pay: enter the seller's phone number, the amount and a note, then pick how to pay. We hold the money.</li>"
			+ "<li>Collect: enter the buyer's phone number, the amount and a note, and share the order with the buyer.</li>"
			+ "<li>The seller ships and enters the courier and tracking number.</li>"
			+ "<li>The buyer confirms receipt and the seller can withdraw the money. No confirmation within 7 days of"
			+ " shipping counts as received; the buyer can extend this once.</li>"
			+ "<li>Something wrong? The buyer can ask for a refund while the money is held.</li></ol>"
			+ "<p>Questions: <a href=\"mailto:support@example.com\">support@example.com</a></p>"
			+ "<p>Follow us: <a href=\"https://instagram.com/example\">Instagram</a></p>";

	private static final String TERMS = "<ol>"
			+ "<li>An order not paid within 24 hours is closed.</li>"
			+ "<li>Paid money is held until the buyer confirms receipt, or 7 days after shipping (once extendable).</li>"
			+ "<li>A refund request stops the payout until the case is reviewed.</li>"
			+ "<li>Received money can be withdrawn to the seller's bank account.</li></ol>";
}
