/*
 * Application subclass that builds process-wide singletons once at start-up and publishes them
 * through public static fields for the rest of the app. attachBaseContext installs MultiDex before
 * anything else runs; onCreate then stores the application context, opens the private preferences
 * file with one shared editor, loads seven typefaces from assets and logs the current Firebase
 * messaging token. Readers such as the location service rely on these statics being set, which
 * holds because the Application is created before other components of the process.
 */
package ir.galrarix.nazif.pro.pub;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.firebase.iid.FirebaseInstanceId;

public class App extends Application {

    public static String TAG = "APP";
    public static SharedPreferences preferences;
    /**
     * One editor shared by all callers; edits become visible in preferences only after commit or
     * apply.
     */
    public static SharedPreferences.Editor editor;
    public static Typeface ISans_Normal;
    public static Typeface ISans_ULtraLight;
    public static Typeface ISans_Light;
    public static Typeface ISans_Medium;
    public static Typeface ISans_Bold;
    public static Typeface icon;
    public static Typeface cat_icons;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        setupPrefs();
        includeFonts();

        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG,"FCM token: " + fcmToken);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private void setupPrefs(){
        preferences = getSharedPreferences("HomeinoClient", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    private void includeFonts(){
        ISans_Normal = Typeface.createFromAsset(getAssets(),"fonts/IRANSansMobile.ttf");
        ISans_ULtraLight = Typeface.createFromAsset(getAssets(),"fonts/IRANSansMobile_UltraLight.ttf");
        ISans_Light = Typeface.createFromAsset(getAssets(),"fonts/IRANSansMobile_Light.ttf");
        ISans_Medium = Typeface.createFromAsset(getAssets(),"fonts/IRANSansMobile_Medium.ttf");
        ISans_Bold = Typeface.createFromAsset(getAssets(),"fonts/IRANSansMobile_Bold.ttf");
        icon = Typeface.createFromAsset(getAssets(),"fonts/fontawesome.ttf");
        cat_icons = Typeface.createFromAsset(getAssets(),"fonts/cat_icons.ttf");
    }

}
