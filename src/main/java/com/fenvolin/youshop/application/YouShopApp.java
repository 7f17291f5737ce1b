/*
 * Application entry point that keeps a static reference to itself and caches one analytics tracker
 * per tracker name. On start it reads the debug flags from preferences. In debug mode it turns on
 * debug logging, which also makes CrashHandler pass crashes to the previous handler, and it logs
 * locale, screen and time-zone details.
 */
package com.fenvolin.youshop.application;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.util.Timber;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class YouShopApp extends CrashApp {

	/**
	 * Null until onCreate runs.
	 */
	private static YouShopApp instance;
	public static YouShopApp getInstance() {
		return instance;
	}

	HashMap<YouShopApp$TrackerName, Tracker> trackers = new HashMap<YouShopApp$TrackerName, Tracker>();
	
	/**
	 * Synchronized so that concurrent first calls for one name build a single tracker; later calls
	 * return the cached one.
	 */
	public synchronized Tracker getTracker(YouShopApp$TrackerName name) {
		if (!trackers.containsKey(name)){
		    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

			Tracker tracker = null;
		    // GLOBAL_TRACKER falls to the else branch and gets a tracker built from the second
		    // fixed value.
		    if (name == YouShopApp$TrackerName.APP_TRACKER) 
		        tracker = analytics.newTracker(2131427336);
		    else
		        tracker = analytics.newTracker(2131034112);
		    
		    trackers.put(name, tracker);
 
		 }
		 
		 return trackers.get(name);
	}
	

	@Override
	public void onCreate() {
		super.onCreate();

		AsyncTask.class.getName();
		// Set before the preference reads and logging below, so any code reached from there that
		// calls getInstance sees this object.
		instance = this;
		Constants.debugMode = PreferenceUtil.getBoolean("sp_key_debug_mod", false);
		Constants.debugProxy = PreferenceUtil.getBoolean("sp_key_debug_proxy", false);

		Log.d("YOUSHOP", "debug " + Constants.debugMode + "debug proxy " + Constants.debugProxy);
		
		if (Constants.debugMode) {
			LoggerFactory.debugEnabled = true;

			Timber.plantTree(new Timber.DebugTree());
			
			Log.d("YOUSHOP", "timber init DebugTree");
			
			Timber.log("TIMBER inited");

			
			// getCountry gives the two-letter region code and getISO3Country the three-letter one,
			// both logged under the same label.
			Timber.log("country user configed " +getResources().getConfiguration().locale.getCountry());
			
			Timber.log("country user configed " +getResources().getConfiguration().locale.getISO3Country());
			
			Timber.log("screenWidth " + AppUtil.getScreenWidth(this));

			
			Locale l = Locale.getDefault();
			
			String language = l.getLanguage();
			String name = l.getDisplayName();
			
			Timber.log("lang: " + language + " name: " + name);
			
			final TimeZone timeZone = TimeZone.getDefault();
			String timeZoneString = timeZone.getDisplayName(false,
					TimeZone.SHORT);
			String currentTimeZoneId = timeZone.getID();

			Timber.log("TimeZone   " + timeZoneString
					+ " Timezone id :: " + currentTimeZoneId);
		}

	}
	
	
}
