/*
 * The host's step before the app's own start: on a device, Firebase's content provider from the
 * merged manifest initialises FirebaseApp before App.onCreate runs; Robolectric installs no such
 * provider, so robolectric.properties names this subclass of App as the application to do it.
 */
package host;

import com.google.firebase.FirebaseApp;

import ir.galrarix.nazif.pro.pub.App;

public class HostApp extends App {

    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
