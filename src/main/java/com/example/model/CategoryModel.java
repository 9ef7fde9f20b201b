/*
 * Holds one category's id, name, full and thumbnail image addresses and wallpaper count. The
 * fields are set only by the constructor, and the getters hand them back unchanged. DatabaseHelper
 * builds these from cached rows.
 */
package com.example.model;

/**
 * Category record as the server lists it; the total is kept as text.
 */
public class CategoryModel {
    private String cid, name, image, imageThumb, totalWallpapers;

    public CategoryModel(String cid, String name, String image, String imageThumb, String totalWallpapers) {
        this.cid = cid;
        this.name = name;
        this.image = image;
        this.imageThumb = imageThumb;
        this.totalWallpapers = totalWallpapers;
    }

    public String getCategoryId() {
        return cid;
    }

    public String getCategoryName() {
        return name;
    }

    public String getImageUrl() {
        return image;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    /**
     * Returned as the stored text, for example "2", so callers compare it as a string or parse it
     * themselves.
     */
    public String getTotalWallpapers() {
        return totalWallpapers;
    }
}
