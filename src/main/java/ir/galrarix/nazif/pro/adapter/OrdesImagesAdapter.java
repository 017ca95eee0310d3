/*
 * Shows one image per row in a RecyclerView, from a list held by reference: each holder finds a
 * single ImageView, and each bind hands that item's URL to Glide to load into it.
 */
package ir.galrarix.nazif.pro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.model.OrderImagesModel;
import ir.galrarix.nazif.pro.pub.App;

import java.util.List;

public class OrdesImagesAdapter extends RecyclerView.Adapter<OrdesImagesAdapter.MyViewHolder> {
    private List<OrderImagesModel> imagesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.order_image_img);
        }
    }
    public OrdesImagesAdapter(List<OrderImagesModel> imagesList) {
        this.imagesList = imagesList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_images_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        OrderImagesModel model = imagesList.get(position);
        // Glide ties the request to the ImageView, so when a recycled row is bound again its
        // earlier load is replaced rather than racing the new one; the image arrives
        // asynchronously.
        Glide.with(App.context).load(model.getImage_url()).into(holder.img);
    }
    @Override
    public int getItemCount() { return imagesList.size(); }
}
