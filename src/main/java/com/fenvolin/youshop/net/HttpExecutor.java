/*
 * Sends Request objects over HTTP and wraps the outcome in a Response. execute picks GET or POST
 * from the request's mode, and for POST it moves through proxy server addresses from DataManager
 * until one answers 200. doGet and doPost each build an Apache request with fixed default headers,
 * copy the caller's headers over them, hand it to HttpManager, and try again up to the request's
 * retry count when an exception is thrown. A 200 response carries the open entity stream, unzipped
 * when the entity's encoding mentions gzip, and other statuses abort the connection. Each failed
 * attempt is logged and also written, with a timestamp and stack trace, to a network error file.
 */
package com.fenvolin.youshop.net;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.youshop.log.ILogger;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.manager.DataManager;
import com.fenvolin.youshop.util.FileUtil;
import com.fenvolin.youshop.util.PreferenceUtil;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class HttpExecutor {
	protected static final ILogger logger = LoggerFactory.getLogger("request");

	private HttpGet createGetRequest(String url) {
		HttpGet get = new HttpGet(url);

		// These are the same four defaults that createPostRequest sets; applyHeaders runs
		// afterwards, and setHeader overwrites, so a request header with the same name replaces
		// the default.
		get.setHeader("Accept-Encoding", "geili-zip");
		get.setHeader(HTTP.CONTENT_ENCODING, "geili-zip");
		get.setHeader("Accept", "*/*");
		get.setHeader("Accept-Language", "en-us");

		return get;
	}

	/**
	 * Returns null for an empty URL, a missing status line or entity, or when every attempt
	 * throws; a retry count of zero or less skips the loop and also returns null. Otherwise the
	 * Response may hold a non-200 status, and then it has no body.
	 */
	public Response doPost(Context context, Request request) {
		String url = request.getUrl();
		if (TextUtils.isEmpty(url)) {
			logger.warn("do post request invaild\uff0crequest url is null\uff0cplease check");
			return null;
		}

		HttpPost post = null;
		Response response = null;
		int responseCode = -1;
		// Only a thrown exception leads to another attempt; any completed exchange, including a
		// non-200 one, returns at once.
		for (int i = 0; i < request.getRetryTimes(); ++i) {

			try {
				long before = System.currentTimeMillis();
				// Rebuilt on each attempt so a retry never reuses the object aborted in the catch
				// block below.
				post = createPostRequest(request);

				// The headers map must be non-null; a null map throws inside this try, and that
				// attempt counts as failed.
				applyHeaders(post, request.getHeaders());

				String postData = request.getExtraUrl();

				// A non-empty extraUrl is sent verbatim as the body and params are ignored;
				// otherwise params are form-encoded in UTF-8, e.g. {a=1, b=x y} becomes a=1&b=x+y
				// in map order, with empty values dropped.
				if (TextUtils.isEmpty(postData)
						&& request.getParams() != null) {
					postData = URLEncodedUtils.format(
							toNameValuePairs(request.getParams()), HTTP.UTF_8);
				}

				// With no body data the POST goes out without an entity.
				if (!TextUtils.isEmpty(postData)) {
					StringEntity se = new StringEntity(postData, HTTP.UTF_8);
					se.setContentType("application/x-www-form-urlencoded");
					post.setEntity(se);
				}

				logger.debug("reqeust[post]:" + url +" postData:["+postData +"]");

				// executePost can itself resend on connection resets; if it returns null, the
				// getStatusLine call below throws and the catch treats that as a failed attempt.
				HttpResponse httpResponse = HttpManager.executePost(context,
						post);
				
				StatusLine status = httpResponse.getStatusLine();
				// A missing status line or entity returns null immediately, with no further
				// attempts.
				if (status == null) {
					post.abort();
					logger.warn("StatusLine is null\uff0curl[" + url + "]");
					return null;
				}

				HttpEntity entity = httpResponse.getEntity();

				if (entity == null) {
					post.abort();
					logger.warn("HttpEntity is null\uff0curl[" + url + "]");

					return null;
				}

				response = new Response();
				String encode = null;
				Header encodeHeader = entity.getContentEncoding();

				if (encodeHeader != null) {
					encode = encodeHeader.getValue();
				}

				responseCode = status.getStatusCode();

				response.setStatusCode(responseCode);
				response.setContentEncoding(encode);

				// The body stream is left open for the caller to read and close; any other code
				// aborts the connection and returns a Response with only status and encoding set.
				if (responseCode == 200) {

					InputStream in = entity.getContent();

					// The match is a case-insensitive substring, so "GZIP" or "x-gzip" both
					// qualify; the GZIPInputStream constructor reads the gzip header, so a
					// malformed body throws here and counts as a failed attempt.
					if (encode != null
							&& encode.toLowerCase().indexOf("gzip") != -1) {
						in = new GZIPInputStream(in);
					}

					response.setBody(in);
				} else {
					post.abort();
				}

				long after = System.currentTimeMillis();

				long spendTime = after - before;

				// Checked only on the success path; integer division rounds down, e.g. 12,500 ms
				// is logged as 12s.
				if (spendTime > 1000 * 10) {
					logger.warn("request url[" + url + "] too long\uff0ctime:"
							+ spendTime / 1000 + "s");
				}

				return response;		
			} catch (Exception e) {
				onRequestError();
				// responseCode is set only once a status line is read, so it logs -1 if the first
				// attempt fails earlier, and otherwise the code from the latest attempt that got
				// one.
				logger.error("request url error\uff0curl[" + url
						+ "]\uff0cresponseCode[" + responseCode + "]\uff0ctryTime:"
						+ (i+1), e);
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				String stackError = sw.toString();
				String formatStr = "yyyy-MM-dd HH:mm:ss";
				SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
				String crashTime = "[---Time---]\n" + sdf.format(new Date())
						+ "\n";
				String stackTrace = "[---StackTrace---]\n" + stackError + "\n";
				// save message to file
				FileUtil.saveNetErrorLog(crashTime + stackTrace);
				HttpUtil.logNetworkState(context);
				// Null when building the first request threw, e.g. on a malformed URL.
				if (post != null) {
					post.abort();
				}
				e.printStackTrace();
			}
		}
		// Reached only when every attempt threw.
		return null;
	}

	/**
	 * The list follows the map's iteration order; a key with a null or empty value is left out
	 * entirely.
	 */
	protected List<NameValuePair> toNameValuePairs(Map<String, String> params) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		Set<String> keys = params.keySet();

		for (String key : keys) {
			String value = params.get(key);

			if (!TextUtils.isEmpty(value)) {
				nvps.add(new BasicNameValuePair(key, value));
			}

		}

		return nvps;
	}

	/**
	 * Reads the request's current URL, which execute may have switched to another proxy server
	 * before this call.
	 */
	protected HttpPost createPostRequest(Request request) {
		HttpPost post = new HttpPost(request.getUrl());
		post.setHeader("Accept-Encoding", "geili-zip");
		post.setHeader(HTTP.CONTENT_ENCODING, "geili-zip");
		post.setHeader("Accept", "*/*");
		post.setHeader("Accept-Language", "en-us");

		return post;
	}

	/**
	 * Empty by default; doGet and doPost call it first in their catch blocks on every failed
	 * attempt.
	 */
	public void onRequestError() {

	}

	/**
	 * Copies every non-empty header value onto the request.
	 */
	protected void applyHeaders(HttpUriRequest request,
			Map<String, String> headers) {
		// A null map throws NullPointerException.
		Set<String> headerKeys = headers.keySet();
		for (String key : headerKeys) {
			String value = headers.get(key);
			if (!TextUtils.isEmpty(value)) {
				request.setHeader(key, value);
			}
		}
	}

	/**
	 * Mode 0 runs a single GET, mode 1 runs POST with server failover, and any other mode returns
	 * null without sending anything.
	 */
	public Response execute(Context context, Request request) {
		Response response = null;

		if (request.getMode() == 0) {
			response = doGet(context, request);
		} else if (1 == request.getMode()) {
			// The request's proxy server position is passed to
			// getProxyServerUrl, incremented on each failover, and persisted on success.
			int times = 0;

			while(true){
				response = doPost(context, request);

				// A null result or any non-200 status counts as failure and moves on to the next
				// server position.
				if (response == null || response.getStatusCode() != 200) {
					// 如果请求有异常/请求非合法状态
					String originalUrl = request.getOriginalUrl();
					String newUrl = DataManager.getInstance().getProxyServerUrl(request.getServerPosition() + 1);
					// Failover stops and returns the failed response when either URL is empty or
					// the next address equals the original one, ignoring case.
					if (TextUtils.isEmpty(originalUrl)
							|| TextUtils.isEmpty(newUrl)) {
						// 如果原始url为空或者新地址为空
						return response;
					} else if (originalUrl.equalsIgnoreCase(newUrl)) {
						// 如果新地址和原始地址相同
						return response;
					} else {
						// 获取新的ip地址，并更新
						request.setServerPosition(request.getServerPosition() + 1);
						request.setBaseUrl(newUrl);
						request.refreshUrl();
						times++;
					}

				} else{
					PreferenceUtil.putInt("sp_key_proxy_server_ip_position", request.getServerPosition());
					return response;
				}
					
				
				// Caps failovers at the server count or 20, whichever is smaller; e.g. with a
				// count of 3 starting at position 0, servers 0, 1 and 2 are tried, the third
				// failure sets position 3, times reaches 3, and server 2's failed response is
				// returned.
				if(times >= DataManager.getInstance().getProxyServerCount() || times >= 20)
					break;
				
			}
			
		
		} 

		// Also reached for an unknown mode, giving null.
		return response;
	}

	/**
	 * Follows the same contract as doPost, but params go into the query string, and a Response
	 * also records the entity's content length, plus the status as its error code when that status
	 * is not 200.
	 */
	public Response doGet(Context context, Request request) {
		String url = request.getUrl();
		if (TextUtils.isEmpty(url)) {
			logger.warn("do get request invaild\uff0crequest url is null\uff0cplease check");
			return null;
		}

		String baseUrl = url;
		HttpGet get = null;
		Response response = null;
		int responseCode = -1;
		for (int i = 0; i < request.getRetryTimes(); ++i) {

			try {
				long before = System.currentTimeMillis();
				// each attempt starts from the plain url so the query is appended only once
				url = baseUrl;
				if (request.getParams() != null) {
					String params = HttpUtil.buildQueryString(request.getParams());

					if (!TextUtils.isEmpty(params)) {
						url += "?";
						url += params;

						url = url.replaceAll("\\?&", "?");
					}
				}

				logger.debug("reqeust[get]:" + url);
				
				// Rebuilt on each attempt so a retry never reuses the HttpGet aborted in the catch
				// block.
				get = createGetRequest(url);

				applyHeaders(get, request.getHeaders());
							
				HttpResponse httpResponse = HttpManager
						.executeGet(context, get);

				StatusLine status = httpResponse.getStatusLine();

				if (status == null) {
					get.abort();
					logger.warn("StatusLine is null\uff0curl[" + url + "]");
					return null;
				}

				HttpEntity entity = httpResponse.getEntity();

				if (entity == null) {
					get.abort();
					logger.warn("HttpEntity is null\uff0curl[" + url + "]");

					return null;
				}

				responseCode = status.getStatusCode();
				String encode = null;
				Header encodeHeader = entity.getContentEncoding();

				if (encodeHeader != null) {
					encode = encodeHeader.getValue();
				}

				response = new Response();
				response.setStatusCode(responseCode);
				response.setContentEncoding(encode);
				// Apache HttpClient reports a negative length when it is unknown.
				response.setContentLength(entity.getContentLength());

				if (responseCode == 200) {

					InputStream in = entity.getContent();

					if (encode != null
							&& encode.toLowerCase().indexOf("gzip") != -1) {
						in = new GZIPInputStream(in);
					}

					response.setBody(in);
				} else {
					// The error code is the status as text, e.g. 404 gives "404".
					response.setErrorCode(String.valueOf(responseCode));
					get.abort();
				}

				long after = System.currentTimeMillis();

				long spendTime = after - before;

				if (spendTime > 1000 * 10) {
					logger.warn("request url[" + url + "] too long\uff0ctime:"
							+ spendTime / 1000 + "s");
				}

				return response;
			} catch (Exception e) {
				onRequestError();
				logger.error("request url error\uff0curl[" + url
						+ "]\uff0cresponseCode[" + responseCode + "]\uff0ctryTime:"
						+ (i+1), e);
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				String stackError = sw.toString();
				String formatStr = "yyyy-MM-dd HH:mm:ss";
				SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
				String crashTime = "[---Time---]\n" + sdf.format(new Date())
						+ "\n";
				String stackTrace = "[---StackTrace---]\n" + stackError + "\n";
				// save message to file
				FileUtil.saveNetErrorLog(crashTime + stackTrace);
				HttpUtil.logNetworkState(context);
				if (get != null) {
					get.abort();
				}
				e.printStackTrace();
			}
		}
		return null;
	}

}
