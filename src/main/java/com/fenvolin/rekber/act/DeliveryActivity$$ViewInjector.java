/*
 * Binds DeliveryActivity's view fields and click handlers to the views of its inflated layout;
 * ButterKnife.inject in onCreate runs inject, and reset clears the view fields again. Each lookup
 * uses findRequiredView, whose description string names the field or method in the failure message
 * when a view is missing.
 */
package com.fenvolin.rekber.act;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DeliveryActivity$$ViewInjector
{
  /**
   * Looks views up in source, so it must run after the layout is set; activity is final so the
   * listeners can call it.
   */
  public static void inject(ButterKnife.Finder finder, final DeliveryActivity activity, Object source)
  {
    activity.toolbar = ((Toolbar)finder.findRequiredView(source, 2131427426, "field 'toolbar'"));
    activity.mContainerView = finder.findRequiredView(source, 2131427443, "field 'mContainerView'");
    activity.mExpressSelect = ((ImageView)finder.findRequiredView(source, 2131427468, "field 'mExpressSelect'"));
    activity.mExpressNoSelect = ((ImageView)finder.findRequiredView(source, 2131427470, "field 'mExpressNoSelect'"));
    activity.mExpressNumContainer = finder.findRequiredView(source, 2131427471, "field 'mExpressNumContainer'");
    activity.mExpressNumView = ((EditText)finder.findRequiredView(source, 2131427473, "field 'mExpressNumView'"));
    activity.mExpressCompanyContainer = finder.findRequiredView(source, 2131427475, "field 'mExpressCompanyContainer'");
    activity.mExpressCompanyList = ((LinearLayout)finder.findRequiredView(source, 2131427477, "field 'mExpressCompanyList'"));
    // Each handler is wrapped in DebouncingOnClickListener, so rapid repeated taps on the same
    // control are collapsed into one call.
    finder.findRequiredView(source, 2131427467, "method 'onExpressSelect'").setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        activity.onExpressSelect();
      }
    });
    finder.findRequiredView(source, 2131427469, "method 'onNoExpressSelect'").setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        activity.onNoExpressSelect();
      }
    });
    finder.findRequiredView(source, 2131427474, "method 'toBarCode'").setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        activity.toBarCode();
      }
    });
    // Three different views share hideInputMethod, and each passes the clicked view to it.
    finder.findRequiredView(source, 2131427466, "method 'hideInputMethod'").setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        activity.hideInputMethod(view);
      }
    });
    finder.findRequiredView(source, 2131427472, "method 'hideInputMethod'").setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        activity.hideInputMethod(view);
      }
    });
    finder.findRequiredView(source, 2131427476, "method 'hideInputMethod'").setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        activity.hideInputMethod(view);
      }
    });
  }
  
  /**
   * Clears only the eight view fields; mode, selection, customCompanyView and the listeners
   * already set are left as they are.
   */
  public static void reset(DeliveryActivity activity)
  {
    activity.toolbar = null;
    activity.mContainerView = null;
    activity.mExpressSelect = null;
    activity.mExpressNoSelect = null;
    activity.mExpressNumContainer = null;
    activity.mExpressNumView = null;
    activity.mExpressCompanyContainer = null;
    activity.mExpressCompanyList = null;
  }
}
