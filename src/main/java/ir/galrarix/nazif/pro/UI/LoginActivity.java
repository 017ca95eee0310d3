/*
 * Takes a mobile number and asks the login endpoint about it on a worker thread. On success it
 * stores the returned id and a login flag of 1 in the shared preferences, then starts SplashScreen
 * and finishes itself. An empty field is refused before any request is made. Every failure is
 * reported through the static error snackbar, whose instance belongs to the most recently created
 * LoginActivity.
 */
package ir.galrarix.nazif.pro.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.golovin.fluentstackbar.FluentSnackbar;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.helper.UIHelper;
import ir.galrarix.nazif.pro.pub.App;
import ir.galrarix.nazif.pro.pub.GlobalData;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a contractor in by mobile number. On success the id and the login flag are stored and the
 * splash screen takes over, which checks the account and opens the home page.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Static so that showSnackError can be reached without an instance; includeViews sets it on
     * each creation.
     */
    private static FluentSnackbar mFluentSnackbar;
    private EditText input_mobile;
    private Button btn_login;
    private Button btn_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        persianizer();
        includeViews();
        click();
    }

    private void click() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = input_mobile.getText().toString();
                // Only an empty field is caught here; any other text, including spaces, is sent as
                // typed.
                if (mobile.length() == 0) {
                    showSnackError("شماره موبایل باید پر شود");
                } else {
                    login(mobile);
                }
            }
        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(App.context, RegisterActivity.class));
                // finish removes login from the back stack while registration is open.
                finish();
            }
        });
    }

    private void login(final String mobile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(GlobalData.BaseURL + "api/contractor/login.php?mobile=" + mobile)
                        .get()
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    Log.i("AppInfo", "Response : " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Data is read only when Status is true; its id is the value HomePageActivity
                    // later sends as contractor_id.
                    if (jsonObject.getBoolean("Status")) {
                        App.editor.putInt("id", jsonObject.getJSONObject("Data").getInt("id"));
                        App.editor.putInt("login", 1);
                        // commit writes synchronously, so the id and flag are stored before
                        // SplashScreen starts.
                        App.editor.commit();
                        startActivity(new Intent(App.context, SplashScreen.class));
                        finish();
                    } else {
                        // The fixed text is used only when the answer has no msg; otherwise the
                        // server's own wording is shown.
                        showSnackError(jsonObject.optString("msg", "کاربری با این شماره یافت نشد"));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // A failed connection and an unparseable answer share one message, and nothing
                    // is stored in either case.
                    showSnackError("خطا در ارتباط با سرور");
                }
            }
        }).start();
    }

    public static void showSnackError(String text) {
        UIHelper.showSnack(mFluentSnackbar, text, R.color.alarm_red);
    }

    private void includeViews() {
        mFluentSnackbar = FluentSnackbar.create(this);
        input_mobile = findViewById(R.id.login_input_mobile);
        btn_login = findViewById(R.id.login_btn_login);
        btn_register = findViewById(R.id.login_btn_register);
    }

    private void persianizer() {
        UIHelper.persianizer((ViewGroup) getWindow().getDecorView());
    }
}
