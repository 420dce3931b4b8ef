package com.h2m.gamesclub.Adapters;

import android.content.Context;
import android.widget.TextView;

import com.h2m.gamesclub.Models.item_gallery;

import java.util.List;

/**
 * The image grid of a new game: the edit grid with room for all 4 images. The selection is what
 * the grid shows selected: none on a new grid, the picks and the camera photo after a shot.
 */
public class GalleryAdapter extends EditimagesGalleryAdapter {

    public GalleryAdapter(Context context, List<item_gallery> items, DataTransferInterface dataTransferInterface, TextView done_action) {
        super(context, items, dataTransferInterface, done_action, 4);
        for (item_gallery item : items) {
            if (item.isSelected()) {
                pathList.add(item.getImagepath());
                nameList.add(item.getImagename());
            }
        }
    }
}
