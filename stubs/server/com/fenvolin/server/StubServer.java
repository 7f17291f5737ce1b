/*
 * Stand-in for the app's backend server: one small HTTP server (JDK com.sun.net.httpserver) with
 * in-memory state. It answers the app's API calls (proxy base baseUrl() + "/api/" + API name, and
 * the direct /ushop/... paths) in the app's envelope, and serves the web pages the app opens.
 */
package com.fenvolin.server;

import com.fenvolin.server.Store.Order;
import com.fenvolin.server.Store.Session;
import com.fenvolin.server.Store.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {

	private final HttpServer http;
	private final ExecutorService pool;
	final Store store = new Store();
	private final AccountApi accounts;
	private final OrderApi orders;
	private final WebPages pages;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this);
		accounts = new AccountApi(this);
		orders = new OrderApi(this);
		pages = new WebPages(this);
	}

	/**
	 * Starts a server on the port, or on a free one when port is 0.
	 */
	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer(port);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Server stand-in on " + server.baseUrl() + " (port " + server.getPort() + ")");
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/**
	 * The latest SMS or voice code sent to the number, or null when none was sent.
	 */
	public String lastCode(String countryCode, String phone) {
		synchronized (store) {
			List<String> sent = store.outbox.get(Store.phoneKey(countryCode, phone));
			return sent == null || sent.isEmpty() ? null : sent.get(sent.size() - 1);
		}
	}

	/**
	 * Makes an account as /ushop/udc/register does (without the SMS code) and returns its user id.
	 */
	public String register(String countryCode, String phone, String name, String password) {
		synchronized (store) {
			return accounts.createAccount(countryCode, phone, name, password, null).id;
		}
	}

	/**
	 * Closes the number's account, as the operator would: the number then has no account.
	 */
	public void closeAccount(String countryCode, String phone) {
		synchronized (store) {
			store.usersByPhone.remove(Store.phoneKey(countryCode, phone));
		}
	}

	/**
	 * Publishes a new app release: apps older than version are offered it, apps older than
	 * minVersion must take it.
	 */
	public void publishRelease(String version, String minVersion, String notes) {
		synchronized (store) {
			store.latestVersion = version;
			store.minVersion = minVersion;
			store.releaseNotes = notes;
		}
	}

	/**
	 * Gives the account a coupon, as a promotion would (days below 0: already expired); returns
	 * its id.
	 */
	public String addCoupon(String countryCode, String phone, long price, long minPrice, int days) {
		synchronized (store) {
			return store.addCoupon(store.userByPhone(countryCode, phone), new BigDecimal(price), new BigDecimal(minPrice), days).id;
		}
	}

	/**
	 * A received order of the seller's from a buyer's phone (registered or not), rated by the buyer.
	 */
	public void addRating(String sellerId, String buyerPhone, long score, String content) {
		synchronized (store) {
			Order order = store.addOrder(store.users.get(sellerId), "62", buyerPhone, new BigDecimal(50000), "");
			store.markPaid(order, "1");
			order.receivedAt = store.now();
			store.comment(order, score, content);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			Call call = new Call(exchange, baseUrl());
			synchronized (store) {
				route(call);
			}
			call.send(exchange);
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private void route(Call call) {
		String path = call.path;
		if (path.startsWith("/api/")) {
			api(call, path.substring(5));
		} else if (path.startsWith("/ushop/")) {
			api(call, path.substring(1).replace('/', '_'));
		} else {
			pages.serve(call);
		}
	}

	private void api(Call call, String name) {
		JSONObject reply;
		try {
			reply = envelope(0, "", dispatch(name, call));
		} catch (ApiError e) {
			if (e.code == ApiError.UNKNOWN) {
				call.notFound();
				return;
			}
			reply = envelope(e.code, e.getMessage(), null);
		}
		System.out.println("[server] " + name + " -> " + ((JSONObject) reply.get("status")).get("status_code"));
		call.json(reply);
	}

	private Object dispatch(String name, Call c) {
		switch (name) {
			case "ushop_seller_login": return accounts.login(c);
			case "ushop_udc_register": return accounts.register(c);
			case "ushop_seller_observe": return accounts.observe(c);
			case "ushop_seller_password": return accounts.setPassword(c);
			case "ushop_seller_regist": return accounts.registVerified(c);
			case "ushop_udc_logout": return accounts.logout(c);
			case "ushop_udc_code": return accounts.sendCode(c.param("country_code"), c.param("telephone"), "5", "SMS");
			case "ushop_udc_voiceCode": return accounts.sendCode(c.param("country_code"), c.param("telephone"), c.param("type"), "Voice call");
			case "ushop_user_sendMsgCode": return accounts.sendCode(c.param("country_code"), c.param("phone"), "6", "SMS");
			case "ushop_user_checkMsgCode": return accounts.checkCode(c);
			case "ushop_udc_UpgradeNew": return accounts.upgrade(c);
			case "ushop_user_InfoByTelephone": return accounts.infoByTelephone(c);
			case "ushop_udc_update": return accounts.updateHead(c);
			case "ushop_coupon_getAll": return accounts.coupons(c, false);
			case "ushop_coupon_getByPrice": return accounts.coupons(c, true);
			case "ushop_order_insta_AddForRekber": return orders.add(c);
			case "ushop_order_insta_OrderInfoForRekber": return orders.info(c);
			case "ushop_order_insta_OrderListForRekber": return orders.list(c);
			case "ushop_order_ConfirmReceived": return orders.confirmReceived(c);
			case "ushop_order_insta_Comment": return orders.comment(c);
			case "ushop_order_insta_ExtTime": return orders.extendTime(c);
			case "ushop_order_insta_Refund": return orders.refund(c);
			case "ushop_order_insta_CommentList": return orders.commentList(c);
			case "ushop_custom_getExpressList": return orders.expressList(c);
			case "ushop_order_updateshipstatus": return orders.updateShipStatus(c);
			case "ushop_order_deliver": return orders.deliver(c);
			case "ushop_order_getTracking": return orders.tracking(c);
			case "ushop_debug_SetOrderPaySuc": return orders.debugSetPaid(c);
			default: throw new ApiError(ApiError.UNKNOWN, "unknown API " + name);
		}
	}

	static JSONObject envelope(long code, String reason, Object result) {
		JSONObject status = new JSONObject();
		status.put("status_code", code);
		status.put("status_reason", reason);
		JSONObject reply = new JSONObject();
		reply.put("status", status);
		if (result != null) {
			reply.put("result", result);
		}
		return reply;
	}

	/**
	 * The user whose session the call carries (user_id or userID, with wduss).
	 */
	User requireUser(Call c) {
		String userId = c.param("user_id").length() > 0 ? c.param("user_id") : c.param("userID");
		Session session = store.byWduss.get(c.param("wduss"));
		if (session == null || !session.userId.equals(userId)) {
			throw new ApiError(10001, "Your session has ended, please sign in again");
		}
		return store.users.get(userId);
	}

	/**
	 * The buyer whose session the call carries (buyer_id with uss).
	 */
	User requireBuyer(Call c) {
		return buyer(c.param("buyer_id"), c.param("uss"));
	}

	User buyer(String buyerId, String uss) {
		Session session = store.byUss.get(uss);
		User user = session == null ? null : store.users.get(session.userId);
		if (user == null || !user.buyerId.equals(buyerId)) {
			throw new ApiError(10001, "Your session has ended, please sign in again");
		}
		return user;
	}

	String headUrl(User user) {
		return baseUrl() + "/head/" + user.id + (user.headVersion > 0 ? "?v=" + user.headVersion : "");
	}
}
