/*
 * Shows a paged, date-grouped list of orders, with pull-to-refresh, loading of the next page at
 * the end of the list, and a popup filter. loadOrders sends a proxy request built from the shared
 * fields lastId, type and status. responseHandler's onSuccess then replaces or extends the shared
 * orders array, merges per-day counts into days and rebuilds the section arrays before GridAdapter
 * is notified. GridAdapter and SpinnerAdapter read the fragment's fields directly rather than
 * keeping their own copies. The loading flag brackets each request so onScroll does not start a
 * second page while one is running, and an order-status broadcast triggers a full refresh.
 */
package com.fenvolin.rekber.frag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenvolin.rekber.R;
import com.fenvolin.rekber.act.OrderInfoActivity;
import com.fenvolin.rekber.widget.StatusText;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.request.AbsBusinessRequest;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.RequestHandler;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.util.Timber;
import com.fenvolin.youshop.util.TimeUtil;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Acts as its own refresh listener, its own list scroll listener and the item-click listener for
 * the filter dropdown. The order list gets a separate anonymous click listener in onCreateView.
 */
public class OrdersFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.swipeList)
    SwipeRefreshLayout swipeList;
    @InjectView(R.id.list)
    ExpandableStickyListHeadersListView list;
    @InjectView(R.id.empty)
    TextView empty;
    @InjectView(R.id.progress)
    CircularProgressBar progress;

    GridAdapter orderAdapter;
    /**
     * Chosen dropdown position as a string, starting at "0". It is sent as the status parameter
     * and compared against each dropdown row to pick that row's highlight color.
     */
    String status;
    /**
     * Orders currently shown. A first page replaces the array and later pages append to it.
     */
    JSONArray orders;
    /**
     * Per-day order counts taken from responses and merged across pages. getHeaderView reads them
     * for the sticky headers.
     */
    JSONObject days;
    /**
     * Id of the last loaded order, or empty for a first page. An empty value is what makes
     * onSuccess replace orders rather than append to them.
     */
    String lastId;
    /**
     * Set through setType and sent as the type parameter. bindView shows the seller for "2" and
     * the buyer for "1", and onError shows a toast only for "2".
     */
    String type;
    /**
     * Indexes into orders where a section starts, built by updateSections and read by the
     * SectionIndexer methods.
     */
    int[] sectionPositions;
    /**
     * Date label for each order, one entry per row, returned as the section objects.
     */
    String[] sectionDates;

    TextView filterText;
    SpinnerAdapter filterAdapter;
    String[] filterNames;
    String[] filterDescriptions;
    ListView dropdownList;
    PopupWindow dropdownWindow;
    /**
     * True while the popup is hidden. The dismiss listener sets it back, so a tap on filterText
     * either opens the popup or closes it.
     */
    boolean dropdownClosed;

    /**
     * Set by loadOrders and cleared in both response callbacks. onScroll checks it so only one
     * page request runs at a time.
     */
    boolean loading;

    /**
     * Rebuilds the section data from orders: each row's formatted add_time, cut to its first 10
     * characters, becomes that row's label. A 10-character label is never empty, so every row
     * index is added as a section start. For example, three orders give three labels and
     * sectionPositions {0, 1, 2}.
     */
    void updateSections() {
        Timber.log("updateIndex");
        if (days != null) {
            Timber.log("days " + days.toString());
        }
        sectionDates = new String[orders.size()];
        List<Integer> indexList = new ArrayList();
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = (JSONObject) orders.get(i);
            String addTime = TimeUtil.formatDateTime((String) order.get("add_time")).substring(0, 10);
            sectionDates[i] = addTime;
            if (!addTime.equals("")) {
                indexList.add(i);
            }
            Timber.log("section date " + i + " " + addTime);
        }
        // Copies the boxed list into the int array that getPositionForSection and
        // getSectionForPosition index.
        sectionPositions = new int[indexList.size()];
        for (int i = 0; i < indexList.size(); i++) {
            sectionPositions[i] = indexList.get(i);
            Timber.log("section index " + i + " " + sectionPositions[i]);
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Builds the list request from the shared fields and sends it. The reply reaches
     * responseHandler with the what code 1001.
     */
    void loadOrders() {
        Timber.log("load last_id =" + lastId);

        Map<String, String> parameters = new HashMap<String, String>();
        // An empty lastId asks for the first page; any other value asks the server to continue
        // after that id.
        parameters.put("last_id", lastId);
        getResources().getConfiguration().locale.getCountry();
        parameters.put("pagesize", "20");
        parameters.put("type", type);
        parameters.put("zone", "7");
        parameters.put("status", status);
        Message msg = responseHandler.obtainMessage(1001);

        AbsBusinessRequest req = new ProxyRequest(this.getActivity(), parameters, msg,
                "ushop_order_insta_OrderListForRekber");

        // Set before execute so a scroll event during the request does not queue another page.
        loading = true;
        req.execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_orders, null);

        View header = inflater.inflate(R.layout.order_header, null);

        // SpinnerAdapter counts its rows from filterNames and reads filterDescriptions at the same
        // index, so the two arrays are used as parallel lists.
        filterNames = getResources().getStringArray(R.array.trade_filters);
        filterDescriptions = getResources().getStringArray(R.array.trade_filter_descriptions);
        filterText = (TextView) header.findViewById(R.id.filterText);

        View dropdown = inflater.inflate(R.layout.spinner_dropdown, null);
        dropdownList = (ListView) dropdown;

        filterAdapter = new SpinnerAdapter(this);
        dropdownList.setAdapter(filterAdapter);
        dropdownList.setOnItemClickListener(this);

        // The popup holds the filter list. It is focusable and takes outside touches, so a tap
        // elsewhere can close it.
        dropdownWindow = new PopupWindow(this.getActivity());
        dropdownWindow.setContentView(dropdown);
        dropdownWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dropdownWindow.setWidth((int) this.getActivity().getResources()
                .getDimension(R.dimen.spinner_width));
        dropdownWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dropdownWindow.setOutsideTouchable(true);
        dropdownWindow.setFocusable(true);

        // An outside touch dismisses the popup and is consumed. Every other touch returns false
        // and reaches the list inside.
        dropdownWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean processed = false;

                Timber.log("Spinner onTouch " + v.toString());

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dropdownWindow.dismiss();
                    processed = true;
                }
                return processed;
            }
        });

        // Every dismissal resets the flag and the arrow icon, whether it comes from a filter pick,
        // an outside tap or a second tap on the header. The open branch below is the only place
        // they are set the other way.
        dropdownWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dropdownClosed = true;
                filterText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ic_action_arrow_drop_down_circle, 0);
            }
        });

        dropdownClosed = true;
        // Toggles the popup. Opening sets the up arrow and clears the flag; closing only dismisses
        // and leaves the reset to the dismiss listener.
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropdownClosed) {
                    dropdownWindow.showAsDropDown(filterText);
                    dropdownClosed = false;
                    filterText
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.ic_action_arrow_drop_up_circle,
                                    0);
                } else {
                    dropdownWindow.dismiss();
                }
            }
        });

        // Binds the annotated fields. The list, swipe layout, empty text and progress bar are null
        // before this line, so the header and popup setup above cannot touch them.
        ButterKnife.inject(this, view);
        orderAdapter = new GridAdapter(this);

        // Both start empty so the adapter and onSuccess have objects to work on before the first
        // reply arrives.
        orders = new JSONArray();
        days = new JSONObject();

        // The header is added before the adapter is set, so each list position is one ahead of its
        // adapter position; that is why the click handler subtracts one.
        list.addHeaderView(header);
        list.setAdapter(orderAdapter);
        list.setOnScrollListener(this);
        list.setVisibility(View.VISIBLE);

        // Opens the details screen for the tapped order and passes its order_id_hash as order_id.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoggerFactory.logEvent(R.string.trade_list);
                // position 0 is the filter header
                if (position > 0) {
                    try {
                        JSONObject trade = (JSONObject) orderAdapter.getItem(position - 1);

                        Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                        intent.putExtra("order_id", (String) trade.get("order_id_hash"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        swipeList.setOnRefreshListener(this);
        swipeList.setColorScheme(R.color.app_bg, R.color.app_accent, R.color.app_main);

        // The first load asks for the first page under the first filter, which matches the
        // highlight given to dropdown row 0.
        lastId = "";
        status = "0";
        loadOrders();

        // Any broadcast with this action restarts the list from the first page through
        // statusReceiver.
        IntentFilter statusFilter = new IntentFilter("com.fenvolin.youshop.action.orderStatus");
        getActivity().registerReceiver(statusReceiver, statusFilter);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The receiver is registered in onCreateView against the activity, so it is unregistered
        // on the same activity each time that view goes.
        super.onDestroyView();
        if (statusReceiver != null) {
            getActivity().unregisterReceiver(statusReceiver);
        }
    }

    /**
     * Receives the replies to loadOrders. Both paths hide the progress bar, stop the refresh
     * spinner and clear loading.
     */
    RequestHandler responseHandler = new RequestHandler() {

        @Override
        protected void onError(int what, ResponseError error) {
            try {
                Timber.log("timeline onFail " + what);
                progress.setVisibility(View.GONE);
                swipeList.setRefreshing(false);
                loading = false;

                // Only type "2" shows the no-sold toast on failure; other types fail without a
                // message.
                if (TextUtils.equals(type, "2")) {
                    Toast.makeText(OrdersFragment.this.getActivity(),
                            getString(R.string.no_sold), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        @Override
        protected void onSuccess(int what, Object data) {
            Timber.log("timeline onSuccess " + what + " size " + orders.size());

            try {

                swipeList.setRefreshing(false);
                progress.setVisibility(View.GONE);

                // Only a status_code of 0 changes the list. Any other code leaves orders as they
                // were, although the spinners and loading are still cleared.
                JSONObject statusInfo = (JSONObject) ((JSONObject) data).get("status");
                if ((Long) statusInfo.get("status_code") == 0) {
                    JSONArray newOrders = (JSONArray) ((JSONObject) ((JSONObject) data).get("result")).get("list");
                    JSONObject newDays = (JSONObject) ((JSONObject) ((JSONObject) data).get("result"))
                            .get("days");

                    // An empty first page shows the empty text. An empty later page goes to the
                    // else branch and appends nothing. Example: lastId "" with no orders shows the
                    // empty text; lastId "57" with no orders hides it and keeps the current rows.
                    if (newOrders.size() == 0 && TextUtils.isEmpty(lastId)) {
                        empty.setVisibility(View.VISIBLE);
                        orders = newOrders;
                    } else {
                        empty.setVisibility(View.GONE);

                        if (TextUtils.isEmpty(lastId)) {
                            Timber.log("new refresh");
                            orders = newOrders;
                        } else {
                            Timber.log("load more " + orders.size());
                            for (int i = 0; i < newOrders.size(); i++) {
                                orders.add(newOrders.get(i));
                            }
                            Timber.log("load more done " + orders.size());
                        }
                    }

                    // Day counts accumulate across pages. A day that is already present takes the
                    // value from the newest reply.
                    days.putAll(newDays);

                    // Sections are rebuilt after orders change and before the notify, so the
                    // indexer never sees arrays sized for the old rows.
                    updateSections();

                    orderAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared outside the try, so a malformed reply still allows further paging.
            loading = false;

        }

    };

    /**
     * Picks a filter. The row position becomes status, so the dropdown highlight follows the pick,
     * and then the list reloads from the first page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Timber.log("Spinner onItemClick " + position);
        status = String.valueOf(position);
        dropdownWindow.dismiss();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        list.setSelection(0);
        lastId = "";
        loadOrders();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Pull-to-refresh is enabled only while the first row is visible, so dragging down inside
        // the list scrolls it instead of reloading.
        if (firstVisibleItem == 0) {
            swipeList.setEnabled(true);
        } else {
            swipeList.setEnabled(false);
        }

        Timber.log("onScroll " + (firstVisibleItem + visibleItemCount) + " " + totalItemCount);
        // This branch runs when the last visible row is the end of the list. Example: first 15,
        // visible 6 and total 21 give 21 >= 21, so the next page is requested.
        if (((firstVisibleItem + visibleItemCount) >= totalItemCount) && !loading) {

            if (orders.size() > 0) {
                Timber.log("onScroll more");
                try {
                    // The last order's id becomes the cursor. An empty id, or one equal to the
                    // current cursor, means that page was already requested, so nothing is sent.
                    JSONObject trade = (JSONObject) orders.get(orders.size() - 1);
                    String newLast = (String) trade.get("id");

                    if (!TextUtils.isEmpty(newLast) && !newLast.equals(lastId)) {
                        lastId = newLast;
                        loadOrders();
                    }

                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Registered on the activity for order-status broadcasts; each one reloads the list from the
     * first page.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Timber.log("onReceive " + action);
            try {
                if (action.equals("com.fenvolin.youshop.action.orderStatus")) {
                    onRefresh();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Adapter over fragment.orders. It also supplies section data from updateSections and sticky
     * date headers that show per-day counts.
     */
    static class GridAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
        final OrdersFragment fragment;

        GridAdapter(OrdersFragment f) {
            fragment = f;
        }

        /**
         * Fills one row from the order at pos. Any field or format error is caught and printed,
         * which leaves the row partly filled.
         */
        void bindView(ViewHolder holder, int pos) {
            JSONObject item = (JSONObject) getItem(pos);

            try {
                String buyerPhone = (String) item.get("buyer_telephone");
                String buyerName = (String) item.get("buyer_name");

                String sellerName = (String) item.get("seller_name");
                String sellerPhone = (String) item.get("seller_tele");

                // Type "2" shows the seller and "1" shows the buyer, with the name in brackets
                // when there is one. Any other type leaves the user text unchanged.
                if (TextUtils.equals(fragment.type, "2")) {
                    if (TextUtils.isEmpty(sellerName)) {
                        holder.user.setText(String.format("%s: %s", fragment.getString(R.string.seller), sellerPhone));
                    } else {
                        holder.user.setText(String.format("%s: %s (%s)", fragment.getString(R.string.seller), sellerPhone, sellerName));
                    }
                } else if (TextUtils.equals(fragment.type, "1")) {
                    if (TextUtils.isEmpty(buyerName)) {
                        holder.user.setText(String.format("%s: %s", fragment.getString(R.string.buyer), buyerPhone));
                    } else {
                        holder.user.setText(String.format("%s: %s (%s)", fragment.getString(R.string.buyer), buyerPhone, buyerName));
                    }
                }

                String time = TimeUtil.formatDateTime((String) item.get("add_time"));
                holder.time.setText(String.format("%s: %s", fragment.getString(R.string.order_time), time));

                // The symbol comes from preferences, with "Rp" as the default. The amount is
                // formatted by AppUtil using the order's own currency field.
                String currencySymbol = PreferenceUtil.getString("sp_key_user_currency_symbol_key",
                        "Rp");
                holder.price.setText(String.format("%s: %s %s", fragment.getString(R.string.order_price), currencySymbol, AppUtil.formatPrice((String) item.get("total_price"), (String) item.get("currency"))));

                holder.status.setStatus(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return fragment.orders.size();
        }

        @Override
        public Object getItem(int position) {
            return fragment.orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so the same order can have a different id after a
            // refresh.
            return position;
        }

        /**
         * Clamps section to the array range before the lookup. Example: with starts {0, 1, 2},
         * section 5 becomes 2 and -1 becomes 0, returning positions 2 and 0.
         */
        @Override
        public int getPositionForSection(int section) {
            Timber.log("getPositionForSection " + section);
            int res = 0;
            if (section >= fragment.sectionPositions.length) {
                section = fragment.sectionPositions.length - 1;
            } else if (section < 0) {
                section = 0;
            }
            res = fragment.sectionPositions[section];

            return res;

        }

        /**
         * Returns the section just before the first start that is greater than position, or the
         * last section if no start is greater. Example: with starts {0, 3, 7}, position 5 stops at
         * i = 2 and returns 1, and position 9 returns 2.
         */
        @Override
        public int getSectionForPosition(int position) {
            int res = fragment.sectionPositions.length - 1;
            Timber.log("getSectionForPosition " + position);

            for (int i = 0; i < fragment.sectionPositions.length; i++) {
                if (position < fragment.sectionPositions[i]) {
                    res = i - 1;
                    break;
                }
            }

            return res;

        }

        @Override
        public Object[] getSections() {
            Timber.log("getSections");
            return fragment.sectionDates;

        }

        /**
         * Inflates a row and its holder only when there is no view to reuse. Otherwise it takes
         * the holder from the tag, so view lookups happen once per inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(fragment.getActivity()).inflate(
                        R.layout.order_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            bindView(holder, position);

            return view;
        }

        @Override
        public long getHeaderId(int position) {
            // Orders with the same calendar date share one sticky header id: a date formatted
            // "2015-06-01..." or "01/06/2015..." becomes 20150601 or 01062015. If parsing fails,
            // the position is used, which gives that row its own header.
            long res = position;
            try {
                JSONObject order = (JSONObject) getItem(position);
                String addTime = TimeUtil.formatDateTime((String) order.get("add_time")).substring(0, 10).replace("/", "").replace("-", "");
                res = Long.valueOf(addTime);
            } catch (Exception e) {

            }
            return res;
        }

        /**
         * Draws the header for the date group of position, reusing the tagged holder like getView
         * does.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(this.fragment.getActivity()).inflate(
                        R.layout.order_header_item, null);
                holder = new HeaderViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (HeaderViewHolder) view.getTag();
            }
            JSONObject item = (JSONObject) getItem(position);

            try {
                String addTime = (String) item.get("add_time");
                TimeUtil.formatDateTime(addTime);
                // The shown date and the lookup key are both derived from the raw add_time. The
                // boolean form gives the key format under which days stores its counts.
                String dateText = TimeUtil.formatDate(addTime);
                String dayKey = TimeUtil.formatDate(addTime, true);
                holder.date.setText(dateText);

                // The count comes from the days map merged in onSuccess, so a header reflects
                // every page loaded so far.
                String numOrders = (String) fragment.days.get(dayKey);
                holder.num.setText(String.format("%s %s", numOrders, fragment.getString(R.string.rekber_orders)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * Holds the date and count views of one sticky header.
     */
    static class HeaderViewHolder {

        @InjectView(R.id.date)
        TextView date;
        @InjectView(R.id.num)
        TextView num;

        HeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Adapter over the filter names for the popup list. The row whose position equals
     * fragment.status is drawn in the main app color.
     */
    static class SpinnerAdapter extends BaseAdapter {

        final OrdersFragment fragment;

        SpinnerAdapter(OrdersFragment f) {
            this.fragment = f;
        }

        @Override
        public int getCount() {
            return fragment.filterNames.length;
        }

        @Override
        public Object getItem(int position) {
            return fragment.filterNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            try {

                FilterViewHolder holder = null;
                if (view != null) {
                    holder = (FilterViewHolder) view.getTag();
                } else {
                    view = LayoutInflater.from(fragment.getActivity()).inflate(
                            R.layout.filter_item, null);
                    holder = new FilterViewHolder(view);
                    view.setTag(holder);
                }

                holder.name.setText(fragment.filterNames[position]);
                holder.desc.setText(fragment.filterDescriptions[position]);
                // status holds the chosen position as a string, so this comparison marks the
                // current filter. Example: after row 2 is picked, status is "2" and only row 2 is
                // highlighted.
                boolean selecting = this.fragment.status.equals(String
                        .valueOf(position));
                if (selecting) {
                    holder.name.setTextColor(fragment.getResources().getColor(
                            R.color.app_main));
                    holder.desc.setTextColor(fragment.getResources().getColor(
                            R.color.app_main));
                } else {
                    holder.name.setTextColor(fragment.getResources().getColor(
                            R.color.app_main_text_color));
                    holder.desc.setTextColor(fragment.getResources().getColor(
                            R.color.app_main_text_color));
                }
                Timber.log("Spinner select " + position + " " + selecting);
            } catch (Exception e) {
            }

            return view;
        }
    }

    /**
     * Views of one order row, looked up once when the row is inflated.
     */
    static class ViewHolder {

        @InjectView(R.id.user)
        TextView user;
        @InjectView(R.id.time)
        TextView time;
        @InjectView(R.id.status)
        StatusText status;
        @InjectView(R.id.price)
        TextView price;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Name and description views of one filter row.
     */
    static class FilterViewHolder {

        @InjectView(R.id.name)
        TextView name;
        @InjectView(R.id.desc)
        TextView desc;

        FilterViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
