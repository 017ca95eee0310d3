package ir.galrarix.nazif.pro.UI;

/**
 * The contractor's finished orders: OrderListActivity's list of the same orders_list.php answer,
 * keeping only the ones it leaves out. A tap opens the order with every button locked.
 */
public class HistoryActivity extends OrderListActivity {

    public HistoryActivity() {
        stat = 1;
    }

    @Override
    protected boolean isListed(int status) {
        return status >= 4;
    }
}
