/*
 * Shows a seller's ratings: a header with a score, a rating bar and one proportional bar per star
 * level, above a list of comments loaded 20 at a time. onCreate builds the header from the seller
 * JSON in the intent and requests the first page. Pull-to-refresh clears lastId and reloads, while
 * scrolling to the end sets lastId to the last comment's id and fetches the next page.
 * onRequestSuccess replaces or extends the comments array that the adapter reads, and the loading
 * flag keeps scrolling from starting overlapping requests.
 */
package com.fenvolin.rekber.act;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenvolin.rekber.R;

import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.request.AbsBusinessRequest;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.util.Timber;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class AppraiseListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    SwipeRefreshLayout refreshLayout;

    ListView listView;

    TextView emptyView;

    CircularProgressBar progressBar;

    Toolbar toolbar;

    JSONArray comments = new JSONArray();
    /**
     * Paging cursor sent as last_id: empty asks for the first page, otherwise it holds the id of
     * the last comment shown. onRequestSuccess also uses it to choose between replacing and
     * appending.
     */
    private String lastId;
    private JSONObject seller;
    /**
     * True from sending a request until its success or error callback, so onScroll starts no
     * second page meanwhile.
     */
    private boolean loading = false;
    private View headerView;
    private AppraiseListActivity$AppraiseAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_appraise_list);
        ButterKnife.inject(this);

        String text = getIntent().getStringExtra("seller");
        if (text != null) {
            seller = (JSONObject) JSONValue.parse(text);
        }

        // Must run before addHeaderView below because it creates headerView. It inflates the
        // header before reading the summary, so the header exists even when the summary cannot be
        // read.
        bindCommentSummary();
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        getSupportActionBar().setTitle(R.string.type_2);

        adapter = new AppraiseListActivity$AppraiseAdapter(this);
        // Older Android versions require header views to be added before setAdapter.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.primary, R.color.color_f97, R.color.color_2e0);

        lastId = "";
        requestComments();
    }


    private void bindCommentSummary() {
        try {
            headerView = LayoutInflater.from(this).inflate(R.layout.view_comment_header, null);
            JSONObject summary = (JSONObject) seller.get("comment");

            // count_5 goes to index 0 and count_1 to index 4. So pb1 and tv1 show the five-star
            // count, and pb5 and tv5 show the one-star count.
            int[] starCounts = new int[5];
            long min = Long.MAX_VALUE, max = 0;
            starCounts[0] = Integer.valueOf((String) summary.get("count_5"));
            starCounts[1] = Integer.valueOf((String) summary.get("count_4"));
            starCounts[2] = Integer.valueOf((String) summary.get("count_3"));
            starCounts[3] = Integer.valueOf((String) summary.get("count_2"));
            starCounts[4] = Integer.valueOf((String) summary.get("count_1"));

            TextView[] bars = new TextView[5];
            bars[0] = (TextView) headerView.findViewById(R.id.pb1);
            bars[1] = (TextView) headerView.findViewById(R.id.pb2);
            bars[2] = (TextView) headerView.findViewById(R.id.pb3);
            bars[3] = (TextView) headerView.findViewById(R.id.pb4);
            bars[4] = (TextView) headerView.findViewById(R.id.pb5);

            TextView[] countViews = new TextView[5];
            countViews[0] = (TextView) headerView.findViewById(R.id.tv1);
            countViews[1] = (TextView) headerView.findViewById(R.id.tv2);
            countViews[2] = (TextView) headerView.findViewById(R.id.tv3);
            countViews[3] = (TextView) headerView.findViewById(R.id.tv4);
            countViews[4] = (TextView) headerView.findViewById(R.id.tv5);

            for (int n : starCounts) {
                min = Math.min(min, n);
                max = Math.max(max, n);
            }

            View text1 = headerView.findViewById(R.id.text1);
            // Measuring with 0 specs, which are UNSPECIFIED, gives the label's natural width for
            // the space sum below.
            text1.measure(0, 0);
            // This text is set only to measure the widest count label; the loop below overwrites
            // every label.
            countViews[0].setText(String.valueOf(max));
            countViews[0].measure(0, 0);

            // scale the bars so that the largest count fills the width left over in the row
            float available = AppUtil.getScreenWidth(this)  - getResources().getDimension(R.dimen.padding_big) * 2
                    - getResources().getDimension(R.dimen.padding_big) * 2  - text1.getMeasuredWidth() - countViews[0].getMeasuredWidth();
            // Example: 720 px left over and a largest count of 90 gives 8 px per comment. With no
            // comments at all every bar is only the stub.
            float ratio = max == 0 ? 0 : available / max;

            for (int i = 0; i < starCounts.length; i++) {
                // For example, 30 comments at 8 px each gives a width of 245 px. The added 5 px
                // keeps a zero count visible.
                int width = (int) (ratio * starCounts[i] + 5);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bars[i].getLayoutParams();
                params.width = width;
                bars[i].setLayoutParams(params);
                countViews[i].setText(String.valueOf(starCounts[i]));
            }

            TextView score = (TextView) headerView.findViewById(R.id.score);
            score.setText((String) summary.get("score"));

            RatingBar ratingBar = (RatingBar) headerView.findViewById(R.id.ratingbar);
            // A 0.1 step lets the stars show a score such as 4.3 instead of snapping to half
            // stars.
            ratingBar.setStepSize(0.1f);
            ratingBar.setRating(Float.valueOf((String) summary.get("score")));

            TextView count = (TextView) headerView.findViewById(R.id.count);
            count.setText((String) summary.get("count"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for 20 comments of the seller after lastId, sending the stored user_id and wduss
     * values. The message carries what 1, the value onRequestSuccess checks before using a reply.
     */
    private void requestComments() {
        Map<String, String> params = new HashMap<>();
        params.put("last_id", lastId);
        params.put("page_size", "20");
        params.put("seller_id", (String) seller.get("user_id"));
        params.put("user_id", PreferenceUtil.getString("sp_key_user_id_key", ""));
        params.put("wduss", PreferenceUtil.getString("sp_key_wduss", ""));

        Message message = requestHandler.obtainMessage(1);
        AbsBusinessRequest request = new ProxyRequest(this, params, message, "ushop_order_insta_CommentList");
        loading = true;
        request.execute();
    }

    @Override
    public void onRefresh() {
        listView.setSelection(0);
        lastId = "";
        requestComments();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // Pull-to-refresh works only while position 0 is the first visible item, so a downward
        // swipe in mid-list just scrolls.
        if (first == 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }

        Timber.log("onScroll " + (first + visible) + " " + total);
        // Loads more once the last row is visible, no request is running and some comments exist.
        // For example, first 12 and visible 9 with total 21 (the header plus 20 comments) gives 21
        // >= 21.
        if ((first + visible) >= total && !loading  && comments.size() > 0) {
            Timber.log("onScroll more");
            try {
                String id = (String) ((JSONObject) comments.get(comments.size() - 1)).get("id");
                // If a page added nothing, the last id still equals lastId, so no repeat request
                // is sent for the same cursor.
                if (!TextUtils.isEmpty(id) && !id.equals(lastId)) {
                    lastId = id;
                    requestComments();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected void onRequestError(int what, ResponseError error) {
        // Resets both spinners and the flag, so refreshing or scrolling can try again.
        progressBar.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        loading = false;
        super.onRequestError(what, error);
    }

    @Override
    protected void onRequestSuccess(int what, Object result) {
        try {
            loading = false;
            refreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            JSONObject status = (JSONObject) ((JSONObject) result).get("status");
            // A status_code of 0 means success. Any other code, or a reply with another what,
            // leaves the list untouched.
            long statusCode = (Long) status.get("status_code");
            if (what == 1 && statusCode == 0L) {
                JSONObject resultJson = (JSONObject) ((JSONObject) result).get("result");
                JSONArray list = (JSONArray) resultJson.get("list");
                // Only an empty first page shows the empty view; an empty later page adds nothing.
                if (list.size() == 0 && TextUtils.isEmpty(lastId)) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(lastId)) {
                        Timber.log("new refresh");
                        // The reply array itself becomes the adapter's data, dropping earlier
                        // pages.
                        comments = list;
                    } else {
                        Timber.log("load more " + comments.size());
                        for (int i = 0; i < list.size(); i++) {
                            comments.add(list.get(i));
                        }
                        Timber.log("load more done " + comments.size());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRequestSuccess(what, result);
    }
}
