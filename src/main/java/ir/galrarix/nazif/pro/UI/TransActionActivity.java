/*
 * Shows the contractor's financial turnover as a list, with the current credit as text. onCreate
 * binds the view fields, and setupPage wires an adapter over transactionList.
 * prepareTransactionsData then fetches the turnover on a worker thread, builds the rows there and
 * hands each view change back through runOnUiThread. The response's current_credit is written to
 * the shared GlobalData.credit, replacing the value SplashScreen stored from the first turnover
 * row's bedehkar. The back key returns to HomePageActivity.
 */
package ir.galrarix.nazif.pro.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.golovin.fluentstackbar.FluentSnackbar;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.adapter.TransActionAdapter;
import ir.galrarix.nazif.pro.helper.FormatHelper;
import ir.galrarix.nazif.pro.helper.HelperCalendar;
import ir.galrarix.nazif.pro.helper.UIHelper;
import ir.galrarix.nazif.pro.model.TransActionModel;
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

public class TransActionActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TransActionAdapter tAdapter;
    /**
     * tAdapter is built on this same list, so rows the UI thread appends to it show up after
     * notifyDataSetChanged.
     */
    private List<TransActionModel> transactionList = new ArrayList<>();
    /**
     * Shown only when the server returns an empty row list; it is hidden at setup and again when
     * rows arrive.
     */
    LinearLayout no_transaction;
    TextView transaction_viewer_credit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity);

        styler();
        // includeViews has to come before setupPage, which uses recyclerView and no_transaction.
        includeViews();

        setupPage();
    }

    private void styler() {
        final ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        UIHelper.persianizer(viewGroup);
    }

    private void setupPage() {
        // INVISIBLE keeps the view's space in the layout while the request is in flight.
        no_transaction.setVisibility(View.INVISIBLE);
        tAdapter = new TransActionAdapter(transactionList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(tAdapter);
        prepareTransactionsData();
    }

    private void prepareTransactionsData() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(GlobalData.BaseURL+"api/contractor/financial_turnover.php?user_id="+ App.preferences.getInt("id",0))
                        .get()
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    Log.i("AppInfo","Response : "+result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Boolean Status = jsonObject.getBoolean("Status");
                        if (Status){
                            // Declared final so the credit runnable posted further down can read
                            // it.
                            final JSONObject Data = jsonObject.getJSONObject("Data");
                            JSONArray data = Data.getJSONArray("data");
                            // transactionList is never cleared. prepareTransactionsData runs
                            // once per onCreate, from setupPage. Rows are read here and handed
                            // to it on the UI thread.
                            final List<TransActionModel> loaded = new ArrayList<>();
                            if (data.length()>0){
                                for (int i = 0 ; i<data.length() ; i++){
                                    // Each row maps to one model. transaction_price passes through
                                    // FormatHelper.slicePrice, the other strings go in unchanged,
                                    // and bedehkar and bestankar must parse as ints.
                                    JSONObject transaction = data.getJSONObject(i);
                                    // A missing key in any row throws JSONException. That skips
                                    // the remaining rows and every UI update below, including the
                                    // credit text, and shows a message.
                                    TransActionModel transActionModel = new TransActionModel(transaction.getString("transaction_type"),
                                            FormatHelper.slicePrice(transaction.getString("transaction_price")),
                                            transaction.getInt("bedehkar"),
                                            transaction.getInt("bestankar"),
                                            transaction.getString("transaction_date"),
                                            transaction.getString("transaction_time"),
                                            transaction.getString("pay_type"),
                                            transaction.getString("description"),
                                            transaction.getString("peygiri_num"),
                                            transaction.getString("comment"),
                                            transaction.getString("order_id"));
                                    loaded.add(transActionModel);
                                }
                                // The rows are appended on the main thread, where the adapter
                                // reads transactionList. notifyDataSetChanged then redraws every
                                // row.
                                TransActionActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        no_transaction.setVisibility(View.INVISIBLE);
                                        transactionList.addAll(loaded);
                                        tAdapter.notifyDataSetChanged();
                                    }
                                });
                            }else {
                                TransActionActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Sets a zero credit text first. The credit runnable
                                        // posted just after runs later on the same thread and
                                        // replaces this text whenever current_credit is present.
                                        transaction_viewer_credit.setText("میزان اعتبار شما : " + HelperCalendar.toPersinaDay("0") + "تومان");
                                        no_transaction.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                                // Posted on both the rows path and the empty path, after their own
                                // runnables, so main-thread order puts the credit text last. A
                                // missing current_credit is only logged, leaving GlobalData.credit
                                // and the text unchanged.
                                TransActionActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            GlobalData.credit = Data.getInt("current_credit");
                                            // A negative credit, for example -2000, adds the
                                            // debtor wording after the amount. Zero or more shows
                                            // just the label and the number.
                                            if (GlobalData.credit < 0 )
                                                transaction_viewer_credit.setText("میزان اعتبار شما : "+GlobalData.credit +" تومان است, شما به سیستم بدهکار هستید");
                                            else
                                                transaction_viewer_credit.setText("میزان اعتبار شما : "+GlobalData.credit);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        }else{
                            // A false Status only shows a zero credit; the list stays empty and
                            // no_transaction stays hidden.
                            TransActionActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    transaction_viewer_credit.setText("میزان اعتبار شما : " + HelperCalendar.toPersinaDay("0") + " تومان");
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // On a parse failure the list keeps whatever rows it already had, none on
                        // a fresh screen, and the credit text is not set.
                        UIHelper.showSnack(FluentSnackbar.create(TransActionActivity.this), "خطا در ارتباط با سرور", R.color.alarm_red);
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    // A network failure or an unreadable body lands here with the same message,
                    // before any UI-thread update has been posted.
                    UIHelper.showSnack(FluentSnackbar.create(TransActionActivity.this), "خطا در ارتباط با سرور", R.color.alarm_red);
                    e.printStackTrace();
                }
            }
        }).start();



    }

    private void includeViews() {
        recyclerView = findViewById(R.id.transaction_rcy_address_list);
        no_transaction = findViewById(R.id.transaction_lyt_no_address);
        transaction_viewer_credit = findViewById(R.id.tranaction_viewer_credit);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Starts HomePageActivity after the default back handling has finished this screen, so
        // back lands on the home page.
        startActivity(new Intent(App.context,HomePageActivity.class));
        finish();
    }
}
