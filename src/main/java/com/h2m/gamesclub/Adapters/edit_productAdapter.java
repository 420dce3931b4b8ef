/*
 * Shows a product's images for editing, treating the first list item as the main image, and
 * changes them on the server. onBindViewHolder loads each image, hides the controls that must not
 * apply to a row and wires the row buttons through adapterListener. Each button posts a Volley
 * request through the shared Singleton queue. Only a success code from StringParser changes the
 * shared items list, which update_data then redraws. The add-photo button sits outside the list,
 * so every bind resets its visibility and listener from the current list size, capped at four
 * images.
 */
package com.h2m.gamesclub.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.h2m.gamesclub.Activities.EditimagesGalleryActivity;
import com.h2m.gamesclub.Models.item_game;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.DatabaseURL;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.StringParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class edit_productAdapter extends RecyclerView.Adapter<edit_productAdapter.ViewHolder> {
    private Context context;
    private List<item_game> items;
    /**
     * Button owned by the enclosing screen, not by any row; the adapter shows or hides it and
     * replaces its click listener on every bind.
     */
    private Button add_photo;
    /**
     * platform only picks the button colors in ViewHolder; product_value_id is sent when the main
     * image is deleted.
     */
    private String platform, product_value_id;


    /**
     * The list is stored by reference, so the removals and reorders made after a server success
     * also change the caller's list.
     */
    public edit_productAdapter(Context context, List<item_game> items, Button add_phtot, String product_value_id, String platform) {
        this.context = context;
        this.items = items;
        this.product_value_id = product_value_id;
        this.add_photo = add_phtot;
        this.platform = platform;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_product_edit, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The value is passed through DatabaseURL.getImageURL before loading; the placeholder
        // shows while loading and also when loading fails.
        final String product_image = items.get(position).getImageURL();
        Glide.with(context)
                .load(DatabaseURL.getImageURL(product_image))
                .crossFade()
                .placeholder(R.drawable.ic_image)
                .error(R.drawable.ic_image)
                .into(holder.product_image);

        // With one image the whole button row is hidden, so the only image can be neither deleted
        // nor set as main. With more images, row 0 keeps delete but loses set-main because it
        // already is the main image.
        if (items.size() == 1) {
            holder.linear.setVisibility(View.GONE);
        } else if (items.size() > 1) {
            if (position == 0) {
                holder.set_main_btn.setVisibility(View.GONE);
            }
        }

        // Four is the image cap: at four the add button disappears, and below four it shows again,
        // e.g. after a deletion drops the count from 4 to 3.
        if (items.size() == 4) {
            add_photo.setVisibility(View.GONE);
        } else {
            add_photo.setVisibility(View.VISIBLE);
        }

        adapterListener(holder, position);
    }

    /**
     * Listeners capture the bound position; every successful change calls notifyDataSetChanged,
     * which rebinds the rows so they pick up fresh positions.
     */
    private void adapterListener(final ViewHolder holder, final int position) {
        holder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deleting index 0 sends the id of the image at index 1, which becomes first once
                // index 0 is removed. With a single image nothing is sent, and the row is hidden
                // then anyway.
                if (position == 0) {
                    if (items.size() != 1) {
                        delete_main_image(String.valueOf(items.get(1).getGameID()), product_value_id);
                    }
                } else {
                    delete_other_image(position, String.valueOf(items.get(position).getGameID()));
                }
            }
        });

        holder.set_main_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument is the current main image's id, which set_as_main posts
                // under the product_value_id key.
                set_as_main(String.valueOf(items.get(position).getGameID()), String.valueOf(items.get(0).getGameID()));
            }
        });

        // Rebound on every row bind, so the last listener set wins. Each one reads items.size() at
        // click time, so the extra is the number of free slots, e.g. 4 - 1 = 3.
        add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EditimagesGalleryActivity.class);
                intent.putExtra(Constant.sizeOfarraylist, (4 - items.size()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the position makes each position its own view type, so a holder is only reused for
     * the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView product_image;
        private Button delete_btn, set_main_btn;
        private LinearLayout linear;

        public ViewHolder(View view) {
            super(view);
            product_image = (ImageView) view.findViewById(R.id.image_product);
            delete_btn = (Button) view.findViewById(R.id.delete);
            set_main_btn = (Button) view.findViewById(R.id.set_main);
            linear = (LinearLayout) view.findViewById(R.id.linear);

            // Rows on XPlatform get XColor buttons, and other platforms keep the layout's colors;
            // this is applied once per holder because the platform is fixed for the adapter.
            if (platform.equals(Constant.XPlatform)) {
                set_main_btn.setBackgroundColor(context.getResources().getColor(R.color.XColor));
                delete_btn.setBackgroundColor(context.getResources().getColor(R.color.XColor));
            }
        }
    }

    /**
     * Posts the second image's id and the product id. On a success code it removes index 0 locally
     * so the old second image becomes first; any other code is only logged.
     */
    private void delete_main_image(final String secon_image_id, final String product_value_id) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://gamesclub-backend.example/gamesclub/edit_main_image.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        if (StringParser.getCode(response).equals(Constant.VALUE_CODE_SUCCESS)) {
                            items.remove(0);
                            update_data(items);
                        } else {
                            Log.e("fail", response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("response", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id_of_second_img_in_list", secon_image_id);
                params.put("product_value_id", product_value_id);
                return params;
            }
        };
        // Volley delivers responses on the main thread, so the listeners can change items and
        // views directly.
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Only the image id is posted, under the same key the main-image deletion uses. On success the
     * entry at position_in_list is removed, and any other reply is ignored without a log.
     */
    private void delete_other_image(final int position_in_list, final String image_id) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://gamesclub-backend.example/gamesclub/edit_other_image.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        if (StringParser.getCode(response).equals(Constant.VALUE_CODE_SUCCESS)) {
                            items.remove(position_in_list);
                            update_data(items);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("response", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id_of_second_img_in_list", image_id);
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }


    /**
     * On success, moves the chosen entry to the front and keeps the rest in their order; a failure
     * code is only logged.
     */
    private void set_as_main(final String image_id, final String product_value_id) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://gamesclub-backend.example/gamesclub/update_main_image.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (StringParser.getCode(response).equals(Constant.VALUE_CODE_SUCCESS)) {
                            ArrayList<item_game> selectedImgModelsnew = new ArrayList<>();
                            // The first pass takes every entry with the matching id out of items
                            // into a side list, and the second pass puts them back at index 0.
                            // Example: [A,B,C] with C chosen becomes [A,B] plus [C], then [C,A,B].
                            for (Iterator<item_game> iter = items.iterator(); iter.hasNext(); ) {
                                item_game image = iter.next();
                                if (String.valueOf(image.getGameID()).equals(image_id)) {
                                    selectedImgModelsnew.add(0, image);
                                    iter.remove();
                                }
                            }
                            for (Iterator<item_game> iter = selectedImgModelsnew.iterator(); iter.hasNext(); ) {
                                item_game image = iter.next();
                                if (String.valueOf(image.getGameID()).equals(image_id)) {
                                    items.add(0, image);
                                }
                            }

                            update_data(items);

                        } else {
                            Log.e("fail", response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("response", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("image_id", image_id);
                params.put("product_value_id", product_value_id);
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * The callers pass the list already held, so the assignment changes nothing and
     * notifyDataSetChanged alone redraws every row.
     */
    public void update_data(List<item_game> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
