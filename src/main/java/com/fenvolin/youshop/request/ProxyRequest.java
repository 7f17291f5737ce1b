package com.fenvolin.youshop.request;

import android.content.Context;
import android.os.Message;

import com.fenvolin.youshop.manager.DataManager;
import com.fenvolin.youshop.net.Request;
import com.fenvolin.youshop.util.PreferenceUtil;

import java.util.Map;

/**
 * A call of a named API through the proxy server that last worked; a failed POST fails over to the
 * next one.
 */
public class ProxyRequest extends AbsBusinessRequest {

	private final String apiName;

	public ProxyRequest(Context context, Map<String, String> params, Message message, String apiName) {
		super(context, params, message);
		this.apiName = apiName;
	}

	@Override
	protected Request createRequest() {
		int position = PreferenceUtil.getInt("sp_key_proxy_server_ip_position", 0);
		return new Request(DataManager.getInstance().getProxyServerUrl(position), apiName, position);
	}
}
