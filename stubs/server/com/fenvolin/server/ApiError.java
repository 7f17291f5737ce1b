/*
 * Part of the stand-in for the app's backend server: a refused call, answered with its non-zero
 * status_code and reason.
 */
package com.fenvolin.server;

class ApiError extends RuntimeException {

	/**
	 * No such API: answered with HTTP 404 instead of an envelope.
	 */
	static final long UNKNOWN = -1;

	final long code;

	ApiError(long code, String reason) {
		super(reason);
		this.code = code;
	}
}
