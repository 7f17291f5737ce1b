/*
 * Part of the stand-in for the app's backend server: its in-memory state (accounts, sessions, SMS
 * codes and their outbox, coupons, orders with their ratings and tracking)
 * and the rules shared by the APIs and pages. Callers hold the lock on the store.
 */
package com.fenvolin.server;

import org.json.simple.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class Store {

	static final long HOUR = 3600 * 1000L;
	static final long DAY = 24 * HOUR;
	/** An unpaid order closes after this. */
	static final long PAY_LIMIT = DAY;
	/** After shipping, the buyer has this long to confirm receipt (or extend once by as much). */
	static final long CONFIRM_LIMIT = 7 * DAY;
	static final long CODE_LIFE = 30 * 60 * 1000L;
	static final int CODES_PER_DAY = 5;
	static final int CODE_TRIES = 5;
	static final String NO_COURIER = "4294967295";
	static final String CUSTOM_COURIER = "0";
	static final String[][] COURIERS = {
			{"1", "JNE"}, {"2", "J&T Express"}, {"3", "TIKI"}, {"4", "POS Indonesia"}, {"5", "SiCepat"}};
	static final String CURRENCY = "Rp";

	final Map<String, User> users = new HashMap<String, User>();
	final Map<String, User> usersByPhone = new HashMap<String, User>();
	final Map<String, Session> byWduss = new HashMap<String, Session>();
	final Map<String, Session> byUss = new HashMap<String, Session>();
	/** Codes by phone key + "/" + type (5 sign-up, 6 password reset). */
	final Map<String, Code> codes = new HashMap<String, Code>();
	/** Every code sent, by phone key, oldest first. */
	final Map<String, List<String>> outbox = new HashMap<String, List<String>>();
	/** Numbers whose reset code was right but that have no account yet, until when they may register. */
	final Map<String, Long> verified = new HashMap<String, Long>();
	final List<Coupon> coupons = new ArrayList<Coupon>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();

	String latestVersion = "1.0";
	String minVersion = "1.0";
	String releaseNotes = "";

	private long nextUser = 100001;
	private long nextBuyer = 700001;
	private long nextOrder = 2000001;
	private long nextCoupon = 5001;
	private long nextComment = 1;
	private final SecureRandom random = new SecureRandom();

	static class User {
		String id;
		String buyerId;
		String countryCode;
		String phone;
		String name;
		String salt;
		String passwordHash;
		byte[] head;
		int headVersion;
		final List<String> payWays = new ArrayList<String>(Arrays.asList("10-1", "10-2", "10-3", "10-4"));

		String key() {
			return phoneKey(countryCode, phone);
		}

		boolean checkPassword(String password) {
			return passwordHash.equals(sha256(salt + password));
		}
	}

	static class Session {
		String userId;
		String wduss;
		String uss;
	}

	static class Code {
		String code;
		long sentAt;
		String day;
		int sentToday;
		int wrongTries;
	}

	static class Coupon {
		String id;
		String ownerId;
		BigDecimal price;
		BigDecimal minPrice;
		long expiresAt;
		String orderId;

		String status(long now) {
			return orderId != null ? "used" : now > expiresAt ? "expired" : "available";
		}
	}

	static class Order {
		String id;
		String hash;
		String sellerId;
		String buyerCountryCode;
		String buyerPhone;
		BigDecimal price;
		Coupon coupon;
		String note;
		long addedAt;
		long paidAt;
		String payWay = "";
		boolean shipped;
		long shippedAt;
		long deadline;
		String expressType = "";
		String expressNo = "";
		String expressCustom = "";
		long receivedAt;
		boolean disputed;
		boolean extended;
		boolean closed;
		long commentId;
		long commentScore;
		String commentContent = "";
		long commentAt;
		/** {time, message}, oldest first. */
		final List<String[]> tracking = new ArrayList<String[]>();

		/**
		 * 0 unpaid, 1 closed, 2 paid (money held), 4 received, 5 refund asked (dispute).
		 */
		int status() {
			if (closed) {
				return 1;
			}
			if (paidAt == 0) {
				return 0;
			}
			if (disputed) {
				return 5;
			}
			return receivedAt != 0 ? 4 : 2;
		}

		String buyerKey() {
			return phoneKey(buyerCountryCode, buyerPhone);
		}

		BigDecimal toPay() {
			return coupon == null ? price : price.subtract(coupon.price).max(BigDecimal.ZERO);
		}

		boolean delivered() {
			return expressType.length() > 0;
		}

		boolean tracked() {
			return courierName(expressType) != null;
		}
	}

	/**
	 * A number as the server keys it: digits of the country code, then the phone's digits without
	 * the leading zeros of the national prefix ("62", "0812 345" gives "62-812345"); "" when there
	 * is no number.
	 */
	static String phoneKey(String countryCode, String phone) {
		String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
		if (digits.length() == 0) {
			return "";
		}
		return (countryCode == null ? "" : countryCode.replaceAll("[^0-9]", "")) + "-" + digits;
	}

	User userByPhone(String countryCode, String phone) {
		return usersByPhone.get(phoneKey(countryCode, phone));
	}

	User addUser(String countryCode, String phone, String name, String password) {
		User user = new User();
		user.id = String.valueOf(nextUser++);
		user.buyerId = String.valueOf(nextBuyer++);
		user.countryCode = countryCode.replaceAll("[^0-9]", "");
		user.phone = phone.trim();
		user.name = name == null ? "" : name.trim();
		setPassword(user, password);
		users.put(user.id, user);
		usersByPhone.put(user.key(), user);
		return user;
	}

	void setPassword(User user, String password) {
		user.salt = token(8);
		user.passwordHash = sha256(user.salt + password);
	}

	Session newSession(User user) {
		Session session = new Session();
		session.userId = user.id;
		session.wduss = token(16);
		session.uss = token(16);
		byWduss.put(session.wduss, session);
		byUss.put(session.uss, session);
		return session;
	}

	void endSession(Session session) {
		byWduss.remove(session.wduss);
		byUss.remove(session.uss);
	}

	/**
	 * Keeps the code in the outbox and prints it, as the SMS or voice gateway would deliver it.
	 */
	void deliverCode(String key, String channel, String code) {
		List<String> sent = outbox.get(key);
		if (sent == null) {
			sent = new ArrayList<String>();
			outbox.put(key, sent);
		}
		sent.add(code);
		System.out.println("[server] " + channel + " to +" + key + ": your verification code is " + code);
	}

	String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	Coupon addCoupon(User owner, BigDecimal price, BigDecimal minPrice, long days) {
		Coupon coupon = new Coupon();
		coupon.id = String.valueOf(nextCoupon++);
		coupon.ownerId = owner.id;
		coupon.price = price;
		coupon.minPrice = minPrice;
		coupon.expiresAt = now() + days * DAY;
		coupons.add(coupon);
		return coupon;
	}

	Order addOrder(User seller, String buyerCountryCode, String buyerPhone, BigDecimal price, String note) {
		Order order = new Order();
		order.id = String.valueOf(nextOrder++);
		order.hash = token(8);
		order.sellerId = seller.id;
		order.buyerCountryCode = buyerCountryCode;
		order.buyerPhone = buyerPhone.trim();
		order.price = price;
		order.note = note;
		order.addedAt = now();
		orders.put(order.id, order);
		return order;
	}

	Order order(String id) {
		Order order = orders.get(id);
		if (order != null) {
			refresh(order);
		}
		return order;
	}

	Order orderByHash(String hash) {
		for (Order order : orders.values()) {
			if (order.hash.equals(hash)) {
				refresh(order);
				return order;
			}
		}
		return null;
	}

	/**
	 * Applies what time does to an order: unpaid past the limit closes (its coupon comes back),
	 * shipped past the confirm deadline counts as received.
	 */
	void refresh(Order order) {
		long now = now();
		if (order.status() == 0 && now - order.addedAt > PAY_LIMIT) {
			order.closed = true;
			if (order.coupon != null) {
				order.coupon.orderId = null;
				order.coupon = null;
			}
		}
		if (order.status() == 2 && order.shipped && now > order.deadline) {
			order.receivedAt = order.deadline;
			track(order, "Delivered; receipt confirmed automatically");
		}
	}

	void markPaid(Order order, String payWay) {
		order.paidAt = now();
		order.payWay = payWay;
	}

	void comment(Order order, long score, String content) {
		order.commentId = nextComment++;
		order.commentScore = score;
		order.commentContent = content;
		order.commentAt = now();
	}

	void track(Order order, String message) {
		if (order.tracked()) {
			order.tracking.add(new String[] {time(now()), message});
		}
	}

	/**
	 * The seller's rating summary: average score and counts per star, all as strings.
	 */
	JSONObject ratingSummary(User seller) {
		long[] counts = new long[6];
		long count = 0;
		long sum = 0;
		for (Order order : orders.values()) {
			if (order.sellerId.equals(seller.id) && order.commentId != 0) {
				counts[(int) order.commentScore]++;
				count++;
				sum += order.commentScore;
			}
		}
		JSONObject summary = new JSONObject();
		summary.put("score", count == 0 ? "0" : BigDecimal.valueOf(sum).divide(BigDecimal.valueOf(count), 1, RoundingMode.HALF_UP).toPlainString());
		summary.put("count", String.valueOf(count));
		for (int star = 1; star <= 5; star++) {
			summary.put("count_" + star, String.valueOf(counts[star]));
		}
		return summary;
	}

	static String courierName(String id) {
		for (String[] courier : COURIERS) {
			if (courier[0].equals(id)) {
				return courier[1];
			}
		}
		return null;
	}

	long now() {
		return System.currentTimeMillis();
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" in GMT+8, the form the app parses; "" for no time.
	 */
	static String time(long millis) {
		if (millis == 0) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format.format(new Date(millis));
	}

	/**
	 * An amount as typed or sent: plain ("150000", "150000.5") or grouped ("150.000", "150,000");
	 * null when it is no amount.
	 */
	static BigDecimal money(String text) {
		String value = text == null ? "" : text.replace(" ", "");
		if (value.matches("\\d{1,3}(\\.\\d{3})+(,\\d+)?")) {
			value = value.replace(".", "").replace(',', '.');
		} else if (value.matches("\\d{1,3}(,\\d{3})+(\\.\\d+)?")) {
			value = value.replace(",", "");
		}
		try {
			return new BigDecimal(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String plain(BigDecimal amount) {
		return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
	}

	String token(int bytes) {
		byte[] data = new byte[bytes];
		random.nextBytes(data);
		return hex(data);
	}

	static String sha256(String text) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] data) {
		StringBuilder text = new StringBuilder();
		for (byte b : data) {
			text.append(String.format("%02x", b & 0xff));
		}
		return text.toString();
	}
}
