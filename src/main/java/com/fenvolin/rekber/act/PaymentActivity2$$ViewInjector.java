/*
 * Binds PaymentActivity2's views to its fields and links taps to its methods. The tips text
 * toggles the intro, one view opens the seller's ratings, three views close the keyboard, and the
 * next button submits. inject needs the layout already set on source. reset nulls the eleven view
 * fields but leaves every click listener attached.
 */
package com.fenvolin.rekber.act;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.ButterKnife.Finder;

public class PaymentActivity2$$ViewInjector {
  public static void inject(Finder finder, final PaymentActivity2 target, Object source) {
    View view;
    // Each lookup finds a view id inside source, and the quoted text names the field or method for
    // the failure report. The action bar, intro, tips, one keyboard-closing view and the next
    // button use the same ids as in PaymentActivity's binding.
    view = finder.findRequiredView(source, 2131427426, "field 'mActionBar'");
    target.actionBar = (Toolbar) view;
    view = finder.findRequiredView(source, 2131427454, "field 'mEditPriceView'");
    target.priceView = (EditText) view;
    view = finder.findRequiredView(source, 2131427456, "field 'mEditCommentView'");
    target.commentView = (EditText) view;
    view = finder.findRequiredView(source, 2131427518, "field 'mIntro'");
    target.intro = (RelativeLayout) view;
    view = finder.findRequiredView(source, 2131427517, "field 'mTips' and method 'toggleTips'");
    target.tips = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.toggleTips();
        }
      });
    // The seller box and the five views after it are filled by loadSellerInfo from the seller
    // JSON.
    view = finder.findRequiredView(source, 2131427524, "field 'infoBox'");
    target.infoBox = (LinearLayout) view;
    view = finder.findRequiredView(source, 2131427401, "field 'mIcon'");
    target.icon = (ImageView) view;
    view = finder.findRequiredView(source, 2131427525, "field 'mName'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, 2131427526, "field 'mPhone'");
    target.phone = (TextView) view;
    view = finder.findRequiredView(source, 2131427529, "field 'mRating'");
    target.rating = (RatingBar) view;
    view = finder.findRequiredView(source, 2131427620, "field 'mRatingInfo'");
    target.ratingInfo = (TextView) view;
    // This view gets a listener only; no field keeps a reference to it.
    view = finder.findRequiredView(source, 2131427519, "method 'toRateDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.toRateDetail();
        }
      });
    // Three different views route to hideInputMethod, and each passes the tapped view.
    view = finder.findRequiredView(source, 2131427516, "method 'hideInputMethod'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.hideInputMethod(v
          );
        }
      });
    view = finder.findRequiredView(source, 2131427457, "method 'hideInputMethod'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.hideInputMethod(v
          );
        }
      });
    view = finder.findRequiredView(source, 2131427455, "method 'hideInputMethod'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.hideInputMethod(v
          );
        }
      });
    // Debounced, so a quick double tap does not open two confirm screens.
    view = finder.findRequiredView(source, 2131427458, "method 'toNext'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.toNext();
        }
      });
  }

  /**
   * Only the eleven fields are cleared; listeners set in inject are not removed.
   */
  public static void reset(PaymentActivity2 target) {
    target.actionBar = null;
    target.priceView = null;
    target.commentView = null;
    target.intro = null;
    target.tips = null;
    target.infoBox = null;
    target.icon = null;
    target.name = null;
    target.phone = null;
    target.rating = null;
    target.ratingInfo = null;
  }
}
