/*
 * Binds review cards (reviewer name, star rating, feedback) from a list of item_rating, and the
 * same layout serves two modes chosen by the mode string. In Part mode each card is forced to a
 * fixed width so the cards fit a horizontal strip; any other mode keeps the layout's own width.
 */
package com.h2m.gamesclub.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.h2m.gamesclub.Models.item_rating;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.fonts;

import java.util.List;

/**
 * Reviews of a seller: a horizontal strip of cards (mode Part) or the full list (mode All).
 */
public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ViewHolder> {
    private Context context;
    private List<item_rating> items;
    private String mode;
    fonts font;

    public ReviewsAdapter(Context context, List<item_rating> items, String mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.font = new fonts(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_review, parent, false);
        if (mode.equals(Constant.Part)) {
            // 250 dp converted to pixels by screen density: on a 2.0 density screen the card is
            // 500 px wide, and the cast truncates, so 2.625 gives 656.
            v.getLayoutParams().width = (int) (250 * context.getResources().getDisplayMetrics().density);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.userName.setText(items.get(position).getName());
        holder.ratingBar.setRating(items.get(position).getRate());
        holder.feedback.setText(items.get(position).getFeedback());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView userName, feedback;
        RatingBar ratingBar;

        public ViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R.id.user_name);
            feedback = (TextView) view.findViewById(R.id.feedback);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            // Fonts come from the adapter's single fonts instance, created once in the constructor
            // rather than per card.
            userName.setTypeface(font.title_font());
            feedback.setTypeface(font.app_font());
        }
    }
}
