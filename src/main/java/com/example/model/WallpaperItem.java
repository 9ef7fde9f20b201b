/*
 * Holds one wallpaper entry as strings: id, category, thumbnail, url, views and title. The
 * constructor sets every field and only the title has a setter. LatestAdapter shows the title and
 * loads getUrl rather than getThumbnail.
 */
package com.example.model;

public class WallpaperItem {
    private String  id,category,thumbnail,url,views,title;

    public WallpaperItem(String id, String category, String thumbnail, String url, String views,String title) {
        this.id = id;
        this.category = category;
        this.thumbnail = thumbnail;
        this.url = url;
        this.views = views;
        this.title = title;
    }

    public String getId(){
        return id;
    }
    public void setTitle(String title){this.title=title;}

    public String getCategory(){
        return category;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public String getViews() {
        return views;
    }

    public String getTitle() {
        return title;
    }
}
