/*
 * Shows a dialog of eighteen hour check boxes, 07 through 24, where the user sets which hours of
 * the selected date they are active, then sends that choice to the server. onCreate lays out and
 * localizes the views, binds the boxes, fills them from dateStatusList and wires the listeners, in
 * that order. The caller fills dateStatusList before the dialog is first shown, since onCreate
 * reads it only then. Tapping the button sends a GET request on a worker thread, reads the JSON
 * status and msg, and reports through HomePageActivity snackbars, dismissing only when the status
 * is 200.
 */
package ir.galrarix.nazif.pro.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog tied to the Activity passed in, whose application context supplies the text styles for
 * the boxes.
 */
public class WorkSwitchDialog extends Dialog {

    /**
     * Despite its layout id, this is the confirm button that sends the request, not a cancel
     * button.
     */
    private Button btn_done;
    private TextView quest;
    /**
     * One box per hour from 7 to 24, in the same order as the eighteen entries of dateStatusList
     * and the h7 to h24 query parameters.
     */
    private CheckBox
            work_switch_07,
            work_switch_08,
            work_switch_09,
            work_switch_10,
            work_switch_11,
            work_switch_12,
            work_switch_13,
            work_switch_14,
            work_switch_15,
            work_switch_16,
            work_switch_17,
            work_switch_18,
            work_switch_19,
            work_switch_20,
            work_switch_21,
            work_switch_22,
            work_switch_23,
            work_switch_24;


    /**
     * Kept so actCheckBox can reach the application context when applying text styles.
     */
    public Activity activity;
    public Dialog d;

    /**
     * Per-hour statuses for the selected date, read once in setupPage. An empty or null list means
     * every hour is active. Otherwise entry 0 maps to hour 7 and entry 17 to hour 24.
     */
    public List<calendarDateStatus> dateStatusList = new ArrayList<calendarDateStatus>();

    public WorkSwitchDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, or the
        // window raises an error.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.work_switch_dialog);

        // Runs after setContentView so the decor view already holds the inflated layout that
        // UIHelper walks.
        persianizer();

        // The views must be bound before setupPage and click use them, or those calls hit null
        // fields.
        includeViews();

        setupPage();

        click();
    }

    /**
     * Sets the prompt and the initial state of each box. With no statuses, the boxes keep the
     * states the layout gives them and the prompt offers to turn some hours off.
     */
    private void setupPage() {
        // Either null or empty takes the fully active branch, so a caller may leave the list
        // untouched.
        if (dateStatusList!=null&&dateStatusList.size()!=0){
            quest.setText("شما در این تاریخ در برخی شیفت ها غیرفعال هستید. آیا می خواهید فعال شوید؟");
            // Each call pairs a box with the list entry at the same offset, for example
            // work_switch_15 with index 8, because 15 minus 7 is 8.
            actCheckBox(work_switch_07,dateStatusList.get(0).getStatus(),dateStatusList.get(0).getColor());
            actCheckBox(work_switch_08,dateStatusList.get(1).getStatus(),dateStatusList.get(1).getColor());
            actCheckBox(work_switch_09,dateStatusList.get(2).getStatus(),dateStatusList.get(2).getColor());
            actCheckBox(work_switch_10,dateStatusList.get(3).getStatus(),dateStatusList.get(3).getColor());
            actCheckBox(work_switch_11,dateStatusList.get(4).getStatus(),dateStatusList.get(4).getColor());
            actCheckBox(work_switch_12,dateStatusList.get(5).getStatus(),dateStatusList.get(5).getColor());
            actCheckBox(work_switch_13,dateStatusList.get(6).getStatus(),dateStatusList.get(6).getColor());
            actCheckBox(work_switch_14,dateStatusList.get(7).getStatus(),dateStatusList.get(7).getColor());
            actCheckBox(work_switch_15,dateStatusList.get(8).getStatus(),dateStatusList.get(8).getColor());
            actCheckBox(work_switch_16,dateStatusList.get(9).getStatus(),dateStatusList.get(9).getColor());
            actCheckBox(work_switch_17,dateStatusList.get(10).getStatus(),dateStatusList.get(10).getColor());
            actCheckBox(work_switch_18,dateStatusList.get(11).getStatus(),dateStatusList.get(11).getColor());
            actCheckBox(work_switch_19,dateStatusList.get(12).getStatus(),dateStatusList.get(12).getColor());
            actCheckBox(work_switch_20,dateStatusList.get(13).getStatus(),dateStatusList.get(13).getColor());
            actCheckBox(work_switch_21,dateStatusList.get(14).getStatus(),dateStatusList.get(14).getColor());
            actCheckBox(work_switch_22,dateStatusList.get(15).getStatus(),dateStatusList.get(15).getColor());
            actCheckBox(work_switch_23,dateStatusList.get(16).getStatus(),dateStatusList.get(16).getColor());
            actCheckBox(work_switch_24,dateStatusList.get(17).getStatus(),dateStatusList.get(17).getColor());
        }else{
            // Shown when there are no statuses: it tells the user they are fully active on this
            // date and asks whether they want to go inactive in some shifts.
            quest.setText("شما در این تاریخ به صورت کامل فعال هستید. میخواهید  در برخی شیفت هاغیر فعال شوید؟");
        }

    }


    /**
     * Chooses one of three looks from status alone. standby gives a checked, editable box.
     * deactive gives an unchecked, editable box with the yellow style. Any other value gives a
     * checked box the user cannot change, with the red style. The color argument is not read.
     */
    private void actCheckBox(CheckBox checkBox, String status, String color) {
        if (status.equals("standby")){
            checkBox.setChecked(true);
            checkBox.setEnabled(true);
            checkBox.setClickable(true);
            // setButtonTintList exists only from Lollipop on. Older devices keep the default tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#FF8BC34A"))); //default active color
            }
        }else if (status.equals("deactive")){
            // The text style and the tint are set together so the label and the box show the same
            // color.
            checkBox.setTextAppearance(activity.getApplicationContext(), R.style.MyCheckBoxYellow);
            checkBox.setChecked(false);
            checkBox.setEnabled(true);
            checkBox.setClickable(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF00")));

            }
        }else{
            // Disabled and not clickable, so this box keeps its checked state. It is therefore
            // always sent as 1 in the request.
            checkBox.setTextAppearance(activity.getApplicationContext(), R.style.MyCheckBoxRed);
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
            checkBox.setClickable(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#FFFF0000")));

            }
        }

    }

    /**
     * Wires the confirm button and a checked-change listener on every hour box.
     */
    private void click() {
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network call runs off the main thread because OkHttp's execute() blocks
                // until the response arrives.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client = new OkHttpClient();
                        // The URL carries the contractor id from preferences (0 when unset), the
                        // selected date, and one 0/1 flag per hour. For example, a checked box 07
                        // and an unchecked box 08 give h7=1&h8=0.
                        Request request = new Request.Builder()
                                .url(GlobalData.BaseURL + "api/setCalendarStatus?contractor_id=" + App.preferences.getInt("id", 0) + "&date=" + GlobalData.selectedDate +
                                        "&h7=" + boolToInt(work_switch_07.isChecked())+
                                        "&h8="+boolToInt(work_switch_08.isChecked())+
                                        "&h9="+boolToInt(work_switch_09.isChecked())+
                                        "&h10="+boolToInt(work_switch_10.isChecked())+
                                        "&h11="+boolToInt(work_switch_11.isChecked())+
                                        "&h12="+boolToInt(work_switch_12.isChecked())+
                                        "&h13="+boolToInt(work_switch_13.isChecked())+
                                        "&h14="+boolToInt(work_switch_14.isChecked())+
                                        "&h15="+boolToInt(work_switch_15.isChecked())+
                                        "&h16="+boolToInt(work_switch_16.isChecked())+
                                        "&h17="+boolToInt(work_switch_17.isChecked())+
                                        "&h18="+boolToInt(work_switch_18.isChecked())+
                                        "&h19="+boolToInt(work_switch_19.isChecked())+
                                        "&h20="+boolToInt(work_switch_20.isChecked())+
                                        "&h21="+boolToInt(work_switch_21.isChecked())+
                                        "&h22="+boolToInt(work_switch_22.isChecked())+
                                        "&h23="+boolToInt(work_switch_23.isChecked())+
                                        "&h24="+boolToInt(work_switch_24.isChecked())
                                )
                                .get()
                                .build();
                        try {
                            // On an IOException the dialog stays open and the user sees an error.
                            Response r = client.newCall(request).execute();
                            // The body is read once into a string, because OkHttp lets a response
                            // body be consumed only one time.
                            String responseStr = r.body().string();
                            Log.i("AppInfo", "Response : " + responseStr);
                            try {
                                JSONObject response=new JSONObject(responseStr);

                                // The server's own status field in the JSON decides success, not
                                // the HTTP code. A 200 shows msg as a normal snack and closes the
                                // dialog.
                                if (response.getInt("status")==200){
                                    HomePageActivity.showSnack(response.getString("msg"));
                                    WorkSwitchDialog.this.dismiss();

                                }else {
                                    // Any other status shows the server's msg as an error, and the
                                    // dialog stays open for another try.
                                    HomePageActivity.showSnackError(response.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON, or lacks status or msg, shows an
                                // error. The dialog stays open.
                                HomePageActivity.showSnackError("خطا در ارتباط با سرور");
                                e.printStackTrace();
                            }

                        } catch (IOException e) {
                            // This is the same generic server-connection error text shown for a
                            // bad JSON body.
                            HomePageActivity.showSnackError("خطا در ارتباط با سرور");
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });


        // Writes the new state back onto the same box. CompoundButton notifies only when the state
        // actually changes, so this call does not fire the listener again.
        work_switch_07.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_07.setChecked(isChecked);
            }
        });

        work_switch_08.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_08.setChecked(isChecked);
            }
        });

        work_switch_09.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_09.setChecked(isChecked);
            }
        });

        work_switch_10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_10.setChecked(isChecked);
            }
        });

        work_switch_11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_11.setChecked(isChecked);
            }
        });

        work_switch_12.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_12.setChecked(isChecked);
            }
        });

        work_switch_13.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_13.setChecked(isChecked);
            }
        });

        work_switch_14.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_14.setChecked(isChecked);
            }
        });

        work_switch_15.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_15.setChecked(isChecked);
            }
        });

        work_switch_16.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_16.setChecked(isChecked);
            }
        });

        work_switch_17.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_17.setChecked(isChecked);
            }
        });

        work_switch_18.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_18.setChecked(isChecked);
            }
        });

        work_switch_19.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_19.setChecked(isChecked);
            }
        });

        work_switch_20.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_20.setChecked(isChecked);
            }
        });

        work_switch_21.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_21.setChecked(isChecked);
            }
        });

        work_switch_22.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_22.setChecked(isChecked);
            }
        });

        work_switch_23.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_23.setChecked(isChecked);
            }
        });

        work_switch_24.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                work_switch_24.setChecked(isChecked);
            }
        });



    }

    /**
     * The ids come from R.layout.work_switch_dialog. This must run after setContentView, or
     * findViewById returns null.
     */
    private void includeViews() {
        btn_done = findViewById(R.id.cancel_dialog_btn_proccess);
        quest = findViewById(R.id.cancel_dialog_viewer_quest);


        // The box fields and their layout ids share the same hour suffix, which keeps the index
        // mapping in setupPage aligned.
        work_switch_07 = findViewById(R.id.work_switch_07);
        work_switch_08 = findViewById(R.id.work_switch_08);
        work_switch_09 = findViewById(R.id.work_switch_09);
        work_switch_10 = findViewById(R.id.work_switch_10);
        work_switch_11 = findViewById(R.id.work_switch_11);
        work_switch_12 = findViewById(R.id.work_switch_12);
        work_switch_13 = findViewById(R.id.work_switch_13);
        work_switch_14 = findViewById(R.id.work_switch_14);
        work_switch_15 = findViewById(R.id.work_switch_15);
        work_switch_16 = findViewById(R.id.work_switch_16);
        work_switch_17 = findViewById(R.id.work_switch_17);
        work_switch_18 = findViewById(R.id.work_switch_18);
        work_switch_19 = findViewById(R.id.work_switch_19);
        work_switch_20 = findViewById(R.id.work_switch_20);
        work_switch_21 = findViewById(R.id.work_switch_21);
        work_switch_22 = findViewById(R.id.work_switch_22);
        work_switch_23 = findViewById(R.id.work_switch_23);
        work_switch_24 = findViewById(R.id.work_switch_24);

    }


    /**
     * Hands the whole decor view, title area included, to UIHelper.persianizer so it covers every
     * view in the dialog.
     */
    private void persianizer() {
        ViewGroup rootview = (ViewGroup) getWindow().getDecorView();
        UIHelper.persianizer(rootview);
    }

    /**
     * Turns a box's checked state into the 1 or 0 the server expects for each hour parameter.
     */
    private int boolToInt(boolean b){
        if (b){
            return 1;
        }else {
            return 0;
        }
    }
}
