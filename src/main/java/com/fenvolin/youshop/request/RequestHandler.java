package com.fenvolin.youshop.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives request results on the main thread: a ResponseError goes to onError, any other result
 * (the parsed reply) to onSuccess, both with the message's what as the request id.
 */
public abstract class RequestHandler extends Handler {

	public RequestHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof ResponseError) {
			onError(msg.what, (ResponseError) msg.obj);
		} else {
			onSuccess(msg.what, msg.obj);
		}
	}

	protected abstract void onSuccess(int requestId, Object result);

	protected abstract void onError(int requestId, ResponseError error);
}
