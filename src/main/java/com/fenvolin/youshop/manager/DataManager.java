package com.fenvolin.youshop.manager;

import android.text.TextUtils;

import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.PreferenceUtil;

import java.util.UUID;

/**
 * The proxy server list and the stored login.
 */
public class DataManager {

	private static DataManager instance;

	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	/**
	 * Positions past the end wrap around to the start of the list.
	 */
	public String getProxyServerUrl(int position) {
		String[] servers = Constants.proxyServers;
		return servers[Math.abs(position) % servers.length];
	}

	public int getProxyServerCount() {
		return Constants.proxyServers.length;
	}

	/**
	 * The install's id, made on first use and kept.
	 */
	public String getAguid() {
		String guid = PreferenceUtil.getString("sp_key_guid", "");
		if (TextUtils.isEmpty(guid)) {
			guid = UUID.randomUUID().toString();
			PreferenceUtil.putString("sp_key_guid", guid);
		}
		return guid;
	}

	public void clearLoginInfo() {
		PreferenceUtil.remove("sp_key_user_id_key");
		PreferenceUtil.remove("sp_key_wduss");
		PreferenceUtil.remove("sp_key_buyer_id");
		PreferenceUtil.remove("sp_key_uss");
		PreferenceUtil.remove("sp_key_weidian_user_name_key");
		PreferenceUtil.remove("sp_key_user_currency_symbol_key");
	}
}
