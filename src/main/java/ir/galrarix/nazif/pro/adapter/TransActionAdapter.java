/*
 * Renders one row per transaction in a RecyclerView from a list held by reference. The static
 * holder looks up thirteen text views once per inflated row. onBindViewHolder then sets the light
 * typeface on all thirteen and writes text into nine of them, turning the stored Gregorian date
 * into Jalali text through HelperCalendar.g2j and appending a currency word to each amount.
 */
package ir.galrarix.nazif.pro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.helper.HelperCalendar;
import ir.galrarix.nazif.pro.model.TransActionModel;
import ir.galrarix.nazif.pro.pub.App;

import java.util.List;

public class TransActionAdapter extends RecyclerView.Adapter<TransActionAdapter.MyViewHolder> {
    private List<TransActionModel> transactionList;

    /**
     * Static, so it keeps no reference to the adapter; it only caches the view lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView viewer_type,viewer_price,viewer_bedehkar,viewer_bestankar,a,b,
                transaction_viewer_clock,transaction_viewer_clockt,
                transaction_viewer_date,transaction_viewer_datet,order_Id,comment,pey_num;

        public MyViewHolder(View view) {
            super(view);
            viewer_type = view.findViewById(R.id.transaction_viewer_type);
            viewer_price = view.findViewById(R.id.transaction_viewer_price);
            viewer_bedehkar = view.findViewById(R.id.transaction_viewer_bedehkar);
            viewer_bestankar = view.findViewById(R.id.transaction_viewer_bestankar);
            a = view.findViewById(R.id.transaction_viewer_a);
            b = view.findViewById(R.id.transaction_viewer_b);
            transaction_viewer_clock = view.findViewById(R.id.transaction_viewer_clock);
            transaction_viewer_clockt = view.findViewById(R.id.transaction_viewer_clockt);
            transaction_viewer_date = view.findViewById(R.id.transaction_viewer_date);
            transaction_viewer_datet = view.findViewById(R.id.transaction_viewer_datet);
            order_Id = view.findViewById(R.id.order_Id);
            comment = view.findViewById(R.id.comment);
            pey_num = view.findViewById(R.id.pey_num);

        }
    }
    public TransActionAdapter(List<TransActionModel> transactionList) {
        this.transactionList = transactionList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction_list_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
            TransActionModel model = transactionList.get(position);

        // Typefaces are set here on each bind, so every row gets them whether it was newly
        // inflated or recycled.
        holder.viewer_type.setTypeface(App.ISans_Light);
        holder.viewer_price.setTypeface(App.ISans_Light);
        holder.a.setTypeface(App.ISans_Light);
        holder.b.setTypeface(App.ISans_Light);
        holder.transaction_viewer_clock.setTypeface(App.ISans_Light);
        holder.transaction_viewer_clockt.setTypeface(App.ISans_Light);
        holder.transaction_viewer_date.setTypeface(App.ISans_Light);
        holder.transaction_viewer_datet.setTypeface(App.ISans_Light);
        holder.order_Id.setTypeface(App.ISans_Light);
        holder.viewer_bestankar.setTypeface(App.ISans_Light);
        holder.viewer_bedehkar.setTypeface(App.ISans_Light);
        holder.comment.setTypeface(App.ISans_Light);
        holder.pey_num.setTypeface(App.ISans_Light);


        // Type and payment type share one view, e.g. "T - P". Four views get only a typeface above
        // and no text in this method, so they keep whatever text they already hold.
        holder.viewer_type.setText(model.getType() + " - " +model.getPay_type());
        // Amounts are shown as the model returns them plus a Persian currency word, with no digit
        // grouping or digit conversion.
        holder.viewer_price.setText(model.getPrice() + " تومان");
        holder.viewer_bedehkar.setText(model.getBedehkar() + " تومان");
        holder.viewer_bestankar.setText(model.getBestankar() + " تومان");
        // transaction_date must be yyyy-MM-dd; g2j parses it and returns day, month name and year
        // in Persian digits. An unparsable date becomes epoch 0 before conversion, so the row
        // shows a fixed date instead of failing.
        holder.transaction_viewer_date.setText(HelperCalendar.g2j(model.transaction_date));
        // The time is shown exactly as stored, with no conversion.
        holder.transaction_viewer_clock.setText(model.transaction_time);
        holder.order_Id.setText("شماره سفارش: " + model.getOrder_id());
        holder.comment.setText("توضیحات: " + model.getComment());
        holder.pey_num.setText("شماره پیگیری: " + model.getPeygiri_num());
    }
    @Override
    public int getItemCount() { return transactionList.size(); }
}
