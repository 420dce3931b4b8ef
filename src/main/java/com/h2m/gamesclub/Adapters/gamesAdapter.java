/*
 * Lists games as cards and sends the user either to a game's detail screen or, through the
 * favorite icon, to a server toggle. onBindViewHolder fills each card from item_game and hands the
 * holder to adapterListener. There, a debounced card click packs the item into an Intent for
 * GameDetailsActivity. A favorite-icon click needs a stored user id before it posts the favorite
 * request. Favorite results are written back into the shared items list, so a later detail launch
 * carries the updated flag.
 */
package com.h2m.gamesclub.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.h2m.gamesclub.Activities.GameDetailsActivity;
import com.h2m.gamesclub.Activities.LoginActivity;
import com.h2m.gamesclub.Models.item_game;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.DatabaseURL;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.fonts;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class gamesAdapter extends RecyclerView.Adapter<gamesAdapter.ViewHolder> {
    private Context context;
    Activity activity;

    String platform;
    private List<item_game> items;

    /**
     * Time of the last accepted card click, from SystemClock.elapsedRealtime, shared by all cards.
     */
    private long mLastClickTime = 0;

    fonts font;

    /**
     * The context is cast to Activity, so it must be one; any other context throws
     * ClassCastException here.
     */
    public gamesAdapter(Context context, List<item_game> items, String platform) {
        this.context = context;
        this.items = items;
        this.activity = (Activity) context;
        this.platform = platform;
        this.font = new fonts(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_game, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final String gameImage = items.get(position).getImageURL();
        final int check_favorite = items.get(position).getCheckFavorite();
        int checkUsed = items.get(position).getGameUsedType();

        holder.gameName.setText(items.get(position).getGameName());
        // The price is shown as its number followed by " EGP", e.g. 250 becomes "250 EGP".
        holder.gamePrice.setText(String.valueOf(items.get(position).getGamePrice()) + " EGP");

        Glide.with(context)
                .load(DatabaseURL.getImageURL(gameImage))
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_image)
                .error(R.drawable.ic_image)
                .into(holder.gameImage);

        // There is no else branch, so an unflagged item keeps the layout's icon; a holder is only
        // reused for its own position (see getItemViewType), and the favorite click sets both icon
        // states itself.
        if (check_favorite == 1) {
            holder.favoriteIcon.setImageResource(R.drawable.favourite_selected);
        }

        // A GameUsedType of 1 shows "NEW"; any other value leaves the layout's text in place.
        if (checkUsed == 1) {
            holder.gameUsed.setText("NEW");
        }

        adapterListener(holder, position);
    }

    private void adapterListener(final ViewHolder holder, final int position) {
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks less than 1000 ms after the last accepted one, on any card, are dropped.
                // For example, a click accepted at 5000 makes one at 5600 ignored and one at 6000
                // accepted, so a double tap opens the details screen only once.
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    gameDetails(position);
                }
            }
        });
        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A stored user id equal to Constant.sharedDefault means no one is signed in, so
                // the login screen opens with a slide-up transition and no request is sent.
                if (sharedPreferences.get_user_id(context).equals(Constant.sharedDefault)) {
                    activity.startActivity(new Intent(context, LoginActivity.class));
                    activity.overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
                } else {
                    add_to_favorite(sharedPreferences.get_user_id(context), position, holder.favoriteIcon);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between positions.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView gameImage, favoriteIcon;
        private TextView gameName, gamePrice, gameUsed;
        CardView cardView;

        public ViewHolder(View view) {
            super(view);

            gameImage = (ImageView) view.findViewById(R.id.game_image);
            favoriteIcon = (ImageView) view.findViewById(R.id.favourite_image);
            gameName = (TextView) view.findViewById(R.id.gameName);
            gamePrice = (TextView) view.findViewById(R.id.gamePrice);
            gameUsed = (TextView) view.findViewById(R.id.gameUsed);
            cardView = (CardView) view.findViewById(R.id.card_view);


            // font is the adapter's field, reachable because ViewHolder is an inner class.
            gameName.setTypeface(font.app_font());
            gamePrice.setTypeface(font.price_font());
            gameUsed.setTypeface(font.app_font());
        }
    }

    /**
     * Whether the call adds or removes the favorite is left to the server, and the reply is
     * matched by substring. "delete_success" clears the flag and icon; "insert_success" without
     * either failure marker sets them; anything else changes nothing. A network error only shows a
     * toast.
     */
    private void add_to_favorite(final String user_id, final int position, final ImageView favorite_icon) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://gamesclub-backend.example/gamesclub/favorite_product.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        if (response.contains("delete_success")) {
                            items.get(position).setCheckFavorite(0);
                            favorite_icon.setImageResource(R.drawable.favourite_unselected);
                        } else if (!response.contains("delete_failed") && !response.contains("insert_failed")
                                && response.contains("insert_success")) {
                            items.get(position).setCheckFavorite(1);
                            favorite_icon.setImageResource(R.drawable.favourite_selected);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                // Read when Volley builds the request body, using whatever item is at that
                // position then.
                params.put("product_id", String.valueOf(items.get(position).getGameID()));
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Copies the item's fields into extras, including the favorite flag as last updated by
     * add_to_favorite, plus the adapter's platform.
     */
    private void gameDetails(int position) {
        Intent intent = new Intent(context, GameDetailsActivity.class);
        intent.putExtra(Constant.game_id, items.get(position).getGameID());
        intent.putExtra(Constant.game_name, items.get(position).getGameName());
        intent.putExtra(Constant.game_image, items.get(position).getImageURL());
        intent.putExtra(Constant.game_price, items.get(position).getGamePrice());
        intent.putExtra(Constant.usedType, items.get(position).getGameUsedType());
        intent.putExtra(Constant.checkFavorite, items.get(position).getCheckFavorite());
        intent.putExtra(Constant.platform, platform);

        context.startActivity(intent);
    }

}
