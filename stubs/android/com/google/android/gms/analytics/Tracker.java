/*
 * Stand-in for a Google Analytics tracker: hits are accepted and sent nowhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	public void send(Map<String, String> hit) {
	}
}
