/*
 * Image grid for a new game, built entirely by EditimagesGalleryAdapter; this subclass only
 * forwards its arguments and fixes the final constructor argument at 4.
 */
package com.h2m.gamesclub.Adapters;

import android.content.Context;
import android.widget.TextView;

import com.h2m.gamesclub.Models.item_gallery;

import java.util.List;

/**
 * The image grid of a new game: the edit grid with room for all 4 images.
 */
public class GalleryAdapter extends EditimagesGalleryAdapter {

    public GalleryAdapter(Context context, List<item_gallery> items, DataTransferInterface dataTransferInterface, TextView done_action) {
        super(context, items, dataTransferInterface, done_action, 4);
    }
}
