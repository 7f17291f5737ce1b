/*
 * Shows orders in two swipeable tabs, each an OrdersFragment built with a type string. The
 * selected tab keeps the type field in step, and the search menu item passes that type to
 * SearchActivity. Page changes also log analytics events.
 */
package com.fenvolin.rekber.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.fenvolin.rekber.frag.OrdersFragment;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.util.AppUtil;

public class OrdersActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    Toolbar toolbar;
    ViewPager pager;
    PagerSlidingTabStrip tabs;

    /**
     * Mirrors the selected tab: "2" for position 0 and "1" otherwise. It starts as "2" because
     * page 0 is shown first.
     */
    String type;

    OrdersPageAdapter pageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903073);
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(2131558496);
        toolbar.setNavigationIcon(2130837619);

        pageAdapter = new OrdersPageAdapter(this, getSupportFragmentManager());

        // ViewPager raises limits below 1 to 1, so the neighbouring page is still kept.
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(pageAdapter);
        tabs.setViewPager(pager);
        // The listener goes on the tab strip rather than the pager, because setViewPager installs
        // the strip's own pager listener, which forwards page events to this one.
        tabs.setOnPageChangeListener(this);
        type = "2";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131689475, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            case android.R.id.home:
                finish();
                break;
            // The search item hands the current tab's type to SearchActivity.
            case 2131427623:
                Intent intentSearch = new Intent(this, SearchActivity.class);
                intentSearch.putExtra("type", type);
                startActivity(intentSearch);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position-to-type mapping must match the types passed in OrdersPageAdapter.getItem.
        if (position == 0) {
            type = "2";
            LoggerFactory.logEvent(2131558720);
            AppUtil.trackEvent("\u4ea4\u6613\u8bb0\u5f55", "\u8bb0\u5f55", "\u4ed8\u6b3e");
        } else {
            type = "1";
            LoggerFactory.logEvent(2131558721);
            AppUtil.trackEvent("\u4ea4\u6613\u8bb0\u5f55", "\u8bb0\u5f55", "\u6536\u6b3e");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Used only for positions past the two tabs. Since getCount returns 2, the pager never asks
     * for it.
     */
    static class TodoPageFragment extends Fragment {
        final OrdersActivity activity;
        TodoPageFragment(OrdersActivity act) {
            activity = act;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(2130903095, null);
        }
    }

    static class OrdersPageAdapter extends FragmentPagerAdapter {
        /**
         * The array length sets the tab count, and its order must match the cases in getItem.
         */
        private final int[] titleResIds = {2131558565, 2131558564};
        final OrdersActivity activity;
        public OrdersPageAdapter(OrdersActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return titleResIds.length;
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment is stored yet for the position;
         * afterwards it reuses the one in the FragmentManager.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            OrdersFragment ordersFragment;
            switch(i) {
                case 0:
                    ordersFragment = new OrdersFragment();
                    ordersFragment.setRetainInstance(true);
                    ordersFragment.setType("2");
                    fragment = ordersFragment;
                    break;
                case 1:
                    ordersFragment = new OrdersFragment();
                    ordersFragment.setRetainInstance(true);
                    ordersFragment.setType("1");
                    fragment = ordersFragment;
                    break;
                default:
                    fragment = new TodoPageFragment(activity);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Valid only for positions 0 and 1, the range of titleResIds.
            return activity.getString(titleResIds[position]);
        }
    }
}
