/*
 * Names the two analytics trackers that YouShopApp builds and caches.
 */
package com.fenvolin.youshop.application;

public enum YouShopApp$TrackerName {
	APP_TRACKER,
	GLOBAL_TRACKER
}
