/*
 * Checks the turnover screen. For contractor 1 it expects one row per transaction, with amounts,
 * Persian date and references, plus the debtor notice; for contractor 2 it expects the empty state
 * with zero credit.
 */
package ir.galrarix.nazif.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.galrarix.nazif.pro.UI.TransActionActivity;

import org.junit.Test;

public class TransActionTest extends AppTestBase {

    @Test
    public void turnoverShowsARowPerTransactionAndTheDebtorNotice() {
        loggedIn(1, 1);
        Activity turnover = open(TransActionActivity.class, new Intent());
        RecyclerView rows = turnover.findViewById(R.id.transaction_rcy_address_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        String shown = texts(turnover);
        for (String text : new String[]{"کارمزد سفارش - نقدی", "20,000 تومان", "۱۰ آذر ماه ۱۴۰۵", "18:40",
                "شماره سفارش: 104", "توضیحات: سفارش 104", "شماره پیگیری: 58231", "واریز - آنلاین"}) {
            assertTrue(text, shown.contains(text));
        }
        // A credit of -15000 comes with the debtor sentence. The empty-state layout is INVISIBLE,
        // hidden but still taking its space.
        assertTrue(shown.contains("میزان اعتبار شما : -15000 تومان است, شما به سیستم بدهکار هستید"));
        assertEquals(View.INVISIBLE, turnover.findViewById(R.id.transaction_lyt_no_address).getVisibility());
    }

    @Test
    public void noTransactionsShowTheEmptyStateAndZeroCredit() {
        loggedIn(2, 1);
        Activity turnover = open(TransActionActivity.class, new Intent());
        assertEquals(View.VISIBLE, turnover.findViewById(R.id.transaction_lyt_no_address).getVisibility());
        // The text must stop right after 0, so no debtor sentence follows a zero credit.
        assertTrue(texts(turnover).contains("میزان اعتبار شما : 0\n"));
    }
}
