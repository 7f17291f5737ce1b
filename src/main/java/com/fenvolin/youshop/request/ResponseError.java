package com.fenvolin.youshop.request;

/**
 * Sent to a RequestHandler when a request got no usable response: no connection, a non-200
 * status, or a body that is not JSON.
 */
public class ResponseError {

	public final int statusCode;
	public final String message;

	public ResponseError(int statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}

	@Override
	public String toString() {
		return "ResponseError[" + statusCode + "] " + message;
	}
}
