/*
 * Binds a user's booked games to cards showing image, name, price in EGP, new/used label and
 * accept state. Tapping a card opens GameDetailsActivity with the game's fields as extras. Tapping
 * the delete icon opens one of two dialogs, chosen by accept state. Both end in cancelBooking,
 * which removes the row only when the server replies "success". The items list is shared with the
 * caller and is changed in place on removal.
 */
package com.h2m.gamesclub.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.ViewHolder> {

    /**
     * Created in the adapter constructor before any ViewHolder exists; the holder constructor
     * reads it to set typefaces.
     */
    fonts font;
    private List<item_game> items;
    private Context context;
    /**
     * One timestamp for all cards, so a tap on any card within 1000 ms of the last accepted tap is
     * ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Cast from the constructor's context, so this adapter must be built with an Activity or the
     * cast throws ClassCastException.
     */
    Activity activity;

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        private ImageView gameImage , deleteIcon;
        private TextView gameName,gamePrice,gameUsed,acceptType;

        /**
         * Looks up the row views once per holder and applies the outer adapter's fonts, which is
         * why font must be set first.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            gameImage =(ImageView) itemView.findViewById(R.id.game_image);
            deleteIcon =(ImageView) itemView.findViewById(R.id.delete_product);
            gameName=(TextView) itemView.findViewById(R.id.gameName);
            gamePrice=(TextView) itemView.findViewById(R.id.gamePrice);
            gameUsed=(TextView) itemView.findViewById(R.id.gameUsed);
            acceptType=(TextView) itemView.findViewById(R.id.acceptType);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

            gameName.setTypeface(font.app_font());
            gamePrice.setTypeface(font.price_font());
            gameUsed.setTypeface(font.app_font());
            acceptType.setTypeface(font.app_font());
        }
    }

    public BookingAdapter(Context context, List<item_game> items) {
        this.context = context;
        this.items = items;
        // The cast is immediate, so passing a non-Activity context fails here rather than later.
        this.activity = (Activity) context;
        font = new fonts(context);

    }

    @Override
    public BookingAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // parent is attached later by RecyclerView, so false is passed for attachToRoot.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_booking, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int position) {
        String gameImage = items.get(position).getImageURL();
        // Must be non-null, since equals is called on it below.
        String acceptType = items.get(position).getAccept_id();
        int checkUsed =items.get(position).getGameUsedType();

        holder.gameName.setText(items.get(position).getGameName());
        // The price int is shown followed by " EGP", for example 350 becomes "350 EGP".
        holder.gamePrice.setText(String.valueOf(items.get(position).getGamePrice())+" EGP");
        Glide.with(context)
                .load(DatabaseURL.getImageURL(gameImage))
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_image)
                .error(R.drawable.ic_image)
                .into(holder.gameImage);

        // Only Constant.Accept and Constant.Ignore change the label; any other value leaves the
        // layout's text and colour.
        if (acceptType.equals(Constant.Accept)){
            holder.acceptType.setText(R.string.accept);
            holder.acceptType.setTextColor(context.getResources().getColor(R.color.XColor));
        }else if (acceptType.equals(Constant.Ignore)){
            holder.acceptType.setText(R.string.not_accept);
            holder.acceptType.setTextColor(context.getResources().getColor(R.color.red));
        }

        // A used type of 1 is labelled "New"; for any other value the label keeps its layout text.
        if (checkUsed ==1){
            holder.gameUsed.setText("New");
        }

        // Listeners are set on every bind with this position fixed in; since the view type equals
        // the position, a holder is only rebound to the same position.
        adapterListener(holder,position);

    }

    private void adapterListener(final ViewHolder holder, final int position) {
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce with elapsedRealtime: a tap at 5000 ms is accepted, a tap at 5600 ms
                // gives 600 < 1000 and is dropped, a tap at 6100 ms is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                // Stored only when the tap is accepted, so dropped taps do not extend the 1000 ms
                // window.
                mLastClickTime = SystemClock.elapsedRealtime();
                gameDetails(position);
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An accepted booking needs a written reason (AlertDialogCancel); any other state
                // gets a plain yes/no confirm (AlertDialogFun).
                if (items.get(position).getAccept_id().equals(Constant.Accept)){
                    AlertDialogCancel(position);
                }else {
                    AlertDialogFun(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the position gives every row its own view type, so holders are never shared
     * between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void gameDetails(int Position) {
        Intent intent = new Intent(context, GameDetailsActivity.class);
        intent.putExtra(Constant.game_id, items.get(Position).getGameID());
        intent.putExtra(Constant.game_name, items.get(Position).getGameName());
        intent.putExtra(Constant.game_image, items.get(Position).getImageURL());
        intent.putExtra(Constant.game_price, items.get(Position).getGamePrice());
        intent.putExtra(Constant.usedType, items.get(Position).getGameUsedType());
        // The details screen always gets checkFavorite as "1" and the platform as a String, not an
        // int.
        intent.putExtra(Constant.checkFavorite, "1");
        intent.putExtra(Constant.platform, String.valueOf(items.get(Position).getPlatform()));
        context.startActivity(intent);
    }

    /**
     * Plain confirm dialog: "Delete" sends the cancel request at once, "No" just dismisses.
     */
    public void AlertDialogFun(final int position) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Confirm Delete...");
        alertDialogBuilder.setMessage("Are you sure You want to delete it ?");
        alertDialogBuilder.setIcon(R.drawable.ic_delete);

        alertDialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancelBooking(position);
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Accepted-booking dialog with a text field for a reason. An empty reason only shows a toast
     * and sends nothing.
     */
    public void AlertDialogCancel(final int position){

        // A null parent is passed because the view is added to the dialog through setView.
        View subView = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);
        final EditText subEditText = (EditText) subView.findViewById(R.id.dialogEditText);

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.cancel_transaction);
        builder.setView(subView);
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String cancel_info = subEditText.getText().toString();
                if (cancel_info.isEmpty()){
                    Toast.makeText(context, R.string.canceling_report, Toast.LENGTH_LONG).show();
                }else {
                    // The typed reason only decides whether to send; it is not part of the request
                    // parameters.
                    cancelBooking(position);
                }
            }
        });
        builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    //Cancel Booking
    private void cancelBooking(final int position) {
        // Posts game_id and user_id to cancelBooking.php. Only the exact reply "success" removes
        // the row; any other reply leaves the list unchanged.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/gamesclub/cancelBooking.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response",response);
                        if (response.equals("success")){
                            items.remove(position);
                            // notifyItemRemoved animates the removal, and notifyItemRangeChanged
                            // rebinds the rows below it. For example, removing index 1 of 4
                            // rebinds from index 1 for items.size(), now 3. This is needed because
                            // each listener keeps the position it was bound with.
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, items.size());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a toast is shown on a network or server error; the row stays.
                        Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Read when Volley builds the request body, so it uses whatever item is at this
                // position at that moment.
                params.put("game_id", String.valueOf(items.get(position).getGameID()));
                params.put("user_id", sharedPreferences.get_user_id(context));
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }
}
