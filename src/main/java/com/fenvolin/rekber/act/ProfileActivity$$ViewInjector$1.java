/*
 * Forwards each accepted click on its bound view to ProfileActivity.showPhotoChooser; the
 * debouncing base class filters rapid repeat clicks.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ProfileActivity$$ViewInjector$1 extends DebouncingOnClickListener {
	final ProfileActivity activity;
	
	ProfileActivity$$ViewInjector$1(ProfileActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override public void doClick(View view) {
		activity.showPhotoChooser();
	}
}
