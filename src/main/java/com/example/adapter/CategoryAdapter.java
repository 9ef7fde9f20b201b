/*
 * Binds a list of CategoryModel entries to a RecyclerView, one row per entry showing the category
 * name, its wallpaper total in parentheses and a thumbnail loaded with Picasso. Every position
 * reports the same view type, so onCreateViewHolder inflates the one row layout and
 * onBindViewHolder fills it straight from the list. The adapter keeps the caller's list rather
 * than a copy of it, so callers change that list and then call refreshData to redraw.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alluarjun.hdwallpapers.R;
import com.squareup.picasso.Picasso;
import com.example.model.CategoryModel;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {
    private ArrayList<CategoryModel> categories;
    private Context context;
    private final int viewType=1;

    public CategoryAdapter(Context context, ArrayList<CategoryModel> categories) {
        this.categories = categories;
        this.context = context;
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they stay tied to an item only while the list order doesn't
        // change.
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof CategoryViewHolder){
            ((CategoryViewHolder) viewHolder).title.setText(categories.get(position).getCategoryName());
            ((CategoryViewHolder) viewHolder).photoCount.setText("("+categories.get(position).getTotalWallpapers()+")");
            // Spaces in the URL become %20 so that names with spaces still load, and the
            // placeholder shows until the image arrives or if it fails.
            Picasso.with(context).load(categories.get(position).getImageUrl().replace(" ","%20")).placeholder(R.mipmap.placeholder).into(((CategoryViewHolder) viewHolder).thumbnail);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.allphotos_lsv_item, parent, false);
        return new CategoryViewHolder(v);
    }

    /**
     * Looks up the three views once per inflated row so that rebinding a recycled row skips
     * findViewById.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView title,photoCount;
        private CategoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.image_category);
            title = (TextView) itemView.findViewById(R.id.txt_allphotos_categty);
            photoCount = (TextView) itemView.findViewById(R.id.textView_totwall);
        }
    }
}
