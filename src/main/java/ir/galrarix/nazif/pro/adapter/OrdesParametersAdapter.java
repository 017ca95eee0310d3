/*
 * Lists parameter names in a RecyclerView, one text row per entry of a list held by reference. The
 * holder finds the name view and sets the light typeface once when the row is inflated, so each
 * bind only writes the name at that position.
 */
package ir.galrarix.nazif.pro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.model.OrderParametersModel;
import ir.galrarix.nazif.pro.pub.App;

import java.util.List;

public class OrdesParametersAdapter extends RecyclerView.Adapter<OrdesParametersAdapter.MyViewHolder> {
    private List<OrderParametersModel> paramsList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView viewer_name;
        public MyViewHolder(View view) {
            super(view);
            viewer_name = view.findViewById(R.id.order_parameters_viewer_name);
            viewer_name.setTypeface(App.ISans_Light);
        }
    }
    public OrdesParametersAdapter(List<OrderParametersModel> paramsList) {
        this.paramsList = paramsList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_parameters_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        OrderParametersModel model = paramsList.get(position);
        holder.viewer_name.setText(model.getParam_name());
    }
    @Override
    public int getItemCount() { return paramsList.size(); }
}
