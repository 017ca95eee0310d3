/*
 * Stand-in for the device's part in running the app, under Robolectric: it starts the launcher
 * activity and then each activity and service that the running screens ask for (Robolectric only
 * records those requests), until no new one is asked for. With record set it writes each screen it
 * reaches as a PNG under target/screens and prints the screen's class and visible texts.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.galrarix.nazif.pro.UI.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Host {

    public static boolean record;
    public static Activity current;
    private static int screens;

    /** Starts SplashScreen as the launcher does and follows the app from there. */
    public static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        current = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        return follow();
    }

    /**
     * Runs the main looper and starts what the app asks for, until none of the app's threads is
     * running, nothing new has been asked for and the backend has had no request for a while.
     * Returns the screen on top.
     */
    public static Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while ((busy() || System.currentTimeMillis() - Math.max(quietSince, lastRequest()) < 300)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            Intent activity = shadowOf(app).getNextStartedActivity();
            if (service != null) {
                Robolectric.buildService(classOf(service).asSubclass(Service.class), service).create().startCommand(0, 1);
                quietSince = System.currentTimeMillis();
            }
            if (activity != null && activity.getComponent() != null) {
                if (record) shot(current);
                current = Robolectric.buildActivity(classOf(activity).asSubclass(Activity.class), activity).setup().get();
                quietSince = System.currentTimeMillis();
            } else if (activity != null && record) {
                System.out.println("host: no activity here for " + activity);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (record) shot(current);
        return current;
    }

    public static Backend backend;

    /** Whether another thread is running the app's code or one of its OkHttp calls. */
    private static boolean busy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread() && (frame.getClassName().startsWith("ir.galrarix.nazif.pro.")
                        || frame.getClassName().startsWith("okhttp3.RealCall$AsyncCall"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static long lastRequest() {
        return backend == null ? 0 : backend.lastRequest;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The visible texts of a view tree, one a line. */
    public static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            b.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    private static void shot(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.out.println("screen: " + activity.getClass().getName() + " (" + file + ")\n" + texts(decor));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:\n" + texts(dialog.getWindow().getDecorView()));
        }
    }
}
