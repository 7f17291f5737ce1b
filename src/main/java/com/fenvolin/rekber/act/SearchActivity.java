package com.fenvolin.rekber.act;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenvolin.rekber.R;
import com.fenvolin.rekber.frag.OrderSearchFragment;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.util.AppUtil;

/**
 * Searches the user's orders of one kind (the "type" extra, as OrdersActivity's tabs use it): the
 * typed key is handed to the OrderSearchFragment below, which lists the matching orders.
 */
public class SearchActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.search_key)
    EditText searchKeyView;
    OrderSearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back_btn);
        searchKeyView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });

        if (savedInstanceState == null) {
            searchFragment = new OrderSearchFragment();
            searchFragment.setType(getIntent().getStringExtra("type"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.search_container, searchFragment).commit();
        } else {
            searchFragment = (OrderSearchFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.search_container);
            searchFragment.setType(getIntent().getStringExtra("type"));
        }
    }

    /**
     * Lists the orders matching the typed key from the first page; the fragment sends nothing for
     * a blank key.
     */
    void search() {
        AppUtil.hideSoftInput(this, searchKeyView);
        searchFragment.setSearchKey(searchKeyView.getText().toString().trim());
        searchFragment.onRefresh();
    }
}
