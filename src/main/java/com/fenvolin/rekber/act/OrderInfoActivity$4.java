/*
 * Rating listener that keeps the tip text under the stars in step with the chosen rating.
 */
package com.fenvolin.rekber.act;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

class OrderInfoActivity$4 implements RatingBar.OnRatingBarChangeListener {
    final OrderInfoActivity activity;

    final TextView tipView;

    OrderInfoActivity$4(OrderInfoActivity activity, TextView tipView) {
        this.activity = activity;
        this.tipView = tipView;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Zero stars hides the tip; otherwise a string is looked up by a name built from the whole
        // star count, e.g. 3.5 stars truncates to 3 and reads "C_COMMENT_STAR_3_TIP", shown in
        // parentheses.
        if (rating == 0.0f) {
            this.tipView.setVisibility(View.GONE);
        } else {
            this.tipView.setVisibility(View.VISIBLE);
            this.tipView
                .setText("(" + this.activity.getString(this.activity.getResources().getIdentifier("C_COMMENT_STAR_" + ((int) rating) + "_TIP", "string", this.activity.getPackageName())) + ")");
        }
    }
}
