/*
 * Shows GIF items as a two-column grid of square tiles, each with a title, a Picasso-loaded image
 * and a favourite toggle stored through DatabaseHelper. The constructor works out the tile side
 * from the screen width and stores it in the static AppConfig.columnWidth, which every bind reads.
 * Binding asks the favourites store whether the item is saved in order to pick the icon. Tapping
 * the icon adds or removes the item and swaps the icon. Tapping the image copies the whole list
 * into AppConfig.gifItems and opens SlideImageActivityGIF at that index.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibera.wallpaper.SlideImageActivityGIF;
import com.alluarjun.hdwallpapers.R;
import com.squareup.picasso.Picasso;
import com.example.model.GifItem;
import com.example.util.AppConfig;
import com.example.util.DatabaseHelper;
import com.example.util.NetworkUtil;

import java.util.ArrayList;

public class GifAdapter extends RecyclerView.Adapter {
    private ArrayList<GifItem> items;
    private Context context;
    private NetworkUtil screenHelper;
    /**
     * Only typeItem is ever returned by getItemViewType.
     */
    private final int typeItem=1,typeAd=0;
    private DatabaseHelper favourites;


    public GifAdapter(Context context, final ArrayList<GifItem> items) {
        this.items = items;
        this.context = context;
        favourites = new DatabaseHelper(context);
        screenHelper = new NetworkUtil(context);
        // two square columns separated by 3dp gaps
        float pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        // Three gaps of 3dp, at the left, the middle and the right, are taken off before halving.
        // On a 1080px-wide screen at density 3, pad is 9px, giving (1080 − 27) / 2 = 526.5, which
        // is cut to 526.
        AppConfig.columnWidth = (int) ((screenHelper.getScreenWidth() - (3 * pad)) / 2);
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setFavouriteIcon(final int position, ImageView icon) {
        // An empty lookup result means the item isn't saved as a favourite, so the plain icon is
        // shown.
        if (favourites.getGifFavouriteById(items.get(position).getId()).size() == 0)
            icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_ind));
        else
            icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_ind_active));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof GifViewHolder) {
            // Set on every bind because holders are recycled, so a reused tile would otherwise
            // keep the previous item's icon.
            setFavouriteIcon(position,((GifViewHolder) viewHolder).favouriteIcon);
            ((GifViewHolder) viewHolder).imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((GifViewHolder) viewHolder).imageView.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.columnWidth, AppConfig.columnWidth));
            ((GifViewHolder) viewHolder).viewsText.setText(items.get(position).getTitle());
            // Spaces become %20 so the URL still loads. The image fills the square set just above,
            // cropped by CENTER_CROP.
            Picasso.with(context).load(items.get(position).getUrl().replace(" ", "%20")).placeholder(R.mipmap.placeholder).into(((GifViewHolder) viewHolder).imageView);
            ((GifViewHolder) viewHolder).favouriteIcon.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The favourite state is read again from the database at click time rather
                    // than from what the icon shows.
                    String id = items.get(position).getId();
                    ArrayList<GifItem> savedFav=favourites.getGifFavouriteById(id);
                    // When nothing is stored, the item is added and the icon turns active. When
                    // the first stored row has the same id, it is removed. Otherwise nothing
                    // changes.
                    if(savedFav.size()==0){
                        addFavourite(position);
                        ((GifViewHolder) viewHolder).favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_ind_active));
                    }
                    else if(savedFav.get(0).getId().equals(id)){
                        removeFavourite(position);
                        ((GifViewHolder) viewHolder).favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_ind));
                    }
                }
            });
            ((GifViewHolder) viewHolder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list reaches the slideshow through static state: it is cleared first so
                    // that entries from an earlier list don't remain, and only the index goes in
                    // the intent.
                    AppConfig.gifItems.clear();
                    AppConfig.gifItems.addAll(items);
                    Intent intent = new Intent(context, SlideImageActivityGIF.class);
                    intent.putExtra("POSITION_ID", position);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return typeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_gif, parent, false);
        return new GifViewHolder(v);
    }

    /**
     * Writes to the database and shows a toast. The icon is swapped by the click handler, not
     * here.
     */
    public void removeFavourite(int pos) {
        favourites.removeGifFavourite(items.get(pos).getId());
        Toast.makeText(context, context.getResources().getString(R.string.removed_fav), Toast.LENGTH_SHORT).show();
    }

    public void addFavourite(int pos) {
        favourites.addGifFavourite(items.get(pos));
        Toast.makeText(context, context.getResources().getString(R.string.added_fav), Toast.LENGTH_SHORT).show();
    }

    /**
     * True only for the index one past the last item, since valid positions run from 0 to size −
     * 1.
     */
    public boolean isEndPosition(int pos) {
        return pos == items.size();
    }


    private class GifViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView,favouriteIcon;
        private TextView viewsText;


        private GifViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView_gifitem);
            viewsText = (TextView) itemView.findViewById(R.id.textView_totviews);
            favouriteIcon = (ImageView) itemView.findViewById(R.id.imageView_favourite);
        }
    }
}
