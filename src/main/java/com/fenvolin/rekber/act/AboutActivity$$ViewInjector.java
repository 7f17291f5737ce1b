/*
 * Binds the views of AboutActivity's layout to its fields and wires each clickable view to one of
 * the numbered listener classes, which call straight back into the activity. inject must run after
 * the layout is set, because every lookup goes through the given source; reset clears the field
 * references again. Views that only need a click handler get a listener but no field.
 */
package com.fenvolin.rekber.act;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.fenvolin.rekber.R;

public class AboutActivity$$ViewInjector {
    
    public AboutActivity$$ViewInjector() {
        super();
    }
    
    /**
     * Each findRequiredView call fails on a missing view, and its quoted description names the
     * field or method that needed it, so a changed layout id shows up here at injection time
     * rather than later in a handler.
     */
    public static void inject(Finder finder, AboutActivity target, Object source) {
        target.toolbar = (Toolbar)finder.findRequiredView(source, R.id.toolbar, "field \'toolbar\'");
        target.aboutLink = (TextView)finder.findRequiredView(source, R.id.about_link, "field \'aboutLink\' and method \'toAbout\'");
        target.aboutLink.setOnClickListener(new AboutActivity$$ViewInjector$1(target));
        target.couponText = (TextView)finder.findRequiredView(source, R.id.coupon_link, "field \'couponText\' and method \'toCoupon\'");
        target.couponText.setOnClickListener(new AboutActivity$$ViewInjector$2(target));
        target.logoutButton = (TextView)finder.findRequiredView(source, R.id.bt_logout, "field \'logoutButton\' and method \'onLogout\'");
        target.logoutButton.setOnClickListener(new AboutActivity$$ViewInjector$3(target));
        // The version text is kept in a local because it takes two listeners: taps go to
        // openDebugMode and a long press goes to switchProxy.
        View view = finder.findRequiredView(source, R.id.version_text, "field \'versionText\', method \'openDebugMode\', and method \'swithProxy\'");
        target.versionText = (TextView)view;
        view.setOnClickListener(new AboutActivity$$ViewInjector$4(target));
        view.setOnLongClickListener(new AboutActivity$$ViewInjector$5(target));
        target.envSwitcher = (TextView)finder.findRequiredView(source, R.id.env_switch, "field \'envSwither\'");
        finder.findRequiredView(source, R.id.tv_profile, "method \'toProfile\'").setOnClickListener(new AboutActivity$$ViewInjector$6(target));
        finder.findRequiredView(source, R.id.terms_link, "method \'toTerms\'").setOnClickListener(new AboutActivity$$ViewInjector$7(target));
        finder.findRequiredView(source, R.id.help_link, "method \'toHelp\'").setOnClickListener(new AboutActivity$$ViewInjector$8(target));
        finder.findRequiredView(source, R.id.feedback_link, "method \'toFeedback\'").setOnClickListener(new AboutActivity$$ViewInjector$9(target));
        finder.findRequiredView(source, R.id.bt_send_email, "method \'sendEmail\'").setOnClickListener(new AboutActivity$$ViewInjector$10(target));
    }
    
    /**
     * Nulls only the six bound fields; the listeners stay attached to their views.
     */
    public static void reset(AboutActivity target) {
        target.toolbar = null;
        target.aboutLink = null;
        target.couponText = null;
        target.logoutButton = null;
        target.versionText = null;
        target.envSwitcher = null;
    }
}
