/*
 * Part of the stand-in for the app's backend server: escrow orders (create, list, detail,
 * receipt, rating, extension, refund), the seller's shipping and tracking, and ratings lists.
 */
package com.fenvolin.server;

import com.fenvolin.server.Store.Coupon;
import com.fenvolin.server.Store.Order;
import com.fenvolin.server.Store.User;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class OrderApi {

	private static final BigDecimal MAX_PRICE = new BigDecimal(9999999999L);
	/**
	 * The status each index of the list filter (the app's trade_filters) shows: all, unpaid, paid,
	 * received, refund asked, closed.
	 */
	private static final int[] FILTERS = {-1, 0, 2, 4, 5, 1};

	private final StubServer server;
	private final Store store;

	OrderApi(StubServer server) {
		this.server = server;
		this.store = server.store;
	}

	/**
	 * ushop_order_insta_AddForRekber. c_type 2: the buyer (buyer_id, uss) pays the seller at
	 * telephone + country_code, optionally with coupon_id. c_type 1: the seller (user_id, wduss)
	 * collects from the buyer at telephone + country_code. Both take total_price and note.
	 */
	JSONObject add(Call c) {
		BigDecimal price = Store.money(c.param("total_price"));
		if (price == null || price.compareTo(BigDecimal.ONE) < 0 || price.compareTo(MAX_PRICE) > 0) {
			throw new ApiError(30002, "Invalid amount");
		}
		String countryCode = c.param("country_code");
		String phone = c.param("telephone");
		if (Store.phoneKey(countryCode, phone).length() == 0) {
			throw new ApiError(20010, "Enter a phone number");
		}
		Order order;
		if ("2".equals(c.param("c_type"))) {
			User buyer = server.requireBuyer(c);
			User seller = store.userByPhone(countryCode, phone);
			if (seller == null) {
				throw new ApiError(43005, "The seller's number is not registered");
			}
			if (seller == buyer) {
				throw new ApiError(30001, "You cannot pay yourself");
			}
			Coupon coupon = null;
			if (c.param("coupon_id").length() > 0) {
				coupon = usableCoupon(buyer, c.param("coupon_id"), price);
			}
			order = store.addOrder(seller, buyer.countryCode, buyer.phone, price, c.param("note"));
			if (coupon != null) {
				coupon.orderId = order.id;
				order.coupon = coupon;
			}
		} else if ("1".equals(c.param("c_type"))) {
			User seller = server.requireUser(c);
			if (seller.key().equals(Store.phoneKey(countryCode, phone))) {
				throw new ApiError(30001, "You cannot collect from yourself");
			}
			order = store.addOrder(seller, countryCode, phone, price, c.param("note"));
		} else {
			throw new ApiError(30000, "Unknown order type");
		}
		JSONObject result = new JSONObject();
		result.put("order_id", order.id);
		result.put("order_id_hash", order.hash);
		result.put("h5_url", h5Url(order));
		return result;
	}

	private Coupon usableCoupon(User buyer, String id, BigDecimal price) {
		for (Coupon coupon : store.coupons) {
			if (coupon.id.equals(id) && coupon.ownerId.equals(buyer.id)
					&& coupon.status(store.now()).equals("available") && price.compareTo(coupon.minPrice) >= 0) {
				return coupon;
			}
		}
		throw new ApiError(30003, "This coupon cannot be used for this payment");
	}

	/**
	 * ushop_order_insta_OrderInfoForRekber: order_id_hash, for its buyer or seller.
	 */
	JSONObject info(Call c) {
		User user = server.requireUser(c);
		Order order = store.orderByHash(c.param("order_id_hash"));
		if (order == null || !(order.sellerId.equals(user.id) || order.buyerKey().equals(user.key()))) {
			throw new ApiError(40004, "Order not found");
		}
		return orderJson(order);
	}

	/**
	 * ushop_order_insta_OrderListForRekber: type (2 paid by me, 1 collected by me), status (index
	 * of FILTERS), search_key, last_id, pagesize. result.list newest first; result.days counts the
	 * listed days' orders ("yyyy-MM-dd" → count).
	 */
	JSONObject list(Call c) {
		User user = server.requireUser(c);
		String type = c.param("type");
		if (!"1".equals(type) && !"2".equals(type)) {
			throw new ApiError(30000, "Unknown order type");
		}
		int filter = -1;
		if (c.param("status").matches("\\d+") && Integer.parseInt(c.param("status")) < FILTERS.length) {
			filter = FILTERS[Integer.parseInt(c.param("status"))];
		}
		String key = c.param("search_key").trim().toLowerCase();
		List<Order> matches = new ArrayList<Order>();
		for (Order order : store.orders.values()) {
			store.refresh(order);
			boolean mine = "2".equals(type) ? order.buyerKey().equals(user.key()) : order.sellerId.equals(user.id);
			if (mine && (filter < 0 || order.status() == filter) && (key.length() == 0 || found(order, type, key))) {
				matches.add(0, order);
			}
		}
		long lastId = c.param("last_id").matches("\\d+") ? Long.parseLong(c.param("last_id")) : Long.MAX_VALUE;
		int pageSize = c.param("pagesize").matches("\\d{1,3}") ? Math.max(1, Integer.parseInt(c.param("pagesize"))) : 20;
		JSONArray list = new JSONArray();
		Set<String> listedDays = new LinkedHashSet<String>();
		for (Order order : matches) {
			if (list.size() == pageSize) {
				break;
			}
			if (Long.parseLong(order.id) < lastId) {
				list.add(orderJson(order));
				listedDays.add(day(order));
			}
		}
		JSONObject days = new JSONObject();
		for (String day : listedDays) {
			long count = 0;
			for (Order order : matches) {
				if (day(order).equals(day)) {
					count++;
				}
			}
			days.put(day, String.valueOf(count));
		}
		JSONObject result = new JSONObject();
		result.put("list", list);
		result.put("days", days);
		return result;
	}

	/**
	 * The order's day in this machine's zone, the zone the app dates its list headers in.
	 */
	private static String day(Order order) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(order.addedAt));
	}

	private boolean found(Order order, String type, String key) {
		User seller = store.users.get(order.sellerId);
		User buyer = store.usersByPhone.get(order.buyerKey());
		String text = order.id + "\n" + order.note + "\n" + ("2".equals(type)
				? seller.phone + "\n" + seller.name
				: order.buyerPhone + "\n" + (buyer == null ? "" : buyer.name));
		return text.toLowerCase().contains(key);
	}

	/**
	 * ushop_order_ConfirmReceived: order_id, by its buyer (buyer_id, uss), for a paid order.
	 */
	JSONObject confirmReceived(Call c) {
		Order order = buyersOrder(c, c.param("order_id"));
		if (order.status() != 2) {
			throw new ApiError(40010, "This order cannot be confirmed now");
		}
		order.receivedAt = store.now();
		store.track(order, "Delivered, the buyer confirmed receipt");
		return new JSONObject();
	}

	/**
	 * ushop_order_insta_Comment: order_id, seller_id, score (1-5), content, by the buyer of a
	 * received order, once.
	 */
	JSONObject comment(Call c) {
		Order order = buyersOrder(c, c.param("order_id"));
		if (c.param("seller_id").length() > 0 && !c.param("seller_id").equals(order.sellerId)) {
			throw new ApiError(40004, "Order not found");
		}
		if (order.status() != 4) {
			throw new ApiError(40011, "Only a received order can be rated");
		}
		if (order.commentId != 0) {
			throw new ApiError(40012, "This order is already rated");
		}
		if (!c.param("score").matches("[1-5]")) {
			throw new ApiError(40013, "Choose 1 to 5 stars");
		}
		store.comment(order, Long.parseLong(c.param("score")), c.param("content").trim());
		return new JSONObject();
	}

	/**
	 * ushop_order_insta_ExtTime: id, by the buyer of a shipped order, once; moves the confirm
	 * deadline on by CONFIRM_LIMIT.
	 */
	JSONObject extendTime(Call c) {
		Order order = buyersOrder(c, c.param("id"));
		if (order.status() != 2 || !order.shipped) {
			throw new ApiError(40014, "The delivery time can be extended only after shipping");
		}
		if (order.extended) {
			throw new ApiError(40015, "The delivery time was already extended");
		}
		if (order.deadline - store.now() < 6 * Store.HOUR) {
			throw new ApiError(40016, "It is too late to extend the delivery time");
		}
		order.deadline += Store.CONFIRM_LIMIT;
		order.extended = true;
		return new JSONObject();
	}

	/**
	 * ushop_order_insta_Refund: id, by the buyer of a paid order; the order goes to dispute.
	 */
	JSONObject refund(Call c) {
		Order order = buyersOrder(c, c.param("id"));
		if (order.status() != 2) {
			throw new ApiError(40017, "A refund can be asked only for a paid order");
		}
		order.disputed = true;
		System.out.println("[server] refund asked for order " + order.id + ", held for review");
		return new JSONObject();
	}

	private Order buyersOrder(Call c, String id) {
		User buyer = server.requireBuyer(c);
		Order order = store.order(id);
		if (order == null || !order.buyerKey().equals(buyer.key())) {
			throw new ApiError(40004, "Order not found");
		}
		return order;
	}

	/**
	 * ushop_order_insta_CommentList: seller_id, last_id, page_size; newest first.
	 */
	JSONObject commentList(Call c) {
		server.requireUser(c);
		User seller = store.users.get(c.param("seller_id"));
		if (seller == null) {
			throw new ApiError(40004, "Seller not found");
		}
		long lastId = c.param("last_id").matches("\\d+") ? Long.parseLong(c.param("last_id")) : Long.MAX_VALUE;
		int pageSize = c.param("page_size").matches("\\d{1,3}") ? Math.max(1, Integer.parseInt(c.param("page_size"))) : 20;
		List<Order> rated = new ArrayList<Order>();
		for (Order order : store.orders.values()) {
			if (order.sellerId.equals(seller.id) && order.commentId != 0 && order.commentId < lastId) {
				rated.add(order);
			}
		}
		Collections.sort(rated, new Comparator<Order>() {
			@Override
			public int compare(Order a, Order b) {
				return Long.compare(b.commentId, a.commentId);
			}
		});
		JSONArray list = new JSONArray();
		for (Order order : rated.subList(0, Math.min(pageSize, rated.size()))) {
			User buyer = store.usersByPhone.get(order.buyerKey());
			JSONObject item = new JSONObject();
			item.put("id", String.valueOf(order.commentId));
			item.put("buyer_name", buyer == null ? order.buyerPhone : buyer.name);
			item.put("head", buyer == null ? server.baseUrl() + "/head/" : server.headUrl(buyer));
			item.put("add_time", Store.time(order.commentAt));
			item.put("content", order.commentContent);
			item.put("score", String.valueOf(order.commentScore));
			list.add(item);
		}
		JSONObject result = new JSONObject();
		result.put("list", list);
		return result;
	}

	/**
	 * ushop_custom_getExpressList: the couriers with tracking, [{id, title}].
	 */
	JSONArray expressList(Call c) {
		server.requireUser(c);
		JSONArray result = new JSONArray();
		for (String[] courier : Store.COURIERS) {
			JSONObject item = new JSONObject();
			item.put("id", courier[0]);
			item.put("title", courier[1]);
			result.add(item);
		}
		return result;
	}

	/**
	 * ushop_order_updateshipstatus: orderid_hash, ship_status 1, by the seller of a paid order;
	 * starts the buyer's time to confirm receipt.
	 */
	JSONObject updateShipStatus(Call c) {
		Order order = sellersPaidOrder(c);
		if (!"1".equals(c.param("ship_status"))) {
			throw new ApiError(40018, "Unknown ship status");
		}
		ship(order);
		return new JSONObject();
	}

	/**
	 * ushop_order_deliver: orderid_hash, express_type (a courier id, "0" with express_custom, or
	 * "4294967295" for no courier), express_no, by the seller of a paid order, once.
	 */
	JSONObject deliver(Call c) {
		Order order = sellersPaidOrder(c);
		if (order.delivered()) {
			throw new ApiError(40020, "The delivery was already entered");
		}
		String type = c.param("express_type");
		String number = c.param("express_no").trim();
		String custom = c.param("express_custom").trim();
		if (!Store.NO_COURIER.equals(type)) {
			if (!Store.CUSTOM_COURIER.equals(type) && Store.courierName(type) == null) {
				throw new ApiError(40021, "Choose a courier");
			}
			if (number.length() == 0) {
				throw new ApiError(40022, "Enter the tracking number");
			}
			if (Store.CUSTOM_COURIER.equals(type) && custom.length() == 0) {
				throw new ApiError(40023, "Enter the courier's name");
			}
		}
		order.expressType = type;
		order.expressNo = Store.NO_COURIER.equals(type) ? "" : number;
		order.expressCustom = Store.CUSTOM_COURIER.equals(type) ? custom : "";
		ship(order);
		store.track(order, "Shipment registered with " + Store.courierName(type) + ", tracking number " + number);
		return new JSONObject();
	}

	private Order sellersPaidOrder(Call c) {
		User seller = server.requireUser(c);
		Order order = store.orderByHash(c.param("orderid_hash"));
		if (order == null || !order.sellerId.equals(seller.id)) {
			throw new ApiError(40004, "Order not found");
		}
		if (order.status() != 2 && order.status() != 5) {
			throw new ApiError(40019, "Only a paid order can be shipped");
		}
		return order;
	}

	private void ship(Order order) {
		if (!order.shipped) {
			order.shipped = true;
			order.shippedAt = store.now();
			order.deadline = order.shippedAt + Store.CONFIRM_LIMIT;
		}
	}

	/**
	 * ushop_order_getTracking: track_no and type (the order's express_type), for a party of the
	 * order. result {express_no, express_type, title, list: [{time, message}] newest first}.
	 */
	JSONObject tracking(Call c) {
		User user = server.requireUser(c);
		for (Order order : store.orders.values()) {
			boolean party = order.sellerId.equals(user.id) || order.buyerKey().equals(user.key());
			if (party && order.tracked() && order.expressNo.equals(c.param("track_no").trim())
					&& (c.param("type").length() == 0 || order.expressType.equals(c.param("type")))) {
				JSONArray list = new JSONArray();
				for (int i = order.tracking.size() - 1; i >= 0; i--) {
					JSONObject event = new JSONObject();
					event.put("time", order.tracking.get(i)[0]);
					event.put("message", order.tracking.get(i)[1]);
					list.add(event);
				}
				JSONObject result = new JSONObject();
				result.put("express_no", order.expressNo);
				result.put("express_type", order.expressType);
				result.put("title", Store.courierName(order.expressType));
				result.put("list", list);
				return result;
			}
		}
		throw new ApiError(40004, "No shipment with this tracking number");
	}

	/**
	 * ushop_debug_SetOrderPaySuc: order_id_hash; marks an unpaid order of the caller paid.
	 */
	JSONObject debugSetPaid(Call c) {
		User user = server.requireUser(c);
		Order order = store.orderByHash(c.param("order_id_hash"));
		if (order == null || !(order.sellerId.equals(user.id) || order.buyerKey().equals(user.key()))) {
			throw new ApiError(40004, "Order not found");
		}
		if (order.status() != 0) {
			throw new ApiError(40024, "The order is not waiting for payment");
		}
		store.markPaid(order, "debug");
		return new JSONObject();
	}

	/**
	 * The order as the list and detail screens read it.
	 */
	JSONObject orderJson(Order order) {
		User seller = store.users.get(order.sellerId);
		User buyer = store.usersByPhone.get(order.buyerKey());
		int status = order.status();
		JSONObject item = new JSONObject();
		item.put("id", order.id);
		item.put("order_id_hash", order.hash);
		item.put("buyer_id", buyer == null ? "" : buyer.buyerId);
		item.put("seller_id", order.sellerId);
		item.put("buyer_telephone", order.buyerPhone);
		item.put("buyer_name", buyer == null ? "" : buyer.name);
		item.put("seller_name", seller.name);
		item.put("seller_tele", seller.phone);
		item.put("tip", tip(order));
		item.put("total_price", Store.plain(order.price));
		item.put("currency", Store.CURRENCY);
		item.put("note", order.note);
		item.put("add_time", Store.time(order.addedAt));
		item.put("pay_time", Store.time(order.paidAt));
		item.put("status", String.valueOf(status));
		item.put("receive_status", order.receivedAt != 0 ? 1L : 0L);
		item.put("warrant_status", order.disputed ? "dispute" : "");
		item.put("ship_status", order.shipped ? "1" : "0");
		item.put("express_type", order.expressType);
		item.put("express_info", expressInfo(order));
		item.put("h5_url", h5Url(order));
		item.put("atm_url", "");
		JSONArray payWays = new JSONArray();
		payWays.addAll(seller.payWays);
		item.put("seller_payway", payWays);
		boolean extendable = status == 2 && order.shipped && !order.extended;
		boolean late = order.deadline - store.now() < 6 * Store.HOUR;
		item.put("is_ext_time", extendable && !late);
		item.put("is_ext_6_time", extendable && late);
		item.put("is_ext_timed", order.extended);
		item.put("is_refund", status == 2);
		item.put("is_refunded", order.disputed);
		JSONObject comment = new JSONObject();
		if (order.commentId != 0) {
			comment.put("score", order.commentScore);
			comment.put("content", order.commentContent);
		}
		item.put("comment", comment);
		return item;
	}

	/**
	 * {} without a courier; else slug (courier), express_no, is_ship_track and ship (the latest
	 * tracking event, {} while there is none).
	 */
	private JSONObject expressInfo(Order order) {
		JSONObject info = new JSONObject();
		if (!order.delivered() || Store.NO_COURIER.equals(order.expressType)) {
			return info;
		}
		info.put("slug", order.tracked() ? Store.courierName(order.expressType) : order.expressCustom);
		info.put("express_no", order.expressNo);
		info.put("is_ship_track", order.tracked());
		JSONObject ship = new JSONObject();
		if (!order.tracking.isEmpty()) {
			String[] last = order.tracking.get(order.tracking.size() - 1);
			ship.put("time", last[0]);
			ship.put("message", last[1]);
		}
		info.put("ship", ship);
		return info;
	}

	private String tip(Order order) {
		switch (order.status()) {
			case 0:
				return "Waiting for the buyer to pay, until " + Store.time(order.addedAt + Store.PAY_LIMIT);
			case 1:
				return "Closed: the order was not paid in time";
			case 2:
				return order.shipped
						? "Shipped. The buyer has until " + Store.time(order.deadline) + " to confirm receipt"
						: "Paid. The money is held until the buyer confirms receipt";
			case 5:
				return "Refund asked: the money stays held while the case is reviewed";
			default:
				return "";
		}
	}

	String h5Url(Order order) {
		return server.baseUrl() + "/upay/pages/deal/detail.html?id=" + order.hash;
	}
}
