/*
 * Feeds the activity's comments array to a ListView, with one row per JSON comment object. It
 * reads the array through the activity reference each time, so rows show whatever array the
 * activity holds when notifyDataSetChanged runs. Rows are recycled through a ViewHolder kept in
 * each row's tag and filled by bindItem.
 */
package com.fenvolin.rekber.act;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvolin.rekber.R;
import com.fenvolin.youshop.util.TimeUtil;
import com.squareup.picasso.Picasso;

import org.json.simple.JSONObject;

class AppraiseListActivity$AppraiseAdapter extends BaseAdapter {
    final AppraiseListActivity activity;

    AppraiseListActivity$AppraiseAdapter(AppraiseListActivity act) {
        this.activity = act;
    }

    @Override
    public int getCount() {
        return activity.comments.size();
    }

    @Override
    public Object getItem(int i) {
        return activity.comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list is replaced.
        return i;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        AppraiseListActivity$ViewHolder holder;
        // A new row is inflated and its holder stored as the tag. A recycled row gets its holder
        // back from that tag, so the tag must be set on creation.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_comment, null);
            holder = new AppraiseListActivity$ViewHolder(activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppraiseListActivity$ViewHolder) convertView.getTag();
        }
        bindItem(holder, index);
        return convertView;
    }

    private void bindItem(AppraiseListActivity$ViewHolder vh, int index) {
        // Every field is cast to String. Any cast or parse failure is printed and ends binding for
        // this row, leaving the later views as they were. The score goes through Float.valueOf, so
        // "4.5" shows four and a half stars.
        try {
            JSONObject comment = (JSONObject) getItem(index);
            String user = (String) comment.get("buyer_name");
            String image = (String) comment.get("head");
            String time = (String) comment.get("add_time");
            String text = (String) comment.get("content");
            String rating = (String) comment.get("score");

            vh.name.setText(user);
            Picasso.with(activity).load(image).into(vh.image);
            vh.time.setText(TimeUtil.formatDateTime(time));
            vh.comment.setText(text);
            vh.rating.setRating(Float.valueOf(rating));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
