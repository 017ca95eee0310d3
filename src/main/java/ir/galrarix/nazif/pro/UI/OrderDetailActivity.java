/*
 * Shows one cleaning order to the contractor and steps it through its work stages on the server.
 * onCreate reads the "stat" extra, finds the views, fills the header from GlobalData and starts
 * fillParametes, which fetches the order details on a background thread. It then posts UI
 * runnables that show price and payment state, set the three stage buttons and fill the parameter
 * list. Each stage button calls its own endpoint (start_go, start_work, end_work) with
 * GlobalData.selectedOrderId and, when Status is true, re-enables only the next button. The static
 * activity and snackbar fields let endWork and showSnackError be called without an instance.
 */
package ir.galrarix.nazif.pro.UI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.golovin.fluentstackbar.FluentSnackbar;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.adapter.OrdesParametersAdapter;
import ir.galrarix.nazif.pro.helper.FormatHelper;
import ir.galrarix.nazif.pro.helper.UIHelper;
import ir.galrarix.nazif.pro.model.OrderParametersModel;
import ir.galrarix.nazif.pro.pub.App;
import ir.galrarix.nazif.pro.pub.GlobalData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one screen's views and state in instance fields, but publishes the latest instance and its
 * snackbar through static fields.
 */
public class OrderDetailActivity extends AppCompatActivity {

    /**
     * Set to the newest instance in onCreate and never cleared; endWork navigates through it, so
     * it refers to whichever order screen was created last.
     */
    public static Activity activity;
    private TextView viewer_name;
    private TextView viewer_address;
    private TextView viewer_date_time;
    private TextView viewer_price;
    private TextView order_detail_viewer_price_status;
    /**
     * Bound to orderParamsList in setupParametersList; fillParametes appends to that same list and
     * then calls notifyDataSetChanged, so the list object must never be replaced.
     */
    private OrdesParametersAdapter oAdapter;
    private List<OrderParametersModel> orderParamsList = new ArrayList<>();
    private RecyclerView recyclerView;
    private Button btn_show_on_map;
    private TextView viewer_name_customer;
    private Button order_detail_btn_inWork;
    private Button order_detail_btn_goJob;
    private Button order_detail_btn_wait;
    /**
     * Mirrors the server's stage code: copied from the "status" field when details load, then set
     * to 2 or 3 after start_go or start_work succeeds.
     */
    private int work_status = 0;
    /**
     * Where the screen was opened from, read from the "stat" extra: 0 (also the default) means the
     * active order list, 1 means history, where all stage buttons are locked.
     */
    private int stat = 0;
    /**
     * Copied from the response's pay_status. It stays false until the details load, so with pay
     * type 3 the finish button shows the not-paid snack if pressed before that.
     */
    private boolean payStatus = false;
    /**
     * Static so the static showSnackError can reach it. includeViews replaces it on every
     * creation, so snacks go to the most recently created screen.
     */
    private static FluentSnackbar mFluentSnackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        // An intent without the extra gives 0, which is treated as opened from the order list,
        // both for button setup and for back navigation.
        stat = getIntent().getIntExtra("stat", 0);
        // Runs after setContentView because it walks the window's decor view, which holds the
        // inflated layout only from then on.
        Persianizer();
        // Must run before setupPage and click, which dereference the view fields and the snackbar
        // it assigns; calling them first would throw NullPointerException.
        includeViews();
        activity = this;
        // Fills the header synchronously, then starts the background detail load; the buttons keep
        // their layout state until that load's UI runnables run.
        setupPage();
        click();
    }

    /**
     * Static entry point for an error snack in the alarm red color, using whichever snackbar the
     * last created screen stored.
     */
    public static void showSnackError(String text) {
        UIHelper.showSnack(mFluentSnackbar, text, R.color.alarm_red);
    }

    /**
     * Wires the four buttons. The three stage buttons follow a fixed order: wait (start_go, stage
     * 2), goJob (start_work, stage 3), then inWork (end_work, finish).
     */
    private void click() {
        order_detail_btn_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocking dialog: it can't be cancelled by touch or back, so the user can't press
                // another stage button while the request is pending.
                ProgressDialog pDialog = new ProgressDialog(OrderDetailActivity.this);
                pDialog.setMessage("در حال دریافت اطلاعات ...");
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setCancelable(false);
                pDialog.show();

                // The request runs on its own thread because OkHttp's execute() blocks and network
                // I/O is not allowed on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(GlobalData.BaseURL + "api/start_go.php?order_id=" + GlobalData.selectedOrderId)
                                .get()
                                .build();
                        try {
                            // Synchronous call. The dialog is dismissed as soon as a response
                            // arrives, before the body is read or parsed, whatever the result.
                            okhttp3.Response response = client.newCall(request).execute();
                            pDialog.dismiss();
                            String resp = response.body().string();

                            Log.i("AppInfo", "Response : " + resp);
                            JSONObject rootObj = new JSONObject(resp);
                            // Only a true Status advances the stage; a false Status or a missing
                            // key (JSONException) leaves every button as it was.
                            if (rootObj.getBoolean("Status")) {
                                // Matches server stage 2, the same state the status switch in
                                // fillParametes lays out for case 2.
                                work_status = 2;
                                // View changes go through runOnUiThread because this code runs on
                                // the worker thread and Android views may only be touched from the
                                // main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Disabled look used throughout: enabled false, alpha 0.7
                                        // and not clickable. Here only goJob is left active, at
                                        // full opacity.
                                        order_detail_btn_inWork.setEnabled(false);
                                        order_detail_btn_inWork.setAlpha(0.7f);
                                        order_detail_btn_inWork.setClickable(false);
                                        order_detail_btn_goJob.setEnabled(true);
                                        order_detail_btn_goJob.setAlpha(1);
                                        order_detail_btn_goJob.setClickable(true);
                                        order_detail_btn_wait.setEnabled(false);
                                        order_detail_btn_wait.setAlpha(0.7f);
                                        order_detail_btn_wait.setClickable(false);

                                    }
                                });
                            }

                        } catch (IOException e) {
                            pDialog.dismiss();
                            e.printStackTrace();
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        // Second stage: tells the server work has started, and on success makes inWork the only
        // active button.
        order_detail_btn_goJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialog pDialog = new ProgressDialog(OrderDetailActivity.this);
                pDialog.setMessage("در حال دریافت اطلاعات ...");
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setCancelable(false);
                pDialog.show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(GlobalData.BaseURL + "api/start_work.php?order_id=" + GlobalData.selectedOrderId)
                                .get()
                                .build();

                        try {
                            okhttp3.Response response = client.newCall(request).execute();
                            pDialog.dismiss();
                            String resp = response.body().string();

                            Log.i("AppInfo", "Response : " + resp);
                            JSONObject rootObj = new JSONObject(resp);
                            if (rootObj.getBoolean("Status")) {
                                // Matches server stage 3, the state in which fillParametes leaves
                                // only inWork enabled.
                                work_status = 3;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        order_detail_btn_inWork.setEnabled(true);
                                        order_detail_btn_inWork.setAlpha(1);
                                        order_detail_btn_inWork.setClickable(true);
                                        order_detail_btn_goJob.setEnabled(false);
                                        order_detail_btn_goJob.setAlpha(0.7f);
                                        order_detail_btn_goJob.setClickable(false);
                                        order_detail_btn_wait.setEnabled(false);
                                        order_detail_btn_wait.setAlpha(0.7f);
                                        order_detail_btn_wait.setClickable(false);
                                    }
                                });
                            }

                        } catch (IOException e) {
                            pDialog.dismiss();
                            e.printStackTrace();
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        // Finishing is gated on payment only for pay type 3, which the price line labels online;
        // other pay types call inWork at once. payStatus comes from the last detail load.
        order_detail_btn_inWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(GlobalData.pay_type==3) {
                    if (payStatus) {
                        inWork();
                    } else {
                        showSnackError("هنوز پرداخت انجام نشده است.");
                    }
                }else{
                    inWork();
                }
            }
        });
        // Opens OrderMap and finishes this screen, so back from the map doesn't return here
        // through the back stack.
        btn_show_on_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(App.context, OrderMap.class);
                startActivity(i);
                finish();

            }
        });
    }
    /**
     * Last stage: calls end_work for the selected order. On success it locks all three buttons and
     * shows DialogWorkSuccess; on a false Status, I/O failure or bad JSON it shows the same
     * send-error snack.
     */
    private void inWork() {
        ProgressDialog pDialog = new ProgressDialog(OrderDetailActivity.this);
        pDialog.setMessage("در حال دریافت اطلاعات ...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(GlobalData.BaseURL + "api/end_work.php?order_id=" + GlobalData.selectedOrderId)
                        .get()
                        .build();


                try {
                    okhttp3.Response response = client.newCall(request).execute();
                    pDialog.dismiss();
                    String resp = response.body().string();

                    Log.i("AppInfo", "Response : " + resp);
                    JSONObject rootObj = new JSONObject(resp);
                    // Unlike the other stages, a false Status here is reported to the user instead
                    // of being ignored.
                    if (rootObj.getBoolean("Status")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                order_detail_btn_inWork.setEnabled(true);
                                order_detail_btn_inWork.setAlpha(0.7f);
                                order_detail_btn_inWork.setClickable(false);
                                order_detail_btn_goJob.setEnabled(false);
                                order_detail_btn_goJob.setAlpha(0.7f);
                                order_detail_btn_goJob.setClickable(false);
                                order_detail_btn_wait.setEnabled(false);
                                order_detail_btn_wait.setAlpha(0.7f);
                                order_detail_btn_wait.setClickable(false);
                                // Created inside the UI runnable because a dialog must be built
                                // and shown on the main thread with this activity as its context.
                                DialogWorkSuccess dialogWorkSuccess = new DialogWorkSuccess(OrderDetailActivity.this);
                                // Touches outside don't close the success dialog, so it stays
                                // until it is dismissed another way.
                                dialogWorkSuccess.setCanceledOnTouchOutside(false);
                                dialogWorkSuccess.show();
                                dialogWorkSuccess.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                    }
                                });
                            }
                        });
                    } else {
                        showSnackError("خطا در ارسال اطلاعات");
                    }

                } catch (IOException e) {
                    pDialog.dismiss();
                    showSnackError("خطا در ارسال اطلاعات");
                    e.printStackTrace();
                } catch (JSONException e) {
                    pDialog.dismiss();
                    showSnackError("خطا در ارسال اطلاعات");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Static so it can run without a reference to this screen. It uses the activity saved in
     * onCreate to open HomePageActivity and close the order screen.
     */
    public static void endWork() {
        Intent i = new Intent(App.context, HomePageActivity.class);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * Fills the header from GlobalData, which must already hold the order name, date, time,
     * address and id before this screen starts. Then starts the detail load.
     */
    private void setupPage() {
        // For example, order name "A" and id 57 give "A", seven spaces, then the Persian
        // order-number label followed by 57.
        viewer_name.setText(GlobalData.orderName + "       شماره سفارش: " + GlobalData.selectedOrderId);
        viewer_date_time.setText(GlobalData.orderDate + " - " + GlobalData.orderTime);
        viewer_address.setText("آدرس : " + GlobalData.orderAddress);
        setupParametersList();
        order_detail_viewer_price_status.setTypeface(App.ISans_Light);
        viewer_name_customer.setTypeface(App.ISans_Light);
    }

    /**
     * Goes back to the screen this one was opened from. stat 0 restarts OrderListActivity, stat 1
     * restarts HistoryActivity, and any other value just closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (stat == 0) {
            startActivity(new Intent(App.context, OrderListActivity.class));
        } else if (stat == 1) {
            startActivity(new Intent(App.context, HistoryActivity.class));
        }
        finish();
    }

    /**
     * Binds the adapter to orderParamsList, which is still empty here. The list is filled
     * asynchronously by fillParametes, and the adapter sees the rows once notifyDataSetChanged
     * runs.
     */
    private void setupParametersList() {
        oAdapter = new OrdesParametersAdapter(orderParamsList);
        // A grid with span count 1 lays items out as a single vertical column, like a plain list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(App.context, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(oAdapter);
        fillParametes();
    }

    /**
     * Loads order_details for the selected order on a worker thread. On success it saves key
     * fields to shared preferences, then posts three main-thread runnables in order:
     * status/price/buttons, parameter rows, and finally dismiss plus adapter refresh. Any failure
     * dismisses the dialog and shows a load-error snack.
     */
    private void fillParametes() {
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets the UI-thread runnable assign the dialog and the later
                // runnables read the same reference.
                final ProgressDialog[] pDialog = {null};
                // The dialog is created on the main thread because it is a view; the worker only
                // posts the creation and continues without waiting.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog[0] = new ProgressDialog(OrderDetailActivity.this);
                        pDialog[0].setMessage("در حال ارتباط با سرور ...");
                        pDialog[0].show();
                    }
                });
                // Posted after the runnable above, so it always finds the dialog, also when the
                // request fails before the main thread has run that runnable.
                final Runnable dismiss = new Runnable() {
                    @Override
                    public void run() {
                        pDialog[0].dismiss();
                    }
                };

                // Another blocking call. This method's network I/O must stay on the loader thread.
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(GlobalData.BaseURL + "api/contractor/order_details.php?order_id=" + GlobalData.selectedOrderId)
                        .get()
                        .build();

                try {
                    okhttp3.Response response = client.newCall(request).execute();
                    // The body is read into a string once; the same text is logged and then
                    // parsed.
                    String final_response = response.body().string();
                    Log.i("AppInfo", "Response : " + final_response);
                    try {
                        JSONObject rootObj = new JSONObject(final_response);
                        if (rootObj.getBoolean("Status")) {
                            // Only the first element of Data is used. Each getString and
                            // getBoolean below throws JSONException if its key is missing, which
                            // ends the parse before commit and before the runnables below.
                            final JSONObject obj = rootObj.getJSONArray("Data").getJSONObject(0);
                            // Stored fields: coordinates, address, price, customer phone and name,
                            // and company confirmation. The UI runnable below reads name and price
                            // back from App.preferences instead of from obj.
                            App.editor.putString("order_lat", obj.getString("lat"));
                            App.editor.putString("order_lon", obj.getString("long"));
                            App.editor.putString("order_address", obj.getString("address"));
                            App.editor.putString("order_price", obj.getString("price"));
                            App.editor.putString("order_phone", obj.getString("customer_phone"));
                            App.editor.putString("order_customer_name", obj.getString("customer_name"));
                            App.editor.putBoolean("confirm_order_by_company", obj.getBoolean("confirm_order_by_company"));
                            // commit() writes synchronously before the runnables are posted, so
                            // the preference reads on the main thread see the new values.
                            App.editor.commit();
                            // A JSON null status leaves work_status at its previous value instead
                            // of throwing here. The button switch below still calls
                            // getInt("status") and lands in its catch.
                            if (!obj.isNull("status")) {
                                work_status = obj.getInt("status");
                            }

                            // First UI runnable: customer name, price line, payment label and the
                            // stage buttons. A JSONException inside it dismisses the dialog, and
                            // the runnables queued after it still run.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        viewer_name_customer.setText("نام سفارش دهنده : " + App.preferences.getString("order_customer_name", ""));
                                        String payType="";
                                        // Maps GlobalData.pay_type 1, 2 and 3 to Persian labels;
                                        // any other value leaves the label empty, so the price
                                        // line ends after the pay-type caption.
                                        switch (GlobalData.pay_type){
                                            case 1:
                                                payType="نقدی";
                                                break;
                                            case 2:
                                                payType="اعتباری";
                                                break;
                                            case 3:
                                                payType="آنلاین";
                                                break;
                                        }
                                        // A missing stored price falls back to "0" before
                                        // formatting; the text is the cost caption, the formatted
                                        // price, the currency word, then the pay-type caption and
                                        // label.
                                        viewer_price.setText(" هزینه انجام کار : " + FormatHelper.slicePrice(App.preferences.getString("order_price", "0")) + " تومان - نوع پرداخت "+payType);
                                        // Stored before the label is set, so the finish button's
                                        // payment gate uses the value from this response.
                                        payStatus = obj.getBoolean("pay_status");
                                        if (obj.getBoolean("pay_status")) {
                                            order_detail_viewer_price_status.setText("پرداخت شده");
                                            order_detail_viewer_price_status.setTextColor(Color.GREEN);
                                        } else {
                                            order_detail_viewer_price_status.setText("پرداخت نشده");
                                            order_detail_viewer_price_status.setTextColor(Color.RED);
                                        }
                                        // Opened from history: every stage button is dimmed and
                                        // unclickable, so none of the stage endpoints can be
                                        // called from here.
                                        if (stat == 1) {
                                            order_detail_btn_inWork.setEnabled(true);
                                            order_detail_btn_inWork.setAlpha(0.7f);
                                            order_detail_btn_inWork.setClickable(false);
                                            order_detail_btn_goJob.setEnabled(false);
                                            order_detail_btn_goJob.setAlpha(0.7f);
                                            order_detail_btn_goJob.setClickable(false);
                                            order_detail_btn_wait.setEnabled(false);
                                            order_detail_btn_wait.setAlpha(0.7f);
                                            order_detail_btn_wait.setClickable(false);
                                        } else if (stat == 0) {
                                            // Server stage codes: 1 enables only wait, 2 only
                                            // goJob, 3 only inWork, and 4 leaves none clickable.
                                            // Codes not listed keep the layout's default button
                                            // states.
                                            switch (obj.getInt("status")) {
                                                case 1:
                                                    // 1 => وضعیت در صالت انتظار ثبت شدن زمان شروع موقت
                                                    order_detail_btn_inWork.setEnabled(false);
                                                    order_detail_btn_inWork.setAlpha(0.7f);
                                                    order_detail_btn_inWork.setClickable(false);
                                                    order_detail_btn_goJob.setEnabled(false);
                                                    order_detail_btn_goJob.setAlpha(0.7f);
                                                    order_detail_btn_goJob.setClickable(false);
                                                    order_detail_btn_wait.setEnabled(true);
                                                    break;
                                                case 2:
                                                    // 2 => وضعیت در صالت مشغول شدن به کار و در انتظار ثبت وضعیت انجام کار
                                                    order_detail_btn_inWork.setEnabled(false);
                                                    order_detail_btn_inWork.setAlpha(0.7f);
                                                    order_detail_btn_inWork.setClickable(false);
                                                    order_detail_btn_goJob.setEnabled(true);
                                                    order_detail_btn_wait.setEnabled(false);
                                                    order_detail_btn_wait.setAlpha(0.7f);
                                                    order_detail_btn_wait.setClickable(false);
                                                    break;
                                                case 3:
                                                    // 3 => وضعیت در صالت انجام کار و در انتظار پایان کار
                                                    order_detail_btn_inWork.setEnabled(true);
                                                    order_detail_btn_goJob.setEnabled(false);
                                                    order_detail_btn_goJob.setAlpha(0.7f);
                                                    order_detail_btn_goJob.setClickable(false);
                                                    order_detail_btn_wait.setEnabled(false);
                                                    order_detail_btn_wait.setAlpha(0.7f);
                                                    order_detail_btn_wait.setClickable(false);
                                                    break;
                                                case 4:
                                                    // 4 => وضعیت در صالت پایان کار
                                                    order_detail_btn_inWork.setEnabled(true);
                                                    order_detail_btn_inWork.setAlpha(0.7f);
                                                    order_detail_btn_inWork.setClickable(false);
                                                    order_detail_btn_goJob.setEnabled(false);
                                                    order_detail_btn_goJob.setAlpha(0.7f);
                                                    order_detail_btn_goJob.setClickable(false);
                                                    order_detail_btn_wait.setEnabled(false);
                                                    order_detail_btn_wait.setAlpha(0.7f);
                                                    order_detail_btn_wait.setClickable(false);
                                                    break;
                                            }
                                        }
                                    } catch (JSONException e) {

                                        pDialog[0].dismiss();
                                        e.printStackTrace();
                                    }
                                }
                            });


                            // Second UI runnable: builds the parameter rows from service_id. Each
                            // id 1 to 4 reads its own set of keys, and any other id adds no rows.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        switch (obj.getInt("service_id")) {
                                            case 4:
                                                // Values are joined to the captions without a space;
                                                // work_meter 120 gives the meter caption, then 120,
                                                // then " متر". A missing key throws and stops the
                                                // rows that follow.
                                                orderParamsList.add(new OrderParametersModel("متراز شرکت" + obj.get("work_meter").toString() + " متر"));
                                                orderParamsList.add(new OrderParametersModel("مدت زمان کار" + obj.get("work_time").toString() + " ساعت"));
                                                if (obj.getBoolean("glasses")) {
                                                    orderParamsList.add(new OrderParametersModel("نظافت شیشه های داخلی"));
                                                }

                                                if (obj.getBoolean("dusting_wall")) {
                                                    orderParamsList.add(new OrderParametersModel("دیوار شویی"));
                                                }
                                                break;
                                            // Unlike cases 1 and 4, this service lists floors,
                                            // units per floor and optional building areas as
                                            // separate boolean flags, each adding one fixed-text
                                            // row when true.
                                            case 2:
                                                // سفارش نظافت
                                                orderParamsList.add(new OrderParametersModel(" تعداد طبقات " + obj.get("floor_count").toString()));
                                                // The unit count comes first in the text:
                                                // unit_in_each_floor 4 gives "4 واحدی".
                                                orderParamsList.add(new OrderParametersModel(obj.get("unit_in_each_floor").toString() + " واحدی"));
                                                orderParamsList.add(new OrderParametersModel("مدت زمان کار" + obj.get("work_time").toString() + " ساعت"));
                                                if (obj.getBoolean("glasses")) {
                                                    orderParamsList.add(new OrderParametersModel("نظافت شیشه های داخلی"));
                                                }
                                                if (obj.getBoolean("elevator")) {
                                                    orderParamsList.add(new OrderParametersModel("نظافت آسانسور"));
                                                }
                                                if (obj.getBoolean("yard")) {
                                                    orderParamsList.add(new OrderParametersModel("نظافت حیاط"));
                                                }
                                                if (obj.getBoolean("parking")) {
                                                    orderParamsList.add(new OrderParametersModel("نظافت پارکینگ"));
                                                }
                                                if (obj.getBoolean("dusting_wall")) {
                                                    orderParamsList.add(new OrderParametersModel("گردگیری دیوار ها"));
                                                }
                                                if (obj.getBoolean("roof")) {
                                                    orderParamsList.add(new OrderParametersModel("نظافت پشت بام"));
                                                }
                                                break;
                                            case 1:
                                                // سفارش نظافت منزل
                                                orderParamsList.add(new OrderParametersModel("متراز منزل" + obj.get("work_meter").toString() + " متر"));
                                                orderParamsList.add(new OrderParametersModel("مدت زمان کار" + obj.get("work_time").toString() + " ساعت"));
                                                if (obj.getBoolean("glasses")) {
                                                    orderParamsList.add(new OrderParametersModel("نظافت شیشه های داخلی"));
                                                }
                                                if (obj.getBoolean("kitchen")) {
                                                    orderParamsList.add(new OrderParametersModel("نظافت آشپز خانه"));
                                                }
                                                if (obj.getBoolean("washing_wall")) {
                                                    orderParamsList.add(new OrderParametersModel("دیوار شویی"));
                                                }
                                                if (obj.getBoolean("carpet_sofa")) {
                                                    orderParamsList.add(new OrderParametersModel("شست و شوی فرش و مبل"));
                                                }
                                                break;
                                            // Building service: besides floors and units, each
                                            // measurement or count is shown only when its string
                                            // form is not empty, so an empty value adds no row.
                                            case 3:
                                                // سفارش نظافت ساختمان
                                                orderParamsList.add(new OrderParametersModel(" تعداد طبقات " + obj.get("floor_count").toString()));
                                                orderParamsList.add(new OrderParametersModel(obj.get("unit_in_each_floor").toString() + " واحدی"));

                                                // An empty string means the field was not filled;
                                                // any other value, such as 35, adds a row with that
                                                // number and its unit word.
                                                if (!obj.get("parking_meter").toString().equals("")) {
                                                    orderParamsList.add(new OrderParametersModel("متراژ پارکینگ" + obj.get("parking_meter").toString() + " متر"));
                                                }
                                                if (!obj.get("yard_meter").toString().equals("")) {
                                                    orderParamsList.add(new OrderParametersModel(" متراژ حیاط" + obj.get("yard_meter").toString() + " متر"));
                                                }
                                                if (!obj.get("roof_meter").toString().equals("")) {
                                                    orderParamsList.add(new OrderParametersModel("متراژ پشت بام" + obj.get("roof_meter").toString() + " متر"));
                                                }
                                                if (!obj.get("have_elevator").toString().equals("")) {
                                                    orderParamsList.add(new OrderParametersModel("تعداد آسانسور" + obj.get("have_elevator").toString() + " عدد"));
                                                }
                                                if (!obj.get("window_count").toString().equals("")) {
                                                    orderParamsList.add(new OrderParametersModel("تعداد پنجره" + obj.get("window_count").toString() + " عدد"));
                                                }
                                                if (!obj.get("entrance_door").toString().equals("")) {
                                                    orderParamsList.add(new OrderParametersModel("درب ورودی" + obj.get("entrance_door").toString() + " عدد"));
                                                }
                                                if (!obj.get("unit_door_unguard").toString().equals("")) {
                                                    orderParamsList.add(new OrderParametersModel("در واحد معمولی" + obj.get("unit_door_unguard").toString() + " عدد"));
                                                }
                                                if (!obj.get("unit_door_guard").toString().equals("")) {
                                                    orderParamsList.add(new OrderParametersModel("در واحد با حفاظ" + obj.get("unit_door_guard").toString() + " عدد"));
                                                }
                                                if (!obj.get("secoorit").toString().equals("")) {
                                                    orderParamsList.add(new OrderParametersModel("شیشه سکوریت" + obj.get("secoorit").toString() + " عدد"));
                                                }
                                                if (!obj.get("priest_count").toString().equals("")) {
                                                    orderParamsList.add(new OrderParametersModel("پادری" + obj.get("priest_count").toString() + " عدد"));
                                                }if (!obj.get("other_meter1").toString().equals("")) {
                                                    orderParamsList.add(new OrderParametersModel("متراژ سایر موارد" + obj.get("other_meter1").toString() + " متر"));
                                                }
                                                break;
                                        }

                                    } catch (JSONException e) {

                                        pDialog[0].dismiss();
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Posted last from the same thread, so the main thread runs it after
                            // both runnables above. The adapter is refreshed only once the list is
                            // complete.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog[0].dismiss();
                                    oAdapter.notifyDataSetChanged();
                                }
                            });


                        } else {
                            // A false Status posts the dismiss runnable. That runnable is queued
                            // behind the creation runnable, so the dialog it closes already
                            // exists.
                            runOnUiThread(dismiss);
                            showSnackError("خطا در دریافت اطلاعات");
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a missing key among the saved fields, takes this
                        // path; nothing after the failing call is saved or shown.
                        runOnUiThread(dismiss);
                        showSnackError("خطا در دریافت اطلاعات");
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    // Network failure: the same dismiss and error snack as a false Status, with no
                    // retry.
                    runOnUiThread(dismiss);
                    showSnackError("خطا در دریافت اطلاعات");
                    e.printStackTrace();
                }
            }
        });
        // Starts the loader; setupPage returns at once and the UI fills in as the posted runnables
        // run.
        loader.start();
    }

    /**
     * Looks up every view used by this screen and creates the snackbar; it must run after
     * setContentView and before anything touches these fields.
     */
    private void includeViews() {
        mFluentSnackbar = FluentSnackbar.create(this);
        viewer_name = findViewById(R.id.order_detail_viewer_name);
        viewer_address = findViewById(R.id.order_detail_viewer_address);
        viewer_date_time = findViewById(R.id.order_detail_viewer_date_time);
        viewer_price = findViewById(R.id.order_detail_viewer_price);
        recyclerView = findViewById(R.id.order_details_rcy_order_options);
        btn_show_on_map = findViewById(R.id.detail_btn_show_on_map);
        order_detail_viewer_price_status = findViewById(R.id.order_detail_viewer_price_status);
        viewer_name_customer = findViewById(R.id.order_map_viewer_name);
        order_detail_btn_inWork = findViewById(R.id.order_detail_btn_inWork);
        order_detail_btn_goJob = findViewById(R.id.order_detail_btn_goJob);
        order_detail_btn_wait = findViewById(R.id.order_detail_btn_wait);
    }

    /**
     * Applies UIHelper.persianizer to the whole window tree so the views set up later are already
     * inside the processed hierarchy.
     */
    private void Persianizer() {
        UIHelper.persianizer((ViewGroup) getWindow().getDecorView());
    }
}
