/*
 * Holds one GIF entry's id, image URL and title. Only the title can change after construction.
 */
package com.example.model;

public class GifItem {
    private String  id,url,title;

    public GifItem(String id,String url,String title){
        this.id=id;
        this.url=url;
        this.title=title;
    }

    public String getId(){
        return id;
    }
    public void setTitle(String title){this.title=title;}

    public String getUrl(){return url;}

    public String getTitle(){
        return title;
    }
}
