/*
 * Wires CashierActivity to its layout. The toolbar and four payment-method containers are looked
 * up by id and stored, and four further views get click listeners that call the matching pay
 * method. The clickable views themselves are not stored. reset clears the stored fields but leaves
 * the listeners in place.
 */
package com.fenvolin.rekber.act;

import butterknife.ButterKnife.Finder;

public class CashierActivity$$ViewInjector {
  public static void inject(Finder finder, final com.fenvolin.rekber.act.CashierActivity target, Object source) {
    target.toolbar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, 2131427426, "field 'mToolbar'");
    target.atmContainer = finder.findRequiredView(source, 2131427444, "field 'mAtmContainer'");
    target.mandiriDebitContainer = finder.findRequiredView(source, 2131427448, "field 'mMandiriDebitContainer'");
    target.creditCardContainer = finder.findRequiredView(source, 2131427446, "field 'mCreditCardContainer'");
    target.bniContainer = finder.findRequiredView(source, 2131427450, "field 'mBNIContainer'");
    // The quoted text appears only in the error raised when the id is missing; the listener itself
    // calls payByCreditCard.
    finder.findRequiredView(source, 2131427447, "method 'toCreditCard'").setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.payByCreditCard();
        }
      });
    finder.findRequiredView(source, 2131427451, "method 'toBNI'").setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.payByBni();
        }
      });
    finder.findRequiredView(source, 2131427449, "method 'toMandiriDebit'").setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.payByMandiriDebit();
        }
      });
    finder.findRequiredView(source, 2131427445, "method 'toATM'").setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.payByAtm();
        }
      });
  }

  public static void reset(com.fenvolin.rekber.act.CashierActivity target) {
    target.toolbar = null;
    target.atmContainer = null;
    target.mandiriDebitContainer = null;
    target.creditCardContainer = null;
    target.bniContainer = null;
  }
}
