/*
 * Holds one lazily created Apache HTTP client, shared by all callers, and runs HttpExecutor's GET
 * and POST requests on it. Before each send it chooses the route: when the active network is not
 * Wi-Fi and Android reports a proxy host, that proxy becomes the client's default proxy; otherwise
 * any default proxy is removed. The proxy is stored on the shared client's parameters, so that
 * choice applies to every request using the client until the next send changes it. POSTs are
 * resent after connection resets, while GETs are sent once.
 */
package com.fenvolin.youshop.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.fenvolin.youshop.log.ILogger;
import com.fenvolin.youshop.log.LoggerFactory;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpManager {

	/**
	 * Created by initClient on first use and then kept; all callers share its pool of at most 20
	 * connections, 10 per route.
	 */
	private static DefaultHttpClient client;
	private static final ILogger logger = LoggerFactory.getLogger("request");

	/**
	 * IOExceptions propagate to doGet, whose own retry loop handles them.
	 */
	public static HttpResponse executeGet(Context context,HttpGet get) throws IOException {
		if (client == null) {
			initClient();
		}
		HttpResponse response;
		if(!isWifiConnected(context) && hasSystemProxy()){
			applySystemProxy();
			response = client.execute(get);
		}else{
			if (client.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY) != null) {
				client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			}
			response = client.execute(get);
		}
		
		return response;
	}

	public static HttpResponse executePost(Context context,HttpPost post) throws IOException {
		// Allows up to five sends, repeated only for a SocketException whose message contains
		// "reset by peer"; other socket errors, including those without a message, are rethrown at
		// once. If all five sends hit resets, the method returns null.
		int retryTimes = 5;
		int i = 0;
		HttpResponse response = null;
		while (i < retryTimes) {
			i++;
			try {
				if (client == null) {
					initClient();
				}

				if(!isWifiConnected(context) && hasSystemProxy()){
					applySystemProxy();
					response = client.execute(post);
				}else{
					if (client.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY) != null) {
						client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
					}
					response = client.execute(post);
				}
				

				break;
			} catch (SocketException ex) {
				String strMsg = ex.getMessage();
				if (strMsg != null) {
					if (strMsg.indexOf("reset by peer") != -1) {
						ex.printStackTrace();
					} else {
						throw ex;
					}
				} else {
					throw ex;
				}
			}
		}

		return response;
	}

	/**
	 * Synchronized, with a second null check, so threads that both pass the unsynchronized checks
	 * in the execute methods still create only one client.
	 */
	private static synchronized void initClient() {
		if (client == null) {
			// ConnManagerParams.setTimeout is called twice below, so the later 2000 ms is the
			// value kept for waiting on a pooled connection; socket read and connect timeouts are
			// 50 s each.
			HttpParams params = new BasicHttpParams();

			// 设置连接管理器的超时
			ConnManagerParams.setTimeout(params, 50000);
			// 设置路由
			ConnPerRouteBean connPerRoute = new ConnPerRouteBean(10);
			// 设置每个路由的基础链接数
			ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
			// 设置最大连接数
			ConnManagerParams.setMaxTotalConnections(params, 20);
			// 设置连接超时
			ConnManagerParams.setTimeout(params, 2000);

			// 设置HttpClient支持的HTTP协议的版本,和设置Charset,和设置http头
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUserAgent(params, "Android client");

			// 设置socket连接响应时间
			HttpConnectionParams.setSoTimeout(params, 50000);
			// 设置TCP连接超时
			HttpConnectionParams.setConnectionTimeout(params, 50000);
			// 设置端口socket缓冲区大小
			HttpConnectionParams.setSocketBufferSize(params, 8192);

			// 构建scheme注册
			SchemeRegistry schReg = new SchemeRegistry();
			// 注册http scheme
			schReg.register(new Scheme("http",
					PlainSocketFactory.getSocketFactory(), 80));

			// 注册https scheme
			try {
				// If the SSL factory cannot be obtained, only a warning is logged and https stays
				// unregistered, so https requests fail when executed.
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				schReg.register(new Scheme("https", sf, 443));
			} catch (Exception ex) {
				logger.warn("process ssl error");
			}

			// 构建带有schemeRegistry的线程安全的httpclient对象
			ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(
					params, schReg);

			client = new DefaultHttpClient(connMgr, params);
		}
	}

	/**
	 * Returns false when there is no active network, so an offline device goes on to the system
	 * proxy check.
	 */
	private static boolean isWifiConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

		return netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	/**
	 * Reads Android's global proxy setting; a null or empty host means no proxy.
	 */
	private static boolean hasSystemProxy(){
		return !TextUtils.isEmpty(Proxy.getDefaultHost());
	}
	
	private static void applySystemProxy(){
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		
		if (!TextUtils.isEmpty(host)) { 
            HttpHost httpHost = new HttpHost(host, port); 
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost); 
        } 
	}
}
