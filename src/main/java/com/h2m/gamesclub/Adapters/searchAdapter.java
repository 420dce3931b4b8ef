/*
 * Lists saved searches as tappable rows. Each row shows the query in the app font, and a tap opens
 * SearchResultActivity with that search's platform and query as extras under the Constant keys, so
 * the results screen runs the same search again.
 */
package com.h2m.gamesclub.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h2m.gamesclub.Activities.SearchResultActivity;
import com.h2m.gamesclub.Models.items_search;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.fonts;

import java.util.ArrayList;

public class searchAdapter extends RecyclerView.Adapter<searchAdapter.ViewHolder> {
    private Context context;
    private ArrayList<items_search> items;
    /**
     * Built once in the constructor and read by every ViewHolder, so it must be set before any
     * holder is created.
     */
    fonts font;

    public searchAdapter(Context context, ArrayList<items_search> items) {
        this.context = context;
        this.items = items;
        this.font = new fonts(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_search, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.query.setText(items.get(position).getQuery());
        // The listener captures the position given at bind time and reads items by that index when
        // tapped; a row rebound to another position gets a new listener.
        holder.query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchResultActivity.class);
                intent.putExtra(Constant.platform, items.get(position).getPlatform());
                intent.putExtra(Constant.query, items.get(position).getQuery());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView query;

        public ViewHolder(View view) {
            super(view);
            query = (TextView) view.findViewById(R.id.search_query);
            query.setTypeface(font.app_font());
        }
    }
}
