/*
 * Binds the owner's games into cards showing name, price, new or used state, request count and a
 * cover image loaded through Glide. Tapping a card opens UserBookingActivity for that game,
 * passing its id and platform. A one-second guard shared across all cards drops repeated taps.
 */
package com.h2m.gamesclub.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.h2m.gamesclub.Activities.UserBookingActivity;
import com.h2m.gamesclub.Models.item_game;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.DatabaseURL;
import com.h2m.gamesclub.Utilities.fonts;

import java.util.List;

/**
 * The user's own games with their booking requests count. A tap lists the requests.
 */
public class UserGamesAdapter extends RecyclerView.Adapter<UserGamesAdapter.ViewHolder> {
    private Context context;
    private List<item_game> items;
    /**
     * Shared by every card, so a tap on any card blocks taps on all cards for the next second; the
     * start value 0 lets the first tap through.
     */
    private long mLastClickTime = 0;
    fonts font;

    public UserGamesAdapter(Context context, List<item_game> items) {
        this.context = context;
        this.items = items;
        this.font = new fonts(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_user_game, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.gameName.setText(items.get(position).getGameName());
        // The price is shown as a plain number with EGP appended, so 300 becomes 300 EGP.
        holder.gamePrice.setText(String.valueOf(items.get(position).getGamePrice()) + " EGP");
        // Used type 1 is labelled NEW and every other value Used.
        holder.gameUsed.setText(items.get(position).getGameUsedType() == 1 ? "NEW" : "Used");
        // The count is joined to the localised requests word, so 3 gives 3 followed by that
        // string.
        holder.countBooking.setText(items.get(position).getCountBooking() + " " + context.getString(R.string.requests));

        // The stored path is turned into a full URL by DatabaseURL.getImageURL; the same icon
        // serves as placeholder and error image, and ALL caches both the source and the resized
        // image on disk.
        Glide.with(context)
                .load(DatabaseURL.getImageURL(items.get(position).getImageURL()))
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_image)
                .error(R.drawable.ic_image)
                .into(holder.gameImage);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps less than 1000 ms after the last accepted one are ignored: with a tap
                // accepted at 5000 ms, one at 5600 ms is dropped and one at 6000 ms opens the
                // screen.
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent(context, UserBookingActivity.class);
                    // The booking screen receives the game id and platform under the Constant
                    // keys.
                    intent.putExtra(Constant.game_id, items.get(position).getGameID());
                    intent.putExtra(Constant.platform, items.get(position).getPlatform());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView gameImage;
        private TextView gameName, gamePrice, gameUsed, countBooking;
        CardView cardView;

        public ViewHolder(View view) {
            super(view);
            gameImage = (ImageView) view.findViewById(R.id.game_image);
            gameName = (TextView) view.findViewById(R.id.gameName);
            gamePrice = (TextView) view.findViewById(R.id.gamePrice);
            gameUsed = (TextView) view.findViewById(R.id.gameUsed);
            countBooking = (TextView) view.findViewById(R.id.countBooking);
            cardView = (CardView) view.findViewById(R.id.card_view);

            gameName.setTypeface(font.app_font());
            gamePrice.setTypeface(font.price_font());
            gameUsed.setTypeface(font.app_font());
            countBooking.setTypeface(font.app_font());
        }
    }
}
