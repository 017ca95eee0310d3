/*
 * Drives HomePageActivity as contractor 1. It checks the credit and debt texts and each screen
 * button, then the shift flow from picking a date, through the hour dialog, to what the backend
 * stores. Last, it shows a dialog with no fetched list and no picked date.
 */
package ir.galrarix.nazif.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import host.Host;

import ir.galrarix.nazif.pro.UI.HistoryActivity;
import ir.galrarix.nazif.pro.UI.HomePageActivity;
import ir.galrarix.nazif.pro.UI.OrderListActivity;
import ir.galrarix.nazif.pro.UI.TransActionActivity;
import ir.galrarix.nazif.pro.UI.WorkSwitchDialog;
import ir.galrarix.nazif.pro.pub.GlobalData;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomePageTest extends AppTestBase {

    private static final String DEBT = "بدهی شما به سقف مجاز رسیده است";

    @Before
    public void contractorOne() {
        loggedIn(1, 1);
    }

    private static Activity home() {
        return open(HomePageActivity.class, new Intent());
    }

    /**
     * Hour checkboxes are found by resource name, so hour 7 is work_switch_07.
     */
    private static CheckBox hour(WorkSwitchDialog dialog, int hour) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(
                String.format("work_switch_%02d", hour), "id", dialog.getContext().getPackageName()));
    }

    @Test
    public void homeShowsCreditAndDebtWarningAndOpensEachScreen() {
        GlobalData.credit = 60000;
        GlobalData.debter = true;
        Activity home = home();
        assertTrue(texts(home).contains("میزان اعتبار شما : 60000 تومان"));
        assertTrue(texts(home).contains(DEBT));
        assertTrue(click(home, R.id.home_btn_orders) instanceof OrderListActivity);
        // Opening a screen finishes home, which is why each later click starts from a new home.
        assertTrue(home.isFinishing());
        assertTrue(click(home(), R.id.home_btn_history) instanceof HistoryActivity);
        GlobalData.debter = false;
        Activity clear = home();
        assertFalse(texts(clear).contains(DEBT));
        assertTrue(click(clear, R.id.home_btn_transactions) instanceof TransActionActivity);
    }

    @Test
    public void aPickedDateOpensItsHoursAndSendingThemClosesWithTheServersMessage() throws Exception {
        Activity home = home();
        // The month wheel is set to 8 and onDateSet adds one, so the stored date reads 1405-9-27.
        pickDate(home, R.id.home_btn_shifts, 1405, 8, 27);
        assertEquals("1405-9-27", GlobalData.selectedDate);

        WorkSwitchDialog hours = (WorkSwitchDialog) ShadowDialog.getLatestDialog();
        assertTrue(hours.isShowing());
        // The backend gives three states: hour 7 is on and changeable, hour 9 is off and
        // changeable, and hour 11 is on but locked.
        assertTrue(hour(hours, 7).isChecked() && hour(hours, 7).isEnabled());
        assertTrue(!hour(hours, 9).isChecked() && hour(hours, 9).isEnabled());
        assertTrue(hour(hours, 11).isChecked() && !hour(hours, 11).isEnabled());

        hour(hours, 9).setChecked(true);
        hour(hours, 7).setChecked(false);
        hours.findViewById(R.id.cancel_dialog_btn_proccess).performClick();
        Host.follow();
        // Hours are stored under contractor id and date at index hour minus 7. Hour 7 lands at 0
        // and hour 9 at 2, and the locked hour 11 lands at 4, where it keeps its reserved state.
        JSONArray stored = backend.state.getJSONObject("calendar").getJSONArray("1/1405-9-27");
        assertEquals("deactive", stored.getString(0));
        assertEquals("standby", stored.getString(2));
        assertEquals("reserved", stored.getString(4));
        assertFalse(hours.isShowing());
        assertTrue(texts(home).contains("شیفت های کاری شما ثبت شد"));
    }

    @Test
    public void aFullyActiveDateKeepsTheDefaultsAndARefusedSendKeepsTheDialogOpen() {
        Activity home = home();
        // Built directly, the dialog has no fetched list, so hour 15 shows its layout default of
        // on and changeable.
        WorkSwitchDialog hours = new WorkSwitchDialog(home);
        hours.show();
        assertTrue(hour(hours, 15).isChecked() && hour(hours, 15).isEnabled());
        assertTrue(Host.texts(hours.getWindow().getDecorView()).contains("به صورت کامل فعال هستید"));
        hours.findViewById(R.id.cancel_dialog_btn_proccess).performClick();
        Host.follow();
        // selectedDate is still null from the base setup, so the send is refused with the no-date
        // message and the dialog stays open.
        assertTrue(hours.isShowing());
        assertTrue(texts(home).contains("تاریخ مشخص نشده است"));
    }
}
