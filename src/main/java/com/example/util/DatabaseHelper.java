/*
 * Keeps wallpapers, favourite GIFs and categories in one SQLite file at schema version 1.
 * Wallpaper and category rows are keyed by their id together with a tag, so one record can sit in
 * several lists at once. Their writes go through save, which updates in place or appends. Every
 * read sorts by rowid and builds fresh model objects from each row, closing the cursor before it
 * returns. GIF favourites have a single key and are replaced on conflict.
 */
package com.example.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.model.CategoryModel;
import com.example.model.GifItem;
import com.example.model.WallpaperItem;

import java.util.ArrayList;

/**
 * Local store: wallpapers under a tag (fav for favourites, latest and catlist for the offline
 * caches), favourite GIFs, and the cached categories.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Table names are used both in the CREATE statements and in every query, so renaming one here
     * renames it everywhere.
     */
    private static final String WALLPAPERS = "wallpapers", GIFS = "gif_favourites", CATEGORIES = "categories";

    /**
     * Opens wallpapers.db at version 1 with the default cursor factory, and the tables are created
     * by onCreate on first use.
     */
    public DatabaseHelper(Context context) {
        super(context, "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key (id, tag) lets the same wallpaper be a favourite under fav and also a
        // cached entry under latest without either row replacing the other.
        db.execSQL("CREATE TABLE " + WALLPAPERS + " (id TEXT, tag TEXT, category TEXT, thumbnail TEXT, url TEXT,"
                + " views TEXT, title TEXT, PRIMARY KEY (id, tag))");
        // GIF favourites carry no tag, so the id alone is the key and a GIF can be stored only
        // once.
        db.execSQL("CREATE TABLE " + GIFS + " (id TEXT PRIMARY KEY, url TEXT, title TEXT)");
        // Categories use the same (id, tag) scheme as wallpapers, keyed on cid.
        db.execSQL("CREATE TABLE " + CATEGORIES + " (cid TEXT, tag TEXT, name TEXT, image TEXT, image_thumb TEXT,"
                + " total TEXT, PRIMARY KEY (cid, tag))");
    }

    /**
     * Does nothing, so raising the version passed to the constructor would leave the existing
     * tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Updates the row with the same key in place, so it keeps its place in the stored order, or
     * adds it at the end.
     */
    private void save(String table, ContentValues values, String key, String id, String tag) {
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed. Zero means no row has this id and tag yet, so
        // insert appends one. Because update keeps the rowid, a refreshed entry stays where it
        // first appeared in rowid order.
        if (db.update(table, values, key + " = ? AND tag = ?", new String[]{id, tag}) == 0)
            db.insert(table, null, values);
    }

    /**
     * Writes every column, so a second call with the same id and tag overwrites the stored fields,
     * including views and title.
     */
    public void addWallpaper(WallpaperItem item, String tag) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("tag", tag);
        values.put("category", item.getCategory());
        values.put("thumbnail", item.getThumbnail());
        values.put("url", item.getUrl());
        values.put("views", item.getViews());
        values.put("title", item.getTitle());
        save(WALLPAPERS, values, "id", item.getId(), tag);
    }

    private ArrayList<WallpaperItem> wallpapers(String where, String... args) {
        ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();
        // A null column list selects every column, and ordering by ascending rowid returns rows in
        // the order they were first inserted.
        Cursor cursor = getReadableDatabase().query(WALLPAPERS, null, where, args, null, null, "rowid");
        while (cursor.moveToNext()) {
            items.add(new WallpaperItem(cursor.getString(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("thumbnail")),
                    cursor.getString(cursor.getColumnIndex("url")),
                    cursor.getString(cursor.getColumnIndex("views")),
                    cursor.getString(cursor.getColumnIndex("title"))));
        }
        cursor.close();
        return items;
    }

    /**
     * Returns an empty list when this id is not stored under this tag, so a size check tells
     * whether it is, for example, a favourite.
     */
    public ArrayList<WallpaperItem> getWallpapersById(String id, String tag) {
        return wallpapers("id = ? AND tag = ?", id, tag);
    }

    public ArrayList<WallpaperItem> getCachedWallpapers(String tag) {
        return wallpapers("tag = ?", tag);
    }

    /**
     * Returns the rows of one category under one tag, for example category "2" with tag catlist,
     * in insertion order.
     */
    public ArrayList<WallpaperItem> loadItems(String categoryId, String tag) {
        return wallpapers("category = ? AND tag = ?", categoryId, tag);
    }

    /**
     * Deletes only the fav row, so copies of the same wallpaper cached under other tags remain.
     */
    public void removeWallpaperFavourite(String id) {
        getWritableDatabase().delete(WALLPAPERS, "id = ? AND tag = ?", new String[]{id, "fav"});
    }

    /**
     * Stores the view count, which the wallpaper keeps in its title, on every row of that id.
     */
    public void updateViewCount(String id, String views) {
        ContentValues values = new ContentValues();
        values.put("title", views);
        // Writes the count into the title column and leaves the views column as it was. An id with
        // no stored rows changes nothing, and no row is added.
        getWritableDatabase().update(WALLPAPERS, values, "id = ?", new String[]{id});
    }

    public void addGifFavourite(GifItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("url", item.getUrl());
        values.put("title", item.getTitle());
        // CONFLICT_REPLACE on the id key makes a second add replace the existing favourite rather
        // than fail, so one row remains. The replacing row is inserted anew and gets a fresh
        // rowid.
        getWritableDatabase().insertWithOnConflict(GIFS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Mirrors the wallpaper read: ascending rowid order, one new GifItem per row, and the cursor
     * closed before returning.
     */
    private ArrayList<GifItem> gifs(String where, String... args) {
        ArrayList<GifItem> items = new ArrayList<GifItem>();
        Cursor cursor = getReadableDatabase().query(GIFS, null, where, args, null, null, "rowid");
        while (cursor.moveToNext()) {
            items.add(new GifItem(cursor.getString(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("url")),
                    cursor.getString(cursor.getColumnIndex("title"))));
        }
        cursor.close();
        return items;
    }

    public ArrayList<GifItem> getGifFavouriteById(String id) {
        return gifs("id = ?", id);
    }

    public ArrayList<GifItem> getFavouriteGifs() {
        // A null selection with no arguments returns every favourite GIF.
        return gifs(null);
    }

    public void removeGifFavourite(String id) {
        getWritableDatabase().delete(GIFS, "id = ?", new String[]{id});
    }

    /**
     * Stores the view count, which the GIF keeps in its title, on its favourite row.
     */
    public void logView(String id, String views) {
        ContentValues values = new ContentValues();
        values.put("title", views);
        // Only an existing favourite row changes, so the count of a GIF that is not a favourite is
        // not stored by this call.
        getWritableDatabase().update(GIFS, values, "id = ?", new String[]{id});
    }

    public void cache(CategoryModel category, String tag) {
        ContentValues values = new ContentValues();
        values.put("cid", category.getCategoryId());
        values.put("tag", tag);
        values.put("name", category.getCategoryName());
        values.put("image", category.getImageUrl());
        values.put("image_thumb", category.getImageThumb());
        values.put("total", category.getTotalWallpapers());
        save(CATEGORIES, values, "cid", category.getCategoryId(), tag);
    }

    public ArrayList<CategoryModel> getCachedCategories(String tag) {
        ArrayList<CategoryModel> categories = new ArrayList<CategoryModel>();
        // Uses the same rowid ordering as the wallpaper reads, so categories come back in the
        // order they were first cached under that tag.
        Cursor cursor = getReadableDatabase().query(CATEGORIES, null, "tag = ?", new String[]{tag}, null, null, "rowid");
        while (cursor.moveToNext()) {
            categories.add(new CategoryModel(cursor.getString(cursor.getColumnIndex("cid")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("image")),
                    cursor.getString(cursor.getColumnIndex("image_thumb")),
                    cursor.getString(cursor.getColumnIndex("total"))));
        }
        cursor.close();
        return categories;
    }
}
