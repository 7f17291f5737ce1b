/*
 * Binds the PaymentSureActivity layout to the activity's view fields and attaches its four click
 * listeners. inject looks up each view by resource id in source through the ButterKnife finder,
 * casts it to the field's type and stores it. The tips view is both stored and made clickable.
 * reset nulls every field inject filled, so the activity stops holding those views. inject must
 * run after the layout is set, because findRequiredView fails on any id it cannot find.
 */
package com.fenvolin.rekber.act;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PaymentSureActivity$$ViewInjector {
	/**
	 * The quoted string only labels the binding in the error findRequiredView raises when no view
	 * has that id. A view of a different type from its field fails at the cast instead.
	 */
	public static void inject(ButterKnife.Finder finder, final PaymentSureActivity activity, Object source) {
		activity.toolbar = (Toolbar) finder.findRequiredView(source, 2131427426, "field 'mActionBar'");
		activity.sellerPhoneView = (TextView) finder.findRequiredView(source, 2131427459, "field 'mSellerPhoneView'");
		activity.buyerPhoneView = (TextView) finder.findRequiredView(source, 2131427460, "field 'mBuyerPhoneView'");
		activity.priceView = (TextView) finder.findRequiredView(source, 2131427461, "field 'mPriceView'");
		activity.noteView = (TextView) finder.findRequiredView(source, 2131427499, "field 'mNoteView'");
		activity.payTimeView = (TextView) finder.findRequiredView(source, 2131427506, "field 'mPayTimeView'");
		activity.payNoView = (TextView) finder.findRequiredView(source, 2131427504, "field 'mPayNoView'");
		activity.introLayout = (RelativeLayout) finder.findRequiredView(source, 2131427518, "field 'mIntro'");
		// One lookup serves both the tipsView field and the toggleTips listener, so the same view
		// instance gets both.
		View view = finder.findRequiredView(source, 2131427517, "field 'mTips' and method 'toggleTips'");
		activity.tipsView = (TextView) view;
		view.setOnClickListener(new PaymentSureActivity$$ViewInjector$1(activity));
		activity.infoBox = (LinearLayout) finder.findRequiredView(source, 2131427524, "field 'infoBox'");
		activity.couponBox = (LinearLayout) finder.findRequiredView(source, 2131427520, "field 'couponBox'");
		activity.icon = (ImageView) finder.findRequiredView(source, 2131427401, "field 'mIcon'");
		activity.nameView = (TextView) finder.findRequiredView(source, 2131427525, "field 'mName'");
		activity.phoneView = (TextView) finder.findRequiredView(source, 2131427526, "field 'mPhone'");
		activity.ratingBar = (RatingBar) finder.findRequiredView(source, 2131427529, "field 'mRating'");
		activity.ratingInfoView = (TextView) finder.findRequiredView(source, 2131427620, "field 'mRatingInfo'");
		activity.couponPriceView = (TextView) finder.findRequiredView(source, 2131427522, "field 'mCouponPrice'");
		activity.totalPriceView = (TextView) finder.findRequiredView(source, 2131427523, "field 'mTotalPrice'");
		// These three views are looked up only to receive listeners and are kept in no field, so
		// reset has nothing to clear for them.
		finder.findRequiredView(source, 2131427519, "method 'toRateDetail'").setOnClickListener(
				new PaymentSureActivity$$ViewInjector$2(activity));
		finder.findRequiredView(source, 2131427458, "method 'doSubmit'").setOnClickListener(
				new PaymentSureActivity$$ViewInjector$3(activity));
		finder.findRequiredView(source, 2131427521, "method 'selectCoupon'").setOnClickListener(
				new PaymentSureActivity$$ViewInjector$4(activity));
	}
	
	/**
	 * Clears the same eighteen fields inject sets. The listeners stay attached to the views
	 * themselves.
	 */
	public static void reset(PaymentSureActivity activity) {
		activity.toolbar = null;
		activity.sellerPhoneView = null;
		activity.buyerPhoneView = null;
		activity.priceView = null;
		activity.noteView = null;
		activity.payTimeView = null;
		activity.payNoView = null;
		activity.introLayout = null;
		activity.tipsView = null;
		activity.infoBox = null;
		activity.couponBox = null;
		activity.icon = null;
		activity.nameView = null;
		activity.phoneView = null;
		activity.ratingBar = null;
		activity.ratingInfoView = null;
		activity.couponPriceView = null;
		activity.totalPriceView = null;
	}
}
