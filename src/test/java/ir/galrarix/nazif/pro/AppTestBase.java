/*
 * Base for the Robolectric tests. Before each test it starts a Backend, shares it through
 * Host.backend, points GlobalData.BaseURL at its url and resets the GlobalData values the screens
 * read. The helpers act like a user by clicking, tapping rows or turning date wheels. Each returns
 * the activity Host.follow reports afterwards, so a test can assert which screen the app reached,
 * while row and the backend's state show what the app sent.
 */
package ir.galrarix.nazif.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import host.Backend;
import host.Host;

import ir.galrarix.nazif.pro.pub.App;
import ir.galrarix.nazif.pro.pub.GlobalData;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Each test gets a fresh backend stand-in with GlobalData.BaseURL pointed at it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /**
     * Replaced before each test and stopped after it; tests read its state and lastRequest.
     */
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        Host.backend = backend;
        // The screens build their request URLs from BaseURL, so pointing it here routes them to
        // this test's backend.
        GlobalData.BaseURL = backend.url();
        // GlobalData's fields are static, so they are reset here to start each test from zero
        // credit, no debt and no picked date.
        GlobalData.credit = 0;
        GlobalData.debter = false;
        GlobalData.selectedDate = null;
        // The app's dates assume the device is on Iran's time, as HelperCalendar says.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static void loggedIn(int id, int login) {
        // These are the same two keys LoginActivity stores; a login of 0 is how LocationTest marks
        // a logged-out contractor.
        App.editor.putInt("id", id).putInt("login", login).commit();
    }

    /** Starts the activity as an intent would, and follows the app until it is quiet. */
    protected static Activity open(Class<? extends Activity> screen, Intent intent) {
        Host.current = Robolectric.buildActivity(screen, intent).setup().get();
        return Host.follow();
    }

    protected static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return Host.follow();
    }

    /** A finger's tap on the row at index, as RecyclerTouchListener reads it. */
    protected static Activity tap(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        // The centre of the row, so that findChildViewUnder in RecyclerTouchListener finds this
        // row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 50 ms after the down at the same point counts as a single tap to the gesture
        // detector, which makes RecyclerTouchListener report onClick.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return Host.follow();
    }

    /** Opens the Persian date picker with the button, turns its wheels to the date and confirms. */
    protected static void pickDate(Activity activity, int button, int year, int month, int day) {
        activity.findViewById(button).performClick();
        Host.follow();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Collected depth-first in layout order, the picker's wheels come out as day, month and
        // year.
        List<NumberPicker> dayMonthYear = wheels(picker.getWindow().getDecorView(), new ArrayList<>());
        dayMonthYear.get(2).setValue(year);
        dayMonthYear.get(1).setValue(month);
        dayMonthYear.get(0).setValue(day);
        // The positive button delivers the wheels' values to the activity's onDateSet.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.follow();
    }

    private static List<NumberPicker> wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) found.add((NumberPicker) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    protected static String texts(Activity activity) {
        // Pending main-looper work runs first, so text posted from a worker thread is included.
        shadowOf(Looper.getMainLooper()).idle();
        return Host.texts(activity.getWindow().getDecorView());
    }

    protected JSONObject row(String table, int index) throws Exception {
        return backend.state.getJSONArray(table).getJSONObject(index);
    }

    protected static boolean usable(View button) {
        // A button counts as usable only when it is both enabled and clickable; turning either off
        // locks it.
        return button.isEnabled() && button.isClickable();
    }
}
