/*
 * Binds OrderInfoActivity's view fields from a layout source and later clears them. inject looks
 * up each view by resource id through ButterKnife's Finder and casts it to the field's type. Six
 * of those views also get a listener class that forwards a click to one activity method: status
 * text, submit, add delivery, logistics progress, delay delivery and apply refund. reset undoes
 * the field assignments, so inject must run before the activity reads any view and reset only
 * after it stops.
 */
package com.fenvolin.rekber.act;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.fenvolin.rekber.widget.StatusText;
import com.fenvolin.youshop.widget.ListViewInScrollView;
import com.fenvolin.youshop.widget.TextButton;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class OrderInfoActivity$$ViewInjector {
    /**
     * finder.findRequiredView looks up each id in source. The quoted text names the field and method only to
     * label a missing view in the error.
     */
    public static void inject(Finder finder, OrderInfoActivity target, Object source) {
        // Each cast must match the view class in the layout or inject throws; the activity fields
        // are package-private so this class can assign them directly.
        target.actionBar = (Toolbar) finder.findRequiredView(source, 2131427426, "field 'mActionBar'");
        target.sellerPhoneView = (TextView) finder.findRequiredView(source, 2131427459, "field 'mSellerPhoneView'");
        target.buyerPhoneView = (TextView) finder.findRequiredView(source, 2131427460, "field 'mBuyerPhoneView'");
        target.priceView = (TextView) finder.findRequiredView(source, 2131427461, "field 'mPriceView'");
        target.noteView = (TextView) finder.findRequiredView(source, 2131427499, "field 'mNoteView'");
        target.payTimeView = (TextView) finder.findRequiredView(source, 2131427506, "field 'mPayTimeView'");
        target.payNoView = (TextView) finder.findRequiredView(source, 2131427504, "field 'mPayNoView'");
        target.transactionTimeView = (TextView) finder.findRequiredView(source, 2131427505, "field 'mTransationTime'");
        target.containView = finder.findRequiredView(source, 2131427443, "field 'mContainView'");
        target.progress = (CircularProgressBar) finder.findRequiredView(source, 2131427442, "field 'progress'");
        // Views that also take a click are fetched into the shared local view, cast for their
        // field, and given one of the $1 to $6 listeners, each calling a single activity method.
        View view = finder.findRequiredView(source, 2131427498, "field 'statusText' and method 'onDebugChangeStatus'");
        target.statusText = (StatusText) view;
        view.setOnClickListener(new OrderInfoActivity$$ViewInjector$1(target));
        view = finder.findRequiredView(source, 2131427458, "field 'mBtnSubmit' and method 'doSubmit'");
        target.submitButton = (TextButton) view;
        view.setOnClickListener(new OrderInfoActivity$$ViewInjector$2(target));
        target.appraiseView = finder.findRequiredView(source, 2131427507, "field 'mAppraiseView'");
        target.ratingBar = (RatingBar) finder.findRequiredView(source, 2131427508, "field 'mRatingBar'");
        target.appraiseText = (TextView) finder.findRequiredView(source, 2131427509, "field 'mAppraiseText'");
        view = finder.findRequiredView(source, 2131427511, "field 'mBtnAddDelivery' and method 'toAddDelivery'");
        target.addDeliveryButton = (TextButton) view;
        view.setOnClickListener(new OrderInfoActivity$$ViewInjector$3(target));
        target.logisticsInfoContainer = finder.findRequiredView(source, 2131427500, "field 'mLogistisInfoContainer'");
        target.logisticsCompanyView = (TextView) finder.findRequiredView(source, 2131427501, "field 'mLogistisCompany'");
        view = finder.findRequiredView(source, 2131427503, "field 'mLogistisProgress' and method 'toLogistisInfo'");
        target.logisticsProgressView = (TextView) view;
        view.setOnClickListener(new OrderInfoActivity$$ViewInjector$4(target));
        target.logisticsProgressContainer = finder.findRequiredView(source, 2131427502, "field 'mLogistisProgressView'");
        view = finder.findRequiredView(source, 2131427512, "field 'mBtnDelayDelivery' and method 'toDelayDelivery'");
        target.delayDeliveryButton = (TextButton) view;
        view.setOnClickListener(new OrderInfoActivity$$ViewInjector$5(target));
        view = finder.findRequiredView(source, 2131427513, "field 'mBtnApplayRefund' and method 'toApplayRefound'");
        target.applyRefundButton = (TextButton) view;
        view.setOnClickListener(new OrderInfoActivity$$ViewInjector$6(target));
        target.tipView = (TextView) finder.findRequiredView(source, 2131427497, "field 'mTip'");
        target.shareContainer = finder.findRequiredView(source, 2131427510, "field 'mShareContainer'");
        target.listView = (ListViewInScrollView) finder.findRequiredView(source, 2131427465, "field 'mListView'");
    }

    /**
     * Sets the same twenty-five fields back to null; the click listeners installed by inject stay
     * on the views.
     */
    public static void reset(OrderInfoActivity target) {
        target.actionBar = null;
        target.sellerPhoneView = null;
        target.buyerPhoneView = null;
        target.priceView = null;
        target.noteView = null;
        target.payTimeView = null;
        target.payNoView = null;
        target.transactionTimeView = null;
        target.containView = null;
        target.progress = null;
        target.statusText = null;
        target.submitButton = null;
        target.appraiseView = null;
        target.ratingBar = null;
        target.appraiseText = null;
        target.addDeliveryButton = null;
        target.logisticsInfoContainer = null;
        target.logisticsCompanyView = null;
        target.logisticsProgressView = null;
        target.logisticsProgressContainer = null;
        target.delayDeliveryButton = null;
        target.applyRefundButton = null;
        target.tipView = null;
        target.shareContainer = null;
        target.listView = null;
    }
}
