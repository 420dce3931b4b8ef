/*
 * Plain holder for one gallery image: a name, a path, a numeric ID and a selection flag. The flag
 * always starts false and changes only through setSelected.
 */
package com.h2m.gamesclub.Models;

public class item_gallery {
    public item_gallery(String imagename, String imagepath,int imageID) {
        this.imagename = imagename;
        this.imagepath = imagepath;
        this.imageID=imageID;
        isSelected = false;
    }

    /**
     * Leaves imageID at the int default 0 until setImageID is called, so callers cannot tell this
     * case from an explicit ID of 0.
     */
    public item_gallery(String imagename, String imagepath) {
        this.imagename = imagename;
        this.imagepath = imagepath;
        isSelected = false;
    }

    String imagepath;
    String imagename;
    boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getImagepath() {
        return imagepath;
    }

    public String getImagename() {
        return imagename;
    }

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    int imageID;

}
