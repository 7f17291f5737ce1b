package com.fenvolin.youshop.request;

import android.content.Context;
import android.os.Message;

import com.fenvolin.youshop.net.Request;

import java.util.Map;

/**
 * A call of a path on a given host, without a proxy server.
 */
public class DirectRequest extends AbsBusinessRequest {

	private final String host;
	private final String path;

	public DirectRequest(Context context, Map<String, String> params, Message message, String host, String path) {
		super(context, params, message);
		this.host = host;
		this.path = path;
	}

	@Override
	protected Request createRequest() {
		return new Request(host + path);
	}
}
