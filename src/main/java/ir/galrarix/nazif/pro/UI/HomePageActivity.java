/*
 * Shows the contractor's credit from GlobalData and reveals the debt warning when
 * GlobalData.debter is set. Three of the buttons each open their screen and close this one. The
 * fourth opens a Persian date picker: onDateSet stores the picked date in GlobalData.selectedDate,
 * and loadShifts fetches that date's hour states on a worker thread, then builds WorkSwitchDialog
 * with the list on the UI thread. Fetch errors go through the static snackbar helpers, which use
 * the snackbar of the most recently created HomePageActivity.
 */
package ir.galrarix.nazif.pro.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.golovin.fluentstackbar.FluentSnackbar;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.helper.UIHelper;
import ir.galrarix.nazif.pro.model.calendarDateStatus;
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

/**
 * The contractor's home: the credit SplashScreen loaded, a warning once the debt reaches its
 * limit, and the way to the orders, the history, the turnover and the work shifts of a date.
 */
public class HomePageActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Static so that showSnack and showSnackError can be called without an instance; includeViews
     * replaces it each time a HomePageActivity is created.
     */
    private static FluentSnackbar mFluentSnackbar;
    private TextView viewer_credit;
    private TextView viewer_debt;
    private Button btn_orders;
    private Button btn_history;
    private Button btn_transactions;
    private Button btn_shifts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_activity);
        persianizer();
        includeViews();
        setupPage();
        click();
    }

    private void setupPage() {
        // The credit is printed as stored, with no digit grouping: a credit of 60000 reads as
        // 60000 between the two fixed texts.
        viewer_credit.setText("میزان اعتبار شما : " + GlobalData.credit + " تومان");
        // The warning is only ever turned on here; when debter is false, the layout's own hidden
        // state is what keeps it out of view.
        if (GlobalData.debter) {
            viewer_debt.setVisibility(View.VISIBLE);
        }
    }

    private void click() {
        btn_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(App.context, OrderListActivity.class));
                // finish removes home from the back stack, so the opened screen replaces it rather
                // than sitting on top of it.
                finish();
            }
        });
        btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(App.context, HistoryActivity.class));
                finish();
            }
        });
        btn_transactions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(App.context, TransActionActivity.class));
                finish();
            }
        });
        btn_shifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's Persian date, as in RegisterActivity.
                PersianCalendar persianCalendar = new PersianCalendar();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(HomePageActivity.this,
                        persianCalendar.getPersianYear(),
                        persianCalendar.getPersianMonth(),
                        persianCalendar.getPersianDay());
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The same year-month-day form that HelperCalendar.g2jNew gives, with a 1-based month.
        GlobalData.selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        loadShifts();
    }

    /**
     * Fetches the 18 hour states of GlobalData.selectedDate and opens WorkSwitchDialog on them. An
     * empty Data means the date is fully active, and the dialog keeps its layout defaults.
     */
    private void loadShifts() {
        // OkHttp's execute blocks, so the request runs off the main thread and the dialog is shown
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // The contractor id comes from the stored preferences, or 0 when none was saved,
                // and the date is the year-month-day string set in onDateSet.
                Request request = new Request.Builder()
                        .url(GlobalData.BaseURL + "api/getCalendarStatus?contractor_id=" + App.preferences.getInt("id", 0) + "&date=" + GlobalData.selectedDate)
                        .get()
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    Log.i("AppInfo", "Response : " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Status decides success, and the Data array is read only when it is true.
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray data = jsonObject.getJSONArray("Data");
                        final List<calendarDateStatus> statusList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            // Entries are added in the server's order, and only the status and
                            // color strings of each are kept.
                            statusList.add(new calendarDateStatus(data.getJSONObject(i).getString("status"), data.getJSONObject(i).getString("color")));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WorkSwitchDialog workSwitchDialog = new WorkSwitchDialog(HomePageActivity.this);
                                // The list is assigned before show, since a Dialog's onCreate runs
                                // inside its first show call.
                                workSwitchDialog.dateStatusList = statusList;
                                workSwitchDialog.show();
                            }
                        });
                    } else {
                        // A refusal shows the server's msg, or the fixed fallback text when the
                        // answer has no msg.
                        showSnackError(jsonObject.optString("msg", "خطا در دریافت اطلاعات"));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // Network failures and malformed JSON both end in the same connection-error
                    // message.
                    showSnackError("خطا در ارتباط با سرور");
                }
            }
        }).start();
    }

    /**
     * The two helpers differ only in colour: the normal snack colour for information and alarm red
     * for errors.
     */
    public static void showSnack(String text) {
        UIHelper.showSnack(mFluentSnackbar, text, R.color.snack_normal);
    }

    public static void showSnackError(String text) {
        UIHelper.showSnack(mFluentSnackbar, text, R.color.alarm_red);
    }

    private void includeViews() {
        mFluentSnackbar = FluentSnackbar.create(this);
        viewer_credit = findViewById(R.id.home_viewer_credit);
        viewer_debt = findViewById(R.id.home_viewer_debt);
        btn_orders = findViewById(R.id.home_btn_orders);
        btn_history = findViewById(R.id.home_btn_history);
        btn_transactions = findViewById(R.id.home_btn_transactions);
        btn_shifts = findViewById(R.id.home_btn_shifts);
    }

    private void persianizer() {
        UIHelper.persianizer((ViewGroup) getWindow().getDecorView());
    }
}
