/*
 * Shows the contractor's orders in a list and opens the detail screen for a tapped order. onCreate
 * binds the RecyclerView, builds an adapter over the shared orderList and starts a background
 * thread that fetches the orders for the contractor id stored in preferences. That thread parses
 * the JSON reply, keeps the orders that pass isListed, newest first, and posts them to the UI
 * thread, which appends them to orderList and refreshes the adapter. A tap copies that order's
 * fields into GlobalData and opens OrderDetailActivity with the stat extra, closing this screen.
 * Back opens HomePageActivity instead.
 */
package ir.galrarix.nazif.pro.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.golovin.fluentstackbar.FluentSnackbar;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.adapter.OrderListAdapter;
import ir.galrarix.nazif.pro.helper.HelperCalendar;
import ir.galrarix.nazif.pro.helper.UIHelper;
import ir.galrarix.nazif.pro.listener.RecyclerTouchListener;
import ir.galrarix.nazif.pro.model.OrdersListModel;
import ir.galrarix.nazif.pro.pub.App;
import ir.galrarix.nazif.pro.pub.GlobalData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends AppCompatActivity {

    /*------------------------------------------------------------------*/

    /*----------------------------- view assets ------------------------*/
    private RecyclerView recyclerView;
    /*------------------------------------------------------------------*/

    /*-------------------------- Object assets -------------------------*/
    private OrderListAdapter oAdapter;
    /**
     * Rows in the adapter and tap positions both index this one list, so it must stay in step with
     * what is shown; it is only changed on the UI thread.
     */
    private List<OrdersListModel> orderList = new ArrayList<>();
    /** Handed to OrderDetailActivity: 0 from this list, 1 from HistoryActivity. */
    protected int stat = 0;
    /*------------------------------------------------------------------*/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_activity);

        // Views are bound first because setupPage and click both use recyclerView and would hit a
        // null field otherwise.
        includeViews();
        setupPage();

        click();
    }

    private void click() {
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(App.context, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The chosen order travels through static GlobalData fields, and only stat goes in
                // the intent.
                GlobalData.selectedOrderId = orderList.get(position).getOrder_id();
                GlobalData.orderName = orderList.get(position).getOrder_name();
                GlobalData.orderDate = orderList.get(position).getOrder_date();
                GlobalData.orderTime = orderList.get(position).getOrder_time();
                GlobalData.orderAddress = orderList.get(position).getOrder_address();
                GlobalData.pay_type = orderList.get(position).getPay_type();
                Intent intent = new Intent(App.context, OrderDetailActivity.class);
                intent.putExtra("stat", stat);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so returning to the list
                // builds a fresh instance and fetches again.
                finish();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    private void setupPage() {
        // The adapter is built over orderList, which the UI thread fills once the orders are read,
        // so orderList must never be reassigned, or the adapter would keep showing the old list.
        oAdapter = new OrderListAdapter(orderList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(oAdapter);

        // The fetch starts only after the adapter is attached, so the UI-thread callback always
        // has an adapter to notify.
        prepareOrdersData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes this activity; HomePageActivity is then started
        // explicitly rather than relying on the back stack, since screens here finish when moving
        // on.
        startActivity(new Intent(App.context, HomePageActivity.class));
        finish();
    }

    private void prepareOrdersData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // The contractor id comes from preferences and defaults to 0 when none is stored.
                Request request = new Request.Builder()
                        .url(GlobalData.BaseURL + "api/contractor/orders_list.php?contractor_id=" + App.preferences.getInt("id", 0))
                        .get()
                        .build();
                try {
                    // execute() blocks until the reply arrives, which is why this runs on its own
                    // thread and not the UI thread.
                    Response response = client.newCall(request).execute();
                    // Network and parse failures leave the list empty and show a message.
                    String responseData = response.body().string();
                    Log.i("AppInfo", "Response : " + responseData);

                    try {
                        JSONObject respond = new JSONObject(responseData);
                        // When Status is false nothing is added and no message appears, so the
                        // list simply stays empty.
                        if (respond.getBoolean("Status")) {
                            JSONArray orders = respond.getJSONArray("Data");
                            // Read here and handed to the adapter's list on the UI thread.
                            final List<OrdersListModel> loaded = new ArrayList<>();

                            // newest orders first: walk the array from its end
                            for (int i = 0; i < orders.length(); i++) {
                                // With three orders, i = 0, 1, 2 reads indexes 2, 1, 0, so the
                                // last array entry becomes the first row.
                                JSONObject order = orders.getJSONObject(orders.length() - i - 1);
                                if (isListed(order.getInt("status"))) {
                                    // A missing key throws JSONException and ends the loop, and
                                    // none of the orders is shown.
                                    OrdersListModel orderData = new OrdersListModel(order.getInt("order_id"), order.getString("service_name"), HelperCalendar.g2j(order.getString("customer_order_date")), order.getString("work_shift"), order.getString("address"), order.getInt("customer_pay_type_id"));
                                    loaded.add(orderData);
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Adapter changes and notifications must run on the UI thread.
                                    orderList.addAll(loaded);
                                    oAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        UIHelper.showSnack(FluentSnackbar.create(OrderListActivity.this), "خطا در ارتباط با سرور", R.color.alarm_red);
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    UIHelper.showSnack(FluentSnackbar.create(OrderListActivity.this), "خطا در ارتباط با سرور", R.color.alarm_red);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /** Only orders with status below 4 are listed here. */
    protected boolean isListed(int status) {
        // A status of 3 is listed, while 4 or higher is left out.
        return status < 4;
    }

    private void includeViews() {
        recyclerView = findViewById(R.id.order_list_rcy_orders);
    }
}
