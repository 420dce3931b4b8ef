/*
 * Supplies a pager with one ImageView per game image. Each page is built on demand from items by
 * position and filled by Glide from the server URL made out of the item's image path. The view
 * itself is handed back as the page's key, which is why isViewFromObject can compare by identity
 * and destroyItem can remove it directly.
 */
package com.h2m.gamesclub.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.h2m.gamesclub.Models.item_game;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.DatabaseURL;

import java.util.List;

/**
 * The game's images, one page each.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<item_game> items;

    public ViewPagerAdapter(Context context, List<item_game> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The full URL comes from DatabaseURL.getImageURL; the same icon shows while loading and
        // when the load fails, so a page is never left blank.
        Glide.with(context)
                .load(DatabaseURL.getImageURL(items.get(position).getImageURL()))
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_image)
                .error(R.drawable.ic_image)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
