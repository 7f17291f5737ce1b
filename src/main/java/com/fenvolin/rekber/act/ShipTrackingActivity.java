/*
 * Fetches one shipment's tracking once, on create, and fills the list from the reply. loadTracking
 * posts the track number and type to the ushop_order_getTracking API with a message of what 1
 * taken from requestHandler. onRequestSuccess parses the reply, and onRequestError shows a generic
 * toast. Neither reply method checks the request id, so every reply is treated as the tracking
 * reply.
 */
package com.fenvolin.rekber.act;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenvolin.rekber.R;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The tracking of a shipment (extras "track_no" and "type", the courier's express type): the
 * courier's name as title and its steps in the server's order, each with its time.
 */
public class ShipTrackingActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.track_no)
    TextView trackNoView;
    @InjectView(R.id.track_list)
    ListView trackList;
    String trackNo;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ship_tracking);
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_btn);

        // Absent extras read as null and go as such into the view and the params.
        trackNo = getIntent().getStringExtra("track_no");
        type = getIntent().getStringExtra("type");
        trackNoView.setText(trackNo);

        loadTracking();
    }

    void loadTracking() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("track_no", trackNo);
        params.put("type", type);
        // The message's what, 1, comes back as the request id; its obj is filled with the reply on
        // a pool thread before the message is sent.
        Message msg = requestHandler.obtainMessage(1);
        new ProxyRequest(this, params, msg, "ushop_order_getTracking").execute();
    }

    @Override
    protected void onRequestSuccess(int requestId, Object result) {
        try {
            JSONObject response = (JSONObject) result;
            JSONObject status = (JSONObject) response.get("status");
            // A status_code of 0 means success; any other code shows the server's status_reason.
            // The cast expects the JSON parser's Long, so a missing code throws and the catch
            // below swallows it.
            if ((Long) status.get("status_code") == 0) {
                JSONObject tracking = (JSONObject) response.get("result");
                getSupportActionBar().setTitle((String) tracking.get("title"));
                JSONArray list = (JSONArray) tracking.get("list");
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                // Each step becomes one row map with a time and a message; three steps give three
                // rows.
                for (int i = 0; i < list.size(); i++) {
                    JSONObject step = (JSONObject) list.get(i);
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("time", TimeUtil.formatDateTime((String) step.get("time")));
                    row.put("message", (String) step.get("message"));
                    rows.add(row);
                }
                // simple_list_item_2 shows the message as the first line and the time as the
                // second, pairing the from and to arrays position by position.
                trackList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                        new String[]{"message", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
            } else {
                Toast.makeText(this, (String) status.get("status_reason"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestError(int requestId, ResponseError error) {
        // Every ResponseError is treated alike, whether no connection, a non-200 status or an
        // unparsable body; its status code and message are not shown.
        Toast.makeText(this, getString(R.string.request_exception), Toast.LENGTH_SHORT).show();
    }
}
