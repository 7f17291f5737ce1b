/*
 * Installs the app-wide crash handler whenever the application process starts.
 */
package com.fenvolin.youshop.application;

import android.app.Application;

public class CrashApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		CrashHandler handler = new CrashHandler();
		handler.register();
	}
}
