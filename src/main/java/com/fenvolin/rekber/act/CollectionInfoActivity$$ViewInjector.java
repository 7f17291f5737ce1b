/*
 * Binds the nine views CollectionInfoActivity uses, namely its toolbar, progress bar, six order
 * texts and the share list, from the given source. reset sets the same nine fields back to null.
 * Each lookup uses findRequiredView, so a layout lacking any of these ids fails at binding time
 * rather than later, when a text is set.
 */
package com.fenvolin.rekber.act;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenvolin.rekber.R;

import com.fenvolin.youshop.widget.ListViewInScrollView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

 public class CollectionInfoActivity$$ViewInjector
 {
   public static void inject(ButterKnife.Finder finder, CollectionInfoActivity target, Object source){
     target.toolbar = ((Toolbar)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"));
     target.progressBar = ((CircularProgressBar)finder.findRequiredView(source, R.id.progress, "field 'progress'"));
     target.buyerPhoneText = ((TextView)finder.findRequiredView(source, R.id.buyer_phone_text, "field 'buyerPhoneText'"));
     target.sellerPhoneText = ((TextView)finder.findRequiredView(source, R.id.seller_phone_text, "field 'sellerPhoneText'"));
     target.priceText = ((TextView)finder.findRequiredView(source, R.id.price, "field 'priceText'"));
     target.commentText = ((TextView)finder.findRequiredView(source, R.id.comment_text, "field 'commentText'"));
     target.timeText = ((TextView)finder.findRequiredView(source, R.id.time_text, "field 'timeText'"));
     target.noText = ((TextView)finder.findRequiredView(source, R.id.no_text, "field 'noText'"));
     // The quoted names only label a lookup failure and need not match the field, as 'mListView'
     // here and 'progress' above show.
     target.shareList = ((ListViewInScrollView)finder.findRequiredView(source, R.id.share_list, "field 'mListView'"));
   }

   public static void reset(CollectionInfoActivity target){
     target.toolbar = null;
     target.progressBar = null;
     target.buyerPhoneText = null;
     target.sellerPhoneText = null;
     target.priceText = null;
     target.commentText = null;
     target.timeText = null;
     target.noText = null;
     target.shareList = null;
   }
 }
