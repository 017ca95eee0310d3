/*
 * Routes the app's start: a user with no stored id goes straight to LoginActivity. Otherwise a
 * background request checks the account's status and type. Then checkLogin reads the stored login
 * flag and, for flag 1, loads the contractor profile and then the financial turnover before
 * opening HomePageActivity. Each request runs on its own thread and starts the next one from
 * inside it, so the profile's max_debt is ready when the turnover sets GlobalData.credit and
 * GlobalData.debter. Every onCreate also starts and binds the SendLocation service, which
 * onDestroy unbinds.
 */
package ir.galrarix.nazif.pro.UI;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.helper.UIHelper;
import ir.galrarix.nazif.pro.pub.App;
import ir.galrarix.nazif.pro.pub.GlobalData;
import ir.galrarix.nazif.pro.service.SendLocation;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * Its callbacks are empty, so nothing is read from the bound service. It is kept in a field
     * because onDestroy must pass the same object to unbindService.
     */
    private ServiceConnection locationConnection;
    private Intent locationIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        persianizer();

        // An id of 0, the default when none is stored, means no user. login is reset to 0 so a
        // later checkLogin would also send them to the login screen, and the splash finishes at
        // once.
        if(App.preferences.getInt("id",0)!=0) {
            checkUserActive();
        }else {
            App.editor.putInt("login",0);
            // commit writes the preference synchronously, so the reset is stored before the login
            // screen opens.
            App.editor.commit();
            Intent intent = new Intent(App.context,LoginActivity.class);
            startActivity(intent);
            finish();
        }
        // This runs after either branch above, including the one that has already called finish,
        // so the location service is started and bound on every launch.
        locationConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        locationIntent = new Intent(App.context , SendLocation.class);
        startService(locationIntent);
        // BIND_AUTO_CREATE creates the service if it is not running. The startService call just
        // above keeps it running after this binding is released in onDestroy.
        bindService(locationIntent,locationConnection, BIND_AUTO_CREATE);

    }




    private void persianizer(){
        final ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        UIHelper.persianizer(viewGroup);
    }

    private void checkUserActive(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread because execute blocks until the server answers. The
                // user id is read again from preferences when the URL is built.
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(GlobalData.BaseURL+"api/checkUserActiveDeactiveStatus?userid="+App.preferences.getInt("id",0))
                        .get()
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    Log.i("AppInfo","Response : "+result);
                    JSONObject jsonObject = new JSONObject(result);

                    // getBoolean throws JSONException when Status is missing, which lands in the
                    // catch below.
                    Boolean Status = jsonObject.getBoolean("Status");
                    if(Status){
                        JSONObject data = jsonObject.getJSONObject("Data");
                        // Only status 1 together with user_type 3 passes. For example, status 1
                        // with user_type 2 resets login to 0 and opens the login screen.
                        if(data.getInt("status") != 1 || data.getInt("user_type") != 3 ){
                            App.editor.putInt("login",0);
                            App.editor.commit();
                            Intent intent = new Intent(App.context, LoginActivity.class);
                            startActivity(intent);
                            SplashScreen.this.finish();
                        }else{
                            checkLogin();
                        }
                    }else{
                        // A false Status does not block the user: the stored login flag alone
                        // decides the route, just as when the account check passes.
                        checkLogin();
                    }
                } catch (IOException e) {
                    // On a network or parse failure the activity tells the user, finishes and
                    // opens no other screen.
                    showError();
                    SplashScreen.this.finish();
                    e.printStackTrace();
                } catch (JSONException e) {
                    showError();
                    SplashScreen.this.finish();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Called on the checkUserActive worker thread, so the profile and turnover threads it starts
     * are nested under that one. Flag 0 opens login, flag 1 loads profile then turnover, and any
     * other value opens nothing and leaves the splash showing.
     */
    private void checkLogin() {
        int login = App.preferences.getInt("login",0);
        switch (login){
            case 0:
                Intent i = new Intent(App.context,LoginActivity.class);
                startActivity(i);
                finish();
                break;
            case 1:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(GlobalData.BaseURL+"api/contractor/profile.php?user_id="+App.preferences.getInt("id",0)) //user id of contractor
                                .get()
                                .build();
                        try {
                            Response response = client.newCall(request).execute();
                            String result = response.body().string();
                            Log.i("AppInfo","Response : "+result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Boolean Status = jsonObject.getBoolean("Status");
                                if(Status){
                                    JSONArray Data = jsonObject.getJSONArray("Data");
                                    // Only the first profile row is read. An empty array makes
                                    // getJSONObject(0) throw, which the catch below turns into the
                                    // error toast.
                                    JSONObject mydata = Data.getJSONObject(0);
                                    // get throws JSONException when max_debt is missing entirely.
                                    // So the isNull fallback on the next line only covers an
                                    // explicit JSON null, which this log prints as null.
                                    Log.d("max_debt", mydata.get("max_debt").toString());
                                    // Declared final so the nested turnover runnable can capture
                                    // it.
                                    final int finalMaxdebt = !mydata.isNull("max_debt") ? mydata.getInt("max_debt") : 0;
                                    // The turnover request needs finalMaxdebt, so it starts only
                                    // after the profile is parsed. A false profile "Status" is told
                                    // to the user and finishes the splash.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            OkHttpClient client = new OkHttpClient();
                                            Request request = new Request.Builder()
                                                    .url(GlobalData.BaseURL+"api/contractor/financial_turnover.php?user_id="+App.preferences.getInt("id",0))
                                                    .get()
                                                    .build();
                                            try {
                                                Response response = client.newCall(request).execute();
                                                String result = response.body().string();
                                                Log.i("AppInfo","Response : "+result);
                                                try {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    Boolean Status = jsonObject.getBoolean("Status");

                                                    // Data is looked up only when Status is true,
                                                    // because of the short-circuit. A true Status with a
                                                    // missing Data object or data array therefore throws
                                                    // JSONException instead of reaching the else branch.
                                                    if (Status && jsonObject.getJSONObject("Data").getJSONArray("data").length() > 0){
                                                        JSONObject d = jsonObject.getJSONObject("Data");
                                                        JSONArray dat = d.getJSONArray("data");
                                                        // credit comes from bedehkar of the first row only;
                                                        // any later rows are ignored.
                                                        GlobalData.credit = dat.getJSONObject(0).getInt("bedehkar");
                                                        // debter becomes true once credit reaches the limit.
                                                        // With max_debt 1000, bedehkar 999 gives false and
                                                        // 1000 gives true. With a null max_debt the limit is
                                                        // 0, so any credit of 0 or more gives true.
                                                        if (GlobalData.credit<finalMaxdebt)
                                                            GlobalData.debter=false;
                                                        else
                                                            GlobalData.debter=true;
                                                        final Intent intent = new Intent(App.context, HomePageActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }else{
                                                        // A false turnover "Status", or a turnover with no
                                                        // rows yet, still opens the home page, with credit 0
                                                        // and debter false.
                                                        GlobalData.credit = 0 ;
                                                        GlobalData.debter=false;
                                                        final Intent intent = new Intent(App.context, HomePageActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } catch (JSONException e) {
                                                    showError();
                                                    finish();
                                                    e.printStackTrace();
                                                }
                                            } catch (IOException e) {
                                                showError();
                                                finish();
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                } else {
                                    showError();
                                    finish();
                                }

                            } catch (JSONException e) {
                                showError();
                                finish();
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            showError();
                            finish();
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /** Called from the request threads; the toast stays after the splash has finished. */
    private void showError() {
        // The toast is posted to the main thread because every caller runs on a plain worker
        // thread, which has no Looper for Toast to use.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.context, "خطا در ارتباط با سرور", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Every completed onCreate both assigns locationConnection and binds with it, so this
        // unbind pairs with that bind.
        if(locationConnection != null)
            unbindService(locationConnection);
        super.onDestroy();
    }
}
