/*
 * Binds a list of Image entries to a grid. Each cell loads the small image URL through Glide into
 * its thumbnail and shows a text label under it. The label comes from the overridable label
 * method, so subclasses change the text while reusing the binding. The list passed in is kept by
 * reference, and its size is the item count.
 */
package com.zaldelin.catalogs.beauty.app.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldelin.catalogs.beauty.app.R;
import com.zaldelin.catalogs.beauty.app.gallery.model.Image;

import java.util.List;

/**
 * Grid of catalog covers: each cell shows the cover and the catalog number, and marks the current
 * catalog.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
    protected Context mContext;
    protected List<Image> images;

    public GalleryAdapter(Context context, List<Image> images) {
        mContext = context;
        this.images = images;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached (false), since
        // RecyclerView attaches holders itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_thumbnail, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Image image = images.get(position);
        // The Glide request is tied to mContext, the context given to the constructor, not to the
        // parent view's context.
        Glide.with(mContext).load(image.getSmall()).into(holder.thumbnail);
        holder.number.setText(label(image));
    }

    /** The words under a cell: the catalog number, marked when it is the current catalog. */
    protected String label(Image image) {
        // A name of "46" with current set gives "46 (текущий)"; with current unset it gives just
        // "46".
        return image.isCurrent() ? image.getName() + " (текущий)" : image.getName();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Holds the two child views, looked up once when the cell is created, so binding does not
     * search the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView number;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            number = view.findViewById(R.id.number);
        }
    }
}
