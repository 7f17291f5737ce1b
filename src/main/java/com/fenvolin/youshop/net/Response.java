/*
 * Mutable holder that a sender fills with the outcome of one call. It holds the status code, time
 * stamp, body stream, message and headers, plus error and sub codes and a delay. ResponseResult is
 * a separate plain holder with public code, message and headers fields.
 */
package com.fenvolin.youshop.net;

import java.io.InputStream;
import java.util.Map;

public class Response {

	private int statusCode;
	private long timestamp;
	private InputStream body;
	private String message;
	private Map<String, String> headers;
	/**
	 * Defaults to 1000 until setDelay is called; this class does not fix its unit.
	 */
	private int delay = 1000;
	/**
	 * errorCode and subCode stay "0" unless set.
	 */
	private String errorCode = "0";
	private String subCode = "0";
	private String extra = "";
	private String contentEncoding;
	private long contentLength;

	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	/**
	 * Returns the stored stream itself, so whatever one caller reads is gone for the next.
	 */
	public InputStream getBody() {
		return body;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setBody(InputStream body) {
		this.body = body;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setSubCode(String subCode) {
		this.subCode = subCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getSubCode() {
		return subCode;
	}

	public int getDelay() {
		return delay;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public static final class ResponseResult {
		public int code;
		public String message;
		public Map<String, String> headers;

		public ResponseResult() {
		}
	}

}
