/*
 * Drives the contractor's order screens against the test backend: the open-orders list, the
 * history list, the order detail with its three state buttons, the completion dialog and the map
 * screen. Each test starts logged in as contractor 1 and opens a screen, either by tapping a list
 * row or through the detail helper. It then checks the shown text, which buttons can be pressed,
 * and the order rows the backend holds after each press.
 */
package ir.galrarix.nazif.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import host.Host;

import ir.galrarix.nazif.pro.UI.DialogWorkSuccess;
import ir.galrarix.nazif.pro.UI.HistoryActivity;
import ir.galrarix.nazif.pro.UI.HomePageActivity;
import ir.galrarix.nazif.pro.UI.OrderDetailActivity;
import ir.galrarix.nazif.pro.UI.OrderListActivity;
import ir.galrarix.nazif.pro.UI.OrderMap;
import ir.galrarix.nazif.pro.pub.App;
import ir.galrarix.nazif.pro.pub.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrdersTest extends AppTestBase {

    @Before
    public void contractorOne() {
        loggedIn(1, 1);
    }

    private static Activity detail(int orderId, int payType) {
        // The detail screen is opened directly, so the order id and pay type that a list tap would
        // store in GlobalData are set first. Stat 0 is what a tap in the open-orders list passes;
        // history taps pass 1.
        GlobalData.selectedOrderId = orderId;
        GlobalData.pay_type = payType;
        return open(OrderDetailActivity.class, new Intent().putExtra("stat", 0));
    }

    private static List<String> optionRows(Activity detail) {
        RecyclerView rows = detail.findViewById(R.id.order_details_rcy_order_options);
        List<String> texts = new ArrayList<>();
        // Only the children the RecyclerView has laid out are read, and each is cast to TextView,
        // so every option row must be a plain TextView.
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** wait, goJob, inWork: whether each can be pressed. */
    private static List<Boolean> buttons(Activity detail) {
        // The order is wait, goJob, inWork, so true, false, false means only the first step can be
        // pressed.
        return Arrays.asList(usable(detail.findViewById(R.id.order_detail_btn_wait)),
                usable(detail.findViewById(R.id.order_detail_btn_goJob)),
                usable(detail.findViewById(R.id.order_detail_btn_inWork)));
    }

    @Test
    public void openOrdersAreListedNewestFirstAndATapOpensOne() {
        Activity list = open(OrderListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.order_list_rcy_orders);
        assertEquals(4, rows.getAdapter().getItemCount());
        String shown = texts(list);
        assertTrue(shown.indexOf("شماره سفارش: 105") < shown.indexOf("شماره سفارش: 103"));
        assertTrue(shown.indexOf("شماره سفارش: 102") < shown.indexOf("شماره سفارش: 101"));
        // Rows run newest first: position 1 holds order 103, with pay type 3, and a later test
        // taps position 3 to reach order 101.
        Activity detail = tap(rows, 1);
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals(103, GlobalData.selectedOrderId);
        assertEquals(3, GlobalData.pay_type);
        assertEquals(0, detail.getIntent().getIntExtra("stat", -1));
    }

    @Test
    public void historyListsFinishedOrdersAndOpensThemLocked() {
        Activity history = open(HistoryActivity.class, new Intent());
        RecyclerView rows = history.findViewById(R.id.order_list_rcy_orders);
        // Only order 104 is listed as finished; its detail opens with stat 1, which leaves all
        // three buttons unusable.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(texts(history).contains("شماره سفارش: 104"));
        Activity detail = tap(rows, 0);
        assertEquals(1, detail.getIntent().getIntExtra("stat", -1));
        assertEquals(Arrays.asList(false, false, false), buttons(detail));
        detail.onBackPressed();
        assertTrue(Host.follow() instanceof HistoryActivity);
    }

    @Test
    public void anOrderIsShownAndWorkedThroughItsStatesToTheEnd() throws Exception {
        Activity list = open(OrderListActivity.class, new Intent());
        Activity detail = tap(list.findViewById(R.id.order_list_rcy_orders), 3);
        String shown = texts(detail);
        assertTrue(shown.contains("نظافت منزل       شماره سفارش: 101"));
        assertTrue(shown.contains("نام سفارش دهنده : مشتری 101"));
        assertTrue(shown.contains(" هزینه انجام کار : 200,000 تومان - نوع پرداخت نقدی"));
        assertTrue(shown.contains("پرداخت نشده"));
        assertEquals(Arrays.asList("متراز منزل120 متر", "مدت زمان کار4 ساعت", "نظافت شیشه های داخلی",
                "نظافت آشپز خانه", "شست و شوی فرش و مبل"), optionRows(detail));
        assertEquals(Arrays.asList(true, false, false), buttons(detail));

        // Each press moves order 101's stored status (row 0) up by one, to 2, then 3, then 4.
        // After each answer only the next step's button becomes usable.
        click(detail, R.id.order_detail_btn_wait);
        assertEquals(2, row("orders", 0).getInt("status"));
        assertEquals(Arrays.asList(false, true, false), buttons(detail));
        click(detail, R.id.order_detail_btn_goJob);
        assertEquals(3, row("orders", 0).getInt("status"));
        assertEquals(Arrays.asList(false, false, true), buttons(detail));
        click(detail, R.id.order_detail_btn_inWork);
        assertEquals(4, row("orders", 0).getInt("status"));

        // Ending the work shows the success dialog, whose OK button is expected to open the home
        // page and finish the detail screen.
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof DialogWorkSuccess && done.isShowing());
        done.findViewById(R.id.work_success_btn_ok).performClick();
        assertTrue(Host.follow() instanceof HomePageActivity);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void eachOrderShowsItsServiceOptionsAndTheButtonsOfItsStatus() {
        // The option rows differ by kind of service, and the buttons follow the stored status: 102
        // can only start going, 103 can only end the work, and 104, the finished and paid order,
        // allows nothing.
        Activity building = detail(102, 2);
        assertEquals(Arrays.asList(" تعداد طبقات 4", "2 واحدی", "مدت زمان کار3 ساعت", "نظافت آسانسور",
                "نظافت پارکینگ", "گردگیری دیوار ها"), optionRows(building));
        assertEquals(Arrays.asList(false, true, false), buttons(building));
        Activity complex = detail(103, 3);
        assertEquals(Arrays.asList(" تعداد طبقات 5", "2 واحدی", "متراژ پارکینگ80 متر", "متراژ پشت بام60 متر",
                "تعداد آسانسور1 عدد", "درب ورودی1 عدد", "در واحد با حفاظ2 عدد"), optionRows(complex));
        assertEquals(Arrays.asList(false, false, true), buttons(complex));
        Activity office = detail(104, 1);
        assertEquals(Arrays.asList("متراز شرکت200 متر", "مدت زمان کار6 ساعت", "نظافت شیشه های داخلی"), optionRows(office));
        assertEquals(Arrays.asList(false, false, false), buttons(office));
        assertTrue(texts(office).contains("پرداخت شده"));
    }

    @Test
    public void anOnlinePaidOrderCannotEndUntilPaid() throws Exception {
        // Order 103 has pay type 3 and is unpaid, so ending it is refused with a message and its
        // status stays at 3.
        Activity unpaid = detail(103, 3);
        assertTrue(texts(click(unpaid, R.id.order_detail_btn_inWork)).contains("هنوز پرداخت انجام نشده است."));
        assertEquals(3, row("orders", 2).getInt("status"));
        // After the order is marked paid in the backend, a new detail screen is opened, which
        // loads the order with pay_status true; its end press then takes the status from 3 to 4.
        row("orders", 2).put("pay_status", true);
        click(detail(103, 3), R.id.order_detail_btn_inWork);
        assertEquals(4, row("orders", 2).getInt("status"));
    }

    @Test
    public void aStateCallAnsweredFalseLeavesTheButtonsAsTheyWere() throws Exception {
        Activity detail = detail(101, 1);
        // The stored status is set to 4 while the screen shows a new order's buttons. The test
        // backend moves an order only from the status each call expects (1, 2 or 3), so every
        // state call answers false. The buttons must stay as they were, and no success dialog may
        // appear.
        row("orders", 0).put("status", 4);
        click(detail, R.id.order_detail_btn_wait);
        assertEquals(Arrays.asList(true, false, false), buttons(detail));
        click(detail, R.id.order_detail_btn_goJob);
        assertEquals(Arrays.asList(true, false, false), buttons(detail));
        assertTrue(texts(click(detail, R.id.order_detail_btn_inWork)).contains("خطا در ارسال اطلاعات"));
        assertEquals(Arrays.asList(true, false, false), buttons(detail));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogWorkSuccess);
    }

    @Test
    public void anOrderThatCannotBeLoadedClosesItsDialog() throws Exception {
        backend.stop();
        GlobalData.selectedOrderId = 101;
        // The request fails before the main thread gets to create the dialog.
        shadowOf(Looper.getMainLooper()).pause();
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent()).setup();
        // The sleep gives the failing request time to finish while the main looper is still
        // paused. The dialog must then not be left open, and the load error must be on screen.
        Thread.sleep(500);
        Host.follow();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(detail.get()).contains("خطا در دریافت اطلاعات"));
    }

    @Test
    public void theMapShowsTheOrderAndOffersCallAndRouting() {
        Activity map = click(detail(101, 1), R.id.detail_btn_show_on_map);
        assertTrue(map instanceof OrderMap);
        String shown = texts(map);
        assertTrue(shown.contains("آدرس : تهران، خیابان آزادی، پلاک 101"));
        assertTrue(shown.contains("تلفن : 09120000101"));
        // The order's marker is expected as the map's first overlay, at the order's coordinates,
        // compared to within 1e-9 degrees.
        Marker marker = (Marker) ((MapView) map.findViewById(R.id.mapView)).getOverlays().get(0);
        assertEquals(35.7101, marker.getPosition().getLatitude(), 1e-9);
        assertEquals(51.3101, marker.getPosition().getLongitude(), 1e-9);

        map.findViewById(R.id.order_map_btn_call).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09120000101", dial.getDataString());
        // With confirm_order_by_company turned off, the same call button dials a fixed number
        // rather than the order's phone.
        App.editor.putBoolean("confirm_order_by_company", false).commit();
        map.findViewById(R.id.order_map_btn_call).performClick();
        assertEquals("tel:02100000000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Routing targets a maps app by its package and passes the order's latitude and longitude
        // as the daddr destination.
        map.findViewById(R.id.routing_google).performClick();
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", route.getPackage());
        assertTrue(route.getDataString().contains("daddr=35.7101,51.3101"));
    }
}
