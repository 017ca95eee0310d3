/*
 * Feeds a RecyclerView one row per order, from a list it holds by reference. The holder looks up
 * four text views and sets their light typeface once per inflated row, so onBindViewHolder only
 * has to write text from the order at each position. getItemCount reads the list size on every
 * call, so any change to the list needs the matching notify call before the view sees it.
 */
package ir.galrarix.nazif.pro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.model.OrdersListModel;
import ir.galrarix.nazif.pro.pub.App;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyViewHolder> {
    private List<OrdersListModel> orderList;

    /**
     * Lookups and typeface set-up run only here, once per inflated row; recycled rows keep them,
     * and binding just replaces the text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView order_list_viewer_orderId;
        public TextView viewer_name, viewer_date_time, viewer_address;
        public MyViewHolder(View view) {
            super(view);
            viewer_name = view.findViewById(R.id.order_list_viewer_name);
            viewer_date_time = view.findViewById(R.id.order_list_viewer_date_time);
            viewer_address = view.findViewById(R.id.order_list_viewer_address);
            order_list_viewer_orderId = view.findViewById(R.id.order_list_viewer_orderId);

            order_list_viewer_orderId.setTypeface(App.ISans_Light);
            viewer_name.setTypeface(App.ISans_Light);
            viewer_date_time.setTypeface(App.ISans_Light);
            viewer_address.setTypeface(App.ISans_Light);
        }
    }
    public OrderListAdapter(List<OrdersListModel> orderList) {
        this.orderList = orderList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView attaches the row itself, so attachToRoot is false; the parent is still
        // passed so the row's layout parameters are built for it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        OrdersListModel model = orderList.get(position);
        holder.order_list_viewer_orderId.setText("شماره سفارش: " + model.getOrder_id());
        holder.viewer_date_time.setText(model.getOrder_date() + " - " + model.getOrder_time());
        holder.viewer_name.setText(model.getOrder_name());
        holder.viewer_address.setText(model.getOrder_address());
    }
    @Override
    public int getItemCount() { return orderList.size(); }
}
