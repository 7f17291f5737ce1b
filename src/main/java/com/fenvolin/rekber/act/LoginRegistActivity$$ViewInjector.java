/*
 * Assigns each of LoginRegistActivity's view fields from finder.findRequiredView with a numeric view id, casting
 * it to the field's declared type. Five views also get click listeners that call back into the
 * activity. reset clears the same fields again.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.ButterKnife;

public class LoginRegistActivity$$ViewInjector {
  @SuppressWarnings("unchecked")
  public static void inject(final ButterKnife.Finder finder, final com.fenvolin.rekber.act.LoginRegistActivity target, Object source) {
    View view;
    target.actionBar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, 2131427426, "field 'mActionBar'");
    target.descView = (android.widget.TextView) finder.findRequiredView(source, 2131427483, "field 'mDescView'");
    // The zone-name view is both a field and the click target that opens the zone picker.
    view = finder.findRequiredView(source, 2131427487, "field 'mZoneNameView' and method 'toSelectZone'");
    target.zoneNameView = (android.widget.TextView) view;
    view.setOnClickListener(new LoginRegistActivity$$ViewInjector$1(target));
    target.zoneCodeView = (android.widget.EditText) finder.findRequiredView(source, 2131427489, "field 'mZoneCodeView'");
    target.phoneNumView = (android.widget.EditText) finder.findRequiredView(source, 2131427490, "field 'mPhoneNumView'");
    target.trueNameView = (android.widget.EditText) finder.findRequiredView(source, 2131427493, "field 'mTrueNameView'");
    target.passWordView = (android.widget.EditText) finder.findRequiredView(source, 2131427491, "field 'mPassWordView'");
    target.agreementView = (android.widget.TextView) finder.findRequiredView(source, 2131427496, "field 'mAgreementView'");
    view = finder.findRequiredView(source, 2131427494, "field 'mBtnRegist' and method 'toRegisterOrLogin'");
    target.btnRegist = (com.fenvolin.youshop.widget.TextButton) view;
    view.setOnClickListener(new LoginRegistActivity$$ViewInjector$2(target));
    view = finder.findRequiredView(source, 2131427495, "field 'mBtbResetPW' and method 'toResetPW'");
    target.btnResetPw = (android.widget.TextView) view;
    view.setOnClickListener(new LoginRegistActivity$$ViewInjector$3(target));
    target.nameView = finder.findRequiredView(source, 2131427492, "field 'mNameView'");
    view = finder.findRequiredView(source, 2131427486, "field 'mIconView' and method 'toSelectImage'");
    target.iconView = (android.widget.ImageView) view;
    view.setOnClickListener(new LoginRegistActivity$$ViewInjector$4(target));
    target.iconContainer = finder.findRequiredView(source, 2131427485, "field 'mIconContainer'");
    // This view is bound only for its click listener, and no field keeps it.
    view = finder.findRequiredView(source, 2131427488, "method 'onZoneCode'");
    view.setOnClickListener(new LoginRegistActivity$$ViewInjector$5(target));
  }

  /**
   * Only the fields are nulled; listeners already attached to the views remain.
   */
  public static void reset(LoginRegistActivity target) {
    target.actionBar = null;
    target.descView = null;
    target.zoneNameView = null;
    target.zoneCodeView = null;
    target.phoneNumView = null;
    target.trueNameView = null;
    target.passWordView = null;
    target.agreementView = null;
    target.btnRegist = null;
    target.btnResetPw = null;
    target.nameView = null;
    target.iconView = null;
    target.iconContainer = null;
  }
}
