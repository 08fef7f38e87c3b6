/*
 * Shows a list of image URLs as full-size pages. setItems replaces the list and refreshes every
 * row. Each holder is a bare ImageView that fills the list, and binding hands that item's URL to
 * Glide to load into the view.
 */
package app.jsbridge.ui;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-size page a URL for the image preview list: each item fills the list and shows its
 * image fitted inside it, loaded through Glide.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    private final List<String> items = new ArrayList<>();

    /**
     * The URLs are copied into this adapter's own list, so later changes to the caller's list show
     * only after setItems is called again; a null list throws on addAll.
     */
    public void setItems(List<String> urls) {
        items.clear();
        items.addAll(urls);
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT in both directions makes each item as large as the list itself.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        String url = items.get(position);
        holder.imageView.setTag(url);
        // Glide.with(view) ties the load to the view's lifecycle, and loading into a recycled view
        // replaces that view's earlier request.
        Glide.with(holder.imageView).load(url).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
