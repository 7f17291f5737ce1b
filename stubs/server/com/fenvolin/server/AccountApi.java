/*
 * Part of the stand-in for the app's backend server: accounts, passwords, SMS and voice codes,
 * sessions, profiles, head images, coupons and the app update check.
 */
package com.fenvolin.server;

import com.fenvolin.server.Store.Code;
import com.fenvolin.server.Store.Coupon;
import com.fenvolin.server.Store.Session;
import com.fenvolin.server.Store.User;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

class AccountApi {

	private final StubServer server;
	private final Store store;

	AccountApi(StubServer server) {
		this.server = server;
		this.store = server.store;
	}

	/**
	 * /ushop/seller/login: country_code, telephone, password.
	 */
	JSONObject login(Call c) {
		User user = store.userByPhone(c.param("country_code"), c.param("telephone"));
		if (user == null) {
			throw new ApiError(43005, "This number is not registered");
		}
		if (!user.checkPassword(c.password())) {
			throw new ApiError(21002, "Wrong password");
		}
		return loginInfo(user, store.newSession(user));
	}

	/**
	 * /ushop/udc/register: country_code, telephone, code (sent by ushop_udc_code), true_name,
	 * password, head (Base64 image, optional).
	 */
	JSONObject register(Call c) {
		String countryCode = c.param("country_code");
		String phone = c.param("telephone");
		if (store.userByPhone(countryCode, phone) != null) {
			throw new ApiError(43012, "This number is already registered, please sign in");
		}
		checkPasswordRule(c.password());
		useCode(countryCode, phone, "5", c.param("code"));
		User user = createAccount(countryCode, phone, c.param("true_name"), c.password(), image(c.param("head")));
		return loginInfo(user, store.newSession(user));
	}

	/**
	 * An account with its welcome coupon.
	 */
	User createAccount(String countryCode, String phone, String name, String password, byte[] head) {
		if (Store.phoneKey(countryCode, phone).length() == 0) {
			throw new ApiError(20010, "Enter a phone number");
		}
		if (store.userByPhone(countryCode, phone) != null) {
			throw new ApiError(43012, "This number is already registered, please sign in");
		}
		checkPasswordRule(password);
		User user = store.addUser(countryCode, phone, name, password);
		if (head != null) {
			user.head = head;
			user.headVersion = 1;
		}
		store.addCoupon(user, new BigDecimal(10000), new BigDecimal(50000), 30);
		return user;
	}

	private void checkPasswordRule(String password) {
		if (password.length() < 6 || password.length() > 16) {
			throw new ApiError(21001, "The password must have 6 to 16 characters");
		}
	}

	/**
	 * /ushop/seller/observe: telephone, country_code → result.registed.
	 */
	JSONObject observe(Call c) {
		if (Store.phoneKey(c.param("country_code"), c.param("telephone")).length() == 0) {
			throw new ApiError(20010, "Enter a phone number");
		}
		JSONObject result = new JSONObject();
		result.put("registed", store.userByPhone(c.param("country_code"), c.param("telephone")) != null);
		return result;
	}

	/**
	 * /ushop/seller/password: sets a new password in the session that ushop_user_checkMsgCode
	 * gave (user_id, wduss), and answers that session's login.
	 */
	JSONObject setPassword(Call c) {
		User user = server.requireUser(c);
		if (c.param("telephone").length() > 0 && !user.key().equals(Store.phoneKey(c.param("country_code"), c.param("telephone")))) {
			throw new ApiError(20011, "This number does not belong to the account");
		}
		checkPasswordRule(c.password());
		store.setPassword(user, c.password());
		return loginInfo(user, store.byWduss.get(c.param("wduss")));
	}

	/**
	 * /ushop/seller/regist: registers a number whose reset code was checked (err_code 415).
	 */
	JSONObject registVerified(Call c) {
		String key = Store.phoneKey(c.param("country_code"), c.param("telephone"));
		Long until = store.verified.get(key);
		if (until == null || until < store.now()) {
			throw new ApiError(20004, "Please verify the number with an SMS code first");
		}
		User user = createAccount(c.param("country_code"), c.param("telephone"), "", c.password(), null);
		store.verified.remove(key);
		return loginInfo(user, store.newSession(user));
	}

	/**
	 * /ushop/udc/logout: ends the session of userID + wduss.
	 */
	JSONObject logout(Call c) {
		server.requireUser(c);
		store.endSession(store.byWduss.get(c.param("wduss")));
		return new JSONObject();
	}

	/**
	 * Sends a code by SMS or voice: type 5 (sign-up; refused for a registered number) or 6
	 * (password reset). A number gets at most CODES_PER_DAY codes a day; then 410 says to use the
	 * last one.
	 */
	JSONObject sendCode(String countryCode, String phone, String type, String channel) {
		String key = Store.phoneKey(countryCode, phone);
		if (key.length() == 0) {
			throw new ApiError(20010, "Enter a phone number");
		}
		if (!"5".equals(type) && !"6".equals(type)) {
			throw new ApiError(20012, "Unknown code type");
		}
		if ("5".equals(type) && store.usersByPhone.containsKey(key)) {
			throw new ApiError(20024, "This number is already registered");
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(store.now()));
		Code code = store.codes.get(key + "/" + type);
		if (code == null || !today.equals(code.day)) {
			code = new Code();
			code.day = today;
		} else if (code.sentToday >= Store.CODES_PER_DAY) {
			throw new ApiError(410, "Too many codes today, please enter the last code you received");
		}
		code.code = store.newCode();
		code.sentAt = store.now();
		code.sentToday++;
		code.wrongTries = 0;
		store.codes.put(key + "/" + type, code);
		store.deliverCode(key, channel, code.code);
		return new JSONObject();
	}

	/**
	 * Takes the code sent for the number and type, or refuses the call.
	 */
	private void useCode(String countryCode, String phone, String type, String entered) {
		long err = codeError(Store.phoneKey(countryCode, phone) + "/" + type, entered.trim());
		if (err == 201) {
			throw new ApiError(20002, "Wrong code, please check the SMS");
		}
		if (err != 0) {
			throw new ApiError(20003, "The code has expired, please ask for a new one");
		}
	}

	/**
	 * 0 when the entered code is the one sent (it is used up then), 201 when wrong, 202 when none
	 * is valid (never sent, expired or tried too often).
	 */
	private long codeError(String codeKey, String entered) {
		Code code = store.codes.get(codeKey);
		if (code == null || code.code == null || store.now() - code.sentAt > Store.CODE_LIFE) {
			return 202;
		}
		if (!code.code.equals(entered)) {
			if (++code.wrongTries >= Store.CODE_TRIES) {
				code.code = null;
			}
			return 201;
		}
		code.code = null;
		return 0;
	}

	/**
	 * ushop_user_checkMsgCode: phone, country_code, code, type. result.err_code 200 (right code,
	 * account: id + wduss of a new session), 415 (right code, no account yet: may register
	 * through /ushop/seller/regist), 201 (wrong code), 202 (no valid code).
	 */
	JSONObject checkCode(Call c) {
		String type = c.param("type").length() > 0 ? c.param("type") : "6";
		String key = Store.phoneKey(c.param("country_code"), c.param("phone"));
		long err = codeError(key + "/" + type, c.param("code").trim());
		JSONObject result = new JSONObject();
		String reason = "";
		if (err == 201) {
			reason = "Wrong code, please check the SMS";
		} else if (err == 202) {
			reason = "The code has expired, please ask for a new one";
		} else {
			User user = store.usersByPhone.get(key);
			if (user == null) {
				err = 415;
				reason = "This number has no account yet, set a password to create one";
				store.verified.put(key, store.now() + Store.CODE_LIFE);
			} else {
				err = 200;
				result.put("id", user.id);
				result.put("wduss", store.newSession(user).wduss);
			}
		}
		result.put("err_code", err);
		result.put("err_reason", reason);
		return result;
	}

	/**
	 * The login the app saves (AppUtil.saveLoginInfo).
	 */
	private JSONObject loginInfo(User user, Session session) {
		JSONObject result = new JSONObject();
		result.put("userID", user.id);
		result.put("wduss", session.wduss);
		result.put("buyer_id", user.buyerId);
		result.put("uss", session.uss);
		result.put("name", user.name);
		result.put("currency_symbol", Store.CURRENCY);
		return result;
	}

	/**
	 * ushop_udc_UpgradeNew: app_version against the published release.
	 */
	JSONObject upgrade(Call c) {
		String version = c.param("app_version");
		boolean update = compareVersions(version, store.latestVersion) < 0;
		JSONObject result = new JSONObject();
		result.put("update", update ? 1L : 0L);
		result.put("force", compareVersions(version, store.minVersion) < 0 ? 1L : 0L);
		result.put("url", update ? server.baseUrl() + "/download/rekber-" + store.latestVersion + ".apk" : "");
		result.put("msg", store.releaseNotes);
		result.put("latest_version", store.latestVersion);
		return result;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = Long.compare(versionPart(x, i), versionPart(y, i));
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static long versionPart(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("[^0-9]", "") : "";
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}

	/**
	 * ushop_user_InfoByTelephone: the profile of telephone + country_code; to its owner also the
	 * newest available coupon.
	 */
	JSONObject infoByTelephone(Call c) {
		User me = server.requireUser(c);
		User user = store.userByPhone(c.param("country_code"), c.param("telephone"));
		if (user == null) {
			throw new ApiError(43005, "This number is not registered");
		}
		JSONObject result = new JSONObject();
		result.put("user_id", user.id);
		result.put("true_name", user.name);
		result.put("telephone", user.phone);
		result.put("country_code", user.countryCode);
		result.put("head", server.headUrl(user));
		result.put("comment", store.ratingSummary(user));
		JSONArray payWays = new JSONArray();
		payWays.addAll(user.payWays);
		result.put("pay_way", payWays);
		if (user == me) {
			Coupon newest = null;
			for (Coupon coupon : store.coupons) {
				if (coupon.ownerId.equals(me.id) && coupon.status(store.now()).equals("available")) {
					newest = coupon;
				}
			}
			if (newest != null) {
				result.put("coupon", couponJson(newest));
			}
		}
		return result;
	}

	/**
	 * ushop_udc_update: user_id, wduss, head (Base64 image).
	 */
	JSONObject updateHead(Call c) {
		User user = server.requireUser(c);
		byte[] head = image(c.param("head"));
		if (head == null) {
			throw new ApiError(20020, "No image received");
		}
		user.head = head;
		user.headVersion++;
		JSONObject result = new JSONObject();
		result.put("head", server.headUrl(user));
		return result;
	}

	private static byte[] image(String base64) {
		if (base64.length() == 0) {
			return null;
		}
		try {
			byte[] data = Base64.getMimeDecoder().decode(base64);
			return data.length == 0 ? null : data;
		} catch (IllegalArgumentException e) {
			throw new ApiError(20021, "The image could not be read");
		}
	}

	/**
	 * ushop_coupon_getAll (status "" or available/used/expired) and ushop_coupon_getByPrice (the
	 * available coupons whose minimum the price meets), newest first.
	 */
	JSONArray coupons(Call c, boolean byPrice) {
		User user = server.requireUser(c);
		BigDecimal price = byPrice ? Store.money(c.param("price")) : null;
		if (byPrice && price == null) {
			throw new ApiError(30002, "Invalid amount");
		}
		String status = price != null ? "available" : c.param("status");
		JSONArray result = new JSONArray();
		for (int i = store.coupons.size() - 1; i >= 0; i--) {
			Coupon coupon = store.coupons.get(i);
			if (!coupon.ownerId.equals(user.id)) {
				continue;
			}
			if (status.length() > 0 && !status.equals(coupon.status(store.now()))) {
				continue;
			}
			if (price != null && price.compareTo(coupon.minPrice) < 0) {
				continue;
			}
			result.add(couponJson(coupon));
		}
		return result;
	}

	private JSONObject couponJson(Coupon coupon) {
		JSONObject item = new JSONObject();
		item.put("id", coupon.id);
		item.put("price", Store.plain(coupon.price));
		item.put("wh_price", Store.plain(coupon.minPrice));
		item.put("status", coupon.status(store.now()));
		item.put("exp_time", Store.time(coupon.expiresAt));
		item.put("currency", Store.CURRENCY);
		return item;
	}
}
