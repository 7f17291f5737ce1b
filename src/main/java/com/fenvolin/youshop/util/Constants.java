package com.fenvolin.youshop.util;

/**
 * App-wide settings. Every host is on one server: this machine's (the server stand-in) unless the
 * system property rekber.server names another, or setServer is called.
 */
public class Constants {

	public static String versionCodeText = "1";
	public static String appKey = "rekber";
	public static String defaultTag = "default";
	public static String commonDir = "youshop";
	public static String tmpDir = "tmp";

	/**
	 * Read from the stored settings when the app starts; the settings screen changes both.
	 */
	public static boolean debugMode = false;
	public static boolean debugProxy = false;

	public static String apiHost;
	public static String authBaseUrl;
	public static String payUrl;
	public static String withdrawUrl;
	public static String helpUrl;
	public static String termsUrl;
	public static String ABOUT_URL;
	public static String FEEDBACK_URL;
	/**
	 * The proxy servers that API calls go through, tried in turn.
	 */
	public static String[] proxyServers;

	static {
		setServer(System.getProperty("rekber.server", "http://127.0.0.1:8080"));
	}

	public static void setServer(String host) {
		apiHost = host;
		authBaseUrl = host;
		payUrl = host + "/pay";
		withdrawUrl = host + "/withdraw";
		helpUrl = host + "/help";
		termsUrl = host + "/terms";
		ABOUT_URL = host + "/about";
		FEEDBACK_URL = host + "/feedback";
		proxyServers = new String[] { host + "/api/" };
	}
}
