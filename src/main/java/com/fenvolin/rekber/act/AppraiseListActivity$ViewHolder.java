/*
 * Holds the views of one comment row, filled from the row view by ButterKnife in the constructor,
 * so a recycled row needs no further lookups.
 */
package com.fenvolin.rekber.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

class AppraiseListActivity$ViewHolder {
    final AppraiseListActivity activity;

    ImageView image;

    TextView name;

    TextView time;

    TextView comment;

    RatingBar rating;

    AppraiseListActivity$ViewHolder(AppraiseListActivity act, View v) {
        this.activity = act;
        ButterKnife.inject(this, v);
    }
}
