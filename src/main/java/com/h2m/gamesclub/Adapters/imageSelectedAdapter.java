/*
 * Shows a row of image cards for one product, one card per item_gallery entry, and sends each tap
 * either to an image editor or back to the gallery. An entry whose image ID is 0 is the add card:
 * it shows "+" and loads its path as is. Entries with a non-zero ID show their 1-based position
 * and load through DatabaseURL.getImageURL. Tapping the add card discards the current selection,
 * asking the server to delete it first when the list holds more than that one card, then opens
 * GalleryActivity; tapping any other card opens EditImageActivity.
 */
package com.h2m.gamesclub.Adapters;

import android.content.Context;
import android.content.Intent;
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
import com.h2m.gamesclub.Activities.EditImageActivity;
import com.h2m.gamesclub.Activities.GalleryActivity;
import com.h2m.gamesclub.Models.item_gallery;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.DatabaseURL;
import com.h2m.gamesclub.Utilities.Singleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class imageSelectedAdapter extends RecyclerView.Adapter<imageSelectedAdapter.ViewHolder>
{
    /**
     * The caller's list itself is held, not a copy, so the clear() calls below also empty the list
     * the caller holds.
     */
    private List<item_gallery> imagesList;
    private Context context;
    /**
     * Static, so each construction of the adapter replaces the value for every instance. It is
     * sent both as an EditImageActivity extra and as the delete request's form field.
     */
    static String product_values_id;

    public imageSelectedAdapter(Context context, List<item_gallery> imagesList, String product_values_id) {
        this.imagesList = imagesList;
        this.context = context;
        imageSelectedAdapter.product_values_id = product_values_id;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_selected_images, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        item_gallery item = imagesList.get(position);

        String image_path = item.getImagepath();
        int image_id = item.getImageID();

        // The image ID decides both how the card is drawn and, on the next line, which click
        // handler it gets.
        setImage(holder,image_path,image_id,position);

        // A listener is set on every bind because holders are reused, so each bind replaces the
        // click target left by the previous position.
        if (image_id==0) adapterListener(holder,position); else imageListner(holder,position);
    }

    private void adapterListener(final ViewHolder holder, final int position) {
        holder.cardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // The ID is read again at click time instead of being captured at bind time, so
                // the choice follows the entry's current ID.
                if (imagesList.get(position).getImageID()==0)
                    cameraListner(holder,position);
                else
                    imageListner(holder,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView order;
        CardView cardView;
        ImageView selectedImg;

        public ViewHolder(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.selectedImgCard);
            selectedImg = (ImageView) view.findViewById(R.id.selectedImgView);
            order = (TextView) view.findViewById(R.id.order);
        }
    }
    //=================set image======================
    private void setImage(ViewHolder holder, String url, int id ,int position)
    {
        // Both branches decode at 200 by 200 and center-crop; only the ID-0 branch hands the path
        // to Glide unchanged.
        if (id==0)
        {
            holder.order.setText("+");
            Glide.with(context).load(url)
                    .override(200, 200)
                    .centerCrop()
                    .into(holder.selectedImg);
        }
        else
        {
            // The label is 1-based, so the entry at position 0 shows "1" and the entry at position
            // 2 shows "3".
            holder.order.setText(String.valueOf(position+1));
            Glide.with(context).load(DatabaseURL.getImageURL(url))
                    .override(200, 200)
                    .centerCrop()
                    .into(holder.selectedImg);
        }
    }
    //==================image listener====================
    private void imageListner(ViewHolder holder, final int position) {
        holder.cardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EditImageActivity.class);
                intent.putExtra(Constant.Key_product_values_id,product_values_id);
                intent.putExtra("position",position);
                intent.putExtra("imgPath",imagesList.get(position).getImagepath());
                intent.putExtra("imgID",imagesList.get(position).getImageID());
                // With three or more entries this extra carries the ID of the entry right after
                // the tapped one; with fewer entries it carries 0.
                if(imagesList.size()>=3)
                    intent.putExtra("id_of_second_img_in_list",imagesList.get(position+1).getImageID());
                else
                    intent.putExtra("id_of_second_img_in_list",0);
                context.startActivity(intent);
            }
        });
    }
    //==========================delete image if user selected again=============
    private void cameraListner(ViewHolder holder, final int position) {
        // With a single entry there is nothing to delete on the server, so the list is cleared
        // locally at once. Otherwise the gallery opens only after the server confirms the delete.
        if (imagesList.size()!=1)
            deleteSelectedImages();
        else
        {
            imagesList.clear();
            Intent intent = new Intent(context, GalleryActivity.class);
            context.startActivity(intent);
        }
    }
    private void deleteSelectedImages() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://gamesclub.example/gamesclub/delete_everything.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("responsee", response);
                        // Only the exact body "success" clears the list and opens the gallery; any
                        // other body is logged and changes nothing.
                        if (response.equals("success"))
                        {
                            imagesList.clear();
                            context.startActivity(new Intent(context, GalleryActivity.class));
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("response", error.toString());
                        // On a network or server error the list is kept and a connection-failure
                        // toast is shown.
                        Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_LONG).show();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // The product ID is sent under the form field name product_value_id.
                params.put("product_value_id", String.valueOf(product_values_id));
                return params;
            }
        };

        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }
}
