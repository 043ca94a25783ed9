/*
 * Feeds a RecyclerView with one thumbnail per picked Image. setData swaps the backing list and
 * asks for a full redraw. onCreateViewHolder inflates one item layout per row, and
 * onBindViewHolder has Picasso load that row's image file into it, scaled to fill the view and
 * cropped to its center.
 */
package usm.app.hrms.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nguyenhoanglam.imagepicker.model.Image;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import usm.app.hrms.R;

/**
 * Thumbnails of the images picked for a wall post.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts as an empty list, so the adapter shows no rows before the first setData call. setData
     * keeps a reference to the caller's list, not a copy, so later changes to that list appear
     * only after another notify call.
     */
    private ArrayList<Image> images = new ArrayList<>();

    public ImageAdapter(Context context) {
        this.context = context;
    }

    // Shows the given list in place of the current one.
    public void setData(ArrayList<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself; inflating
        // against parent still applies the item's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.image_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Picasso.with(context)
                .load(new File(images.get(position).getPath()))
                .fit()
                .centerCrop()
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // A null list passed to setData counts as zero rows instead of throwing here.
        return images == null ? 0 : images.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image_item);
        }
    }
}
