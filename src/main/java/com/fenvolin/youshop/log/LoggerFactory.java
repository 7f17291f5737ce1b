package com.fenvolin.youshop.log;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.fenvolin.youshop.util.AppUtil;

/**
 * Hands out tagged loggers that write to the Android log, and records analytics events named by
 * string resources.
 */
public class LoggerFactory {

	/**
	 * Set in debug mode; debug lines are written only while it is true.
	 */
	public static boolean debugEnabled = false;

	public static ILogger getLogger(final String tag) {
		return new ILogger() {
			@Override
			public void debug(String msg) {
				if (debugEnabled)
					Log.d(tag, msg);
			}

			@Override
			public void info(String msg) {
				Log.i(tag, msg);
			}

			@Override
			public void warn(String msg) {
				Log.w(tag, msg);
			}

			@Override
			public void error(String msg, Throwable t) {
				Log.e(tag, msg, t);
			}
		};
	}

	public static void logEvent(int resId) {
		FlurryAgent.logEvent(AppUtil.getString(resId));
	}
}
