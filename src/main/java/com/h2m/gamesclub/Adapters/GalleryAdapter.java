package com.h2m.gamesclub.Adapters;

import android.content.Context;
import android.widget.TextView;

import com.h2m.gamesclub.Models.item_gallery;
import com.h2m.gamesclub.R;

import java.util.List;

/**
 * The image grid of a new game: the edit grid with room for all 4 images. The selection is what
 * the grid shows selected: none on a new grid, the picks and the camera photo after a shot.
 */
public class GalleryAdapter extends EditimagesGalleryAdapter {
    private List<item_gallery> items;

    public GalleryAdapter(Context context, List<item_gallery> items, DataTransferInterface dataTransferInterface, TextView done_action) {
        super(context, items, dataTransferInterface, done_action, 4);
        this.items = items;
        for (item_gallery item : items) {
            if (item.isSelected()) {
                pathList.add(item.getImagepath());
                nameList.add(item.getImagename());
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (items.get(position).isSelected()) {
            holder.icon_selected.setImageResource(R.drawable.ic_done);
        }
    }
}
