/*
 * Binds ProfileActivity's layout views to its fields through the ButterKnife finder, failing on
 * any id it cannot find. The avatar view is stored in icon and also opens the photo chooser. A
 * second view, kept in no field, opens the appraisal list. reset nulls the seven fields inject
 * sets.
 */
package com.fenvolin.rekber.act;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ProfileActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final ProfileActivity activity, Object source) {
		activity.toolbar = (Toolbar) finder.findRequiredView(source, 2131427426, "field 'mActionBar'");
		View view = finder.findRequiredView(source, 2131427401, "field 'mIcon' and method 'toEditIcon'");
		activity.icon = (ImageView) view;
		view.setOnClickListener(new ProfileActivity$$ViewInjector$1(activity));
		activity.nameView = (TextView) finder.findRequiredView(source, 2131427525, "field 'mName'");
		activity.phoneView = (TextView) finder.findRequiredView(source, 2131427526, "field 'mPhone'");
		activity.ratingBar = (RatingBar) finder.findRequiredView(source, 2131427529, "field 'mRating'");
		activity.rateView = (TextView) finder.findRequiredView(source, 2131427528, "field 'mRate'");
		activity.numView = (TextView) finder.findRequiredView(source, 2131427530, "field 'mNum'");
		// This view only receives a listener, so reset has nothing to clear for it.
		finder.findRequiredView(source, 2131427527, "method 'toRateDetail'").setOnClickListener(
				new ProfileActivity$$ViewInjector$2(activity));
	}
	
	public static void reset(ProfileActivity activity) {
		activity.toolbar = null;
		activity.icon = null;
		activity.nameView = null;
		activity.phoneView = null;
		activity.ratingBar = null;
		activity.rateView = null;
		activity.numView = null;
	}
}
