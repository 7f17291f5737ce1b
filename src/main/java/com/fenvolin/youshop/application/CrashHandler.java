/*
 * Handles exceptions that no thread catches: it appends each stack trace, with a timestamp header,
 * to the crash log. It then either passes the crash on to the previously installed handler or ends
 * the process, depending on the debug flag that YouShopApp sets.
 */
package com.fenvolin.youshop.application;

import android.annotation.SuppressLint;

import com.fenvolin.youshop.log.ILogger;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.util.FileUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	protected static final ILogger logger = LoggerFactory.getLogger("fenvolin");

	private Thread.UncaughtExceptionHandler defaultHandler;

	public void register() {
		// Keeps the previous default so that, in debug mode, crashes still reach it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@SuppressLint("SimpleDateFormat")
	public boolean saveCrashLog(Throwable ex) {
		boolean success = true;
		try {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			String error = writer.toString();
			// Adds a header of the form [---yyyy-MM-dd HH:mm:ss---] and a trailing newline; any
			// failure is caught, so the crash path continues and false is returned.
			error = "[---" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "---]\n" + error + "\n";

			FileUtil.saveCrashLog(error);
		} catch (Exception e) {
			success = false;
			logger.error("commit error log error", e);
		}
		return success;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// Saved first, so the log is written before either branch below runs.
		saveCrashLog(ex);
		
		if (LoggerFactory.debugEnabled) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
