/*
 * Binds LoginForgetPasswordActivity's view fields by id and wires its click handlers;
 * ButterKnife.inject runs it after the layout is set, and reset nulls the fields again.
 */
package com.fenvolin.rekber.act;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

public class LoginForgetPasswordActivity$$ViewInjector {
    public static void inject(Finder finder, final LoginForgetPasswordActivity activity, Object source) {
        activity.toolbar = (Toolbar) finder.findRequiredView(source, 2131427426, "field 'toolbar'");
        // The zone name view is both a bound field and a click target that opens zone selection.
        // The debouncing listener drops rapid repeat clicks.
        View view = finder.findRequiredView(source, 2131427487, "field 'mZoneNameText' and method 'toSelectZone'");
        activity.zoneNameText = ((TextView) view);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.toSelectZone();
            }
        });
        activity.zoneCodeEdit = ((EditText) finder.findRequiredView(source, 2131427489, "field 'mZoneCodeEdit'"));
        activity.phoneNumEdit = ((EditText) finder.findRequiredView(source, 2131427490, "field 'mPhoneNumEdit'"));
        activity.agreementText = ((TextView) finder.findRequiredView(source, 2131427496, "field 'mAgreementText'"));
        // This view is bound for its click only, with no field, and its click moves focus to the
        // code field.
        finder.findRequiredView(source, 2131427488, "method 'onZoneCode'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.focusZoneCodeEdit();
            }
        });
        finder.findRequiredView(source, 2131427494, "method 'submit'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.submit();
            }
        });
    }

    /**
     * Clears only the field references; the click listeners stay attached to the views.
     */
    public static void reset(LoginForgetPasswordActivity activity) {
        activity.toolbar = null;
        activity.zoneNameText = null;
        activity.zoneCodeEdit = null;
        activity.phoneNumEdit = null;
        activity.agreementText = null;
    }
}
