/*
 * Shows wallpaper items as a two-column grid of square tiles with a title, a Picasso-loaded image
 * and a favourite toggle kept in DatabaseHelper under the "fav" argument. The constructor sets the
 * shared tile size in AppConfig.columnWidth and starts loading an interstitial ad. Tapping a tile
 * goes through showAdAndOpen, which counts clicks in the static AppConfig.adClickCount and on
 * every adFrequency-th click shows the ad first if it is ready. openSlideshow then copies the list
 * into AppConfig.imageList and starts SlideImageActivity with the tapped index.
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

import com.mibera.wallpaper.SlideImageActivity;
import com.alluarjun.hdwallpapers.R;
import com.squareup.picasso.Picasso;
import com.example.model.WallpaperItem;
import com.example.util.AppConfig;
import com.example.util.DatabaseHelper;
import com.example.util.NetworkUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class LatestAdapter extends RecyclerView.Adapter {
    private ArrayList<WallpaperItem> items;
    private Context context;
    private InterstitialAd interstitialAd;
    private NetworkUtil screenHelper;
    private DatabaseHelper favourites;
    private final int typeItem=1,typeAd=0;

    public LatestAdapter(Context context, final ArrayList<WallpaperItem> items) {
        this.items = items;
        this.context = context;
        favourites = new DatabaseHelper(context);
        // Loading begins at construction so that an ad may be ready by the time the click count
        // reaches a multiple of adFrequency.
        loadInterstitialAd();
        screenHelper = new NetworkUtil(context);
        // two square columns separated by 3dp gaps
        float pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        // For example, a 1080px screen at density 3 gives a pad of 9px and a tile side of (1080 −
        // 27) / 2 = 526 after the int cast.
        AppConfig.columnWidth = (int) ((screenHelper.getScreenWidth() - (3 * pad)) / 2);
    }
    /**
     * Builds a new InterstitialAd and requests an ad for it. It runs at construction and again
     * after each close so that an ad is loading for the next turn.
     */
    private void loadInterstitialAd(){
        interstitialAd= new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_intertestial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
    // shows an interstitial on every adFrequency-th click before opening the slideshow
    private void showAdAndOpen(final int pos){
        // The counter is static in AppConfig, so it carries on across adapter instances. With an
        // adFrequency of 3, clicks 1 and 2 open directly and click 3 tries the ad.
        AppConfig.adClickCount++;
        if(AppConfig.adClickCount % AppConfig.adFrequency == 0) {
            // If the ad hasn't finished loading, the click opens the slideshow at once instead of
            // waiting.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Reloads before opening, so the next qualifying click has a fresh ad
                        // loading. The slideshow opens only after the ad is dismissed.
                        loadInterstitialAd();
                        openSlideshow(pos);
                        super.onAdClosed();
                    }
                });
            }
            else
                openSlideshow(pos);
        }
        else
            openSlideshow(pos);
    }
    private void openSlideshow(int pos){
        // Clears first so no entries from an earlier list remain. The activity gets only the index
        // into AppConfig.imageList.
        AppConfig.imageList.clear();
        AppConfig.imageList.addAll(items);
        Intent intent = new Intent(context, SlideImageActivity.class);
        intent.putExtra("POSITION_ID", pos);
        context.startActivity(intent);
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
        // Passes the same "fav" argument that addFavourite uses when saving, so the lookup and the
        // insert name the same label.
        if (favourites.getWallpapersById(items.get(position).getId(),"fav").size() == 0)
            icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_ind));
        else
            icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_ind_active));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof LatestViewHolder) {
            // Run on every bind because holders are recycled, so a reused tile would otherwise
            // show the previous item's favourite state.
            setFavouriteIcon(position,((LatestViewHolder) viewHolder).favouriteIcon);
            ((LatestViewHolder) viewHolder).thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((LatestViewHolder) viewHolder).thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.columnWidth, AppConfig.columnWidth));
            ((LatestViewHolder) viewHolder).viewsText.setText(items.get(position).getTitle());
            Picasso.with(context).load(items.get(position).getUrl().replace(" ", "%20")).placeholder(R.mipmap.placeholder).into(((LatestViewHolder) viewHolder).thumbnail);
            ((LatestViewHolder) viewHolder).favouriteIcon.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    String id = items.get(position).getId();
                    // The state is fetched again at click time rather than taken from the icon
                    // currently shown.
                    ArrayList<WallpaperItem> savedFav=favourites.getWallpapersById(id,"fav");
                    // When nothing is stored, the item is added and the icon turns active. When
                    // the first stored row has this id, it is removed and the icon resets. Any
                    // other result leaves things unchanged.
                    if(savedFav.size()==0){
                        addFavourite(position);
                        ((LatestViewHolder) viewHolder).favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_ind_active));
                    }
                    else if(savedFav.get(0).getId().equals(id)){
                        removeFavourite(position);
                        ((LatestViewHolder) viewHolder).favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_ind));
                    }
                }
            });
            ((LatestViewHolder) viewHolder).thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every thumbnail tap counts toward the ad frequency, whichever item is
                    // tapped.
                    showAdAndOpen(position);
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
                .inflate(R.layout.latest_grid_item, parent, false);
        return new LatestViewHolder(v);
    }

    public void removeFavourite(int pos) {
        // Removes by id alone, with no "fav" argument, unlike addWallpaper and getWallpapersById.
        favourites.removeWallpaperFavourite(items.get(pos).getId());
        Toast.makeText(context, context.getResources().getString(R.string.removed_fav), Toast.LENGTH_SHORT).show();
    }

    public void addFavourite(int pos) {
        favourites.addWallpaper(items.get(pos),"fav");
        Toast.makeText(context, context.getResources().getString(R.string.added_fav), Toast.LENGTH_SHORT).show();
    }

    /**
     * True only when pos equals the list size, one past the last valid index.
     */
    public boolean isEndPosition(int pos) {
        return pos == items.size();
    }


    private class LatestViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail,favouriteIcon;
        private TextView viewsText;


        private LatestViewHolder(View itemView) {
            super(itemView);
            // The thumbnail is looked up under R.id.item in the latest_grid_item layout.
            thumbnail = (ImageView) itemView.findViewById(R.id.item);
            viewsText = (TextView) itemView.findViewById(R.id.textView_totviews);
            favouriteIcon = (ImageView) itemView.findViewById(R.id.imageView_favourite);
        }
    }
}
