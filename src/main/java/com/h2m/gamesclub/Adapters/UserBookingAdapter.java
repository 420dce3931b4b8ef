/*
 * Shows each booking request on one of the owner's games with the requester's contact details and,
 * for unanswered requests, accept and ignore buttons. A button POSTs the book and game ids to the
 * matching endpoint. On a success reply the row's accept_id is updated in place and just that row
 * is rebound, which hides its buttons and shows the new status. The isBooked flag is shared by all
 * rows: once any accept succeeds, further accepts in this adapter are refused locally.
 */
package com.h2m.gamesclub.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.h2m.gamesclub.Models.item_user;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.DatabaseURL;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.fonts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The booking requests on one of the user's games. Only one request can be accepted.
 */
public class UserBookingAdapter extends RecyclerView.Adapter<UserBookingAdapter.ViewHolder> {
    private Context context;
    private List<item_user> items;
    /**
     * platform only selects the accept button colour; gameID is sent with every answer.
     */
    private int platform, gameID;
    /**
     * Starts from the caller's value and becomes true after a successful accept; nothing here sets
     * it back to false.
     */
    private Boolean isBooked;
    fonts font;

    public UserBookingAdapter(Context context, List<item_user> items, int platform, int gameID, Boolean isBooked) {
        this.context = context;
        this.items = items;
        this.platform = platform;
        this.gameID = gameID;
        this.isBooked = isBooked;
        this.font = new fonts(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_user_booking, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        item_user item = items.get(position);
        holder.userName.setText(item.getName());
        holder.userMobile.setText(item.getPhone());
        holder.userAddress.setText(item.getAddress());
        // The literal text null is shown as an empty line rather than printed.
        holder.bookInfo.setText(item.getInfo().equals("null") ? "" : item.getInfo());

        // accept_id is an int but the status constants are strings, so it is converted before
        // comparing; Constant.Accept and Constant.Ignore must therefore hold numeric text, which
        // answerBooking also relies on with parseInt.
        String acceptType = String.valueOf(item.getAccept_id());
        // Only an Unseen request gets the action buttons; an answered one shows just its status.
        holder.linearAction.setVisibility(acceptType.equals(Constant.Unseen) ? View.VISIBLE : View.GONE);
        if (acceptType.equals(Constant.Accept)) {
            holder.acceptType.setText(R.string.accept);
            holder.acceptType.setTextColor(context.getResources().getColor(R.color.XColor));
        } else if (acceptType.equals(Constant.Ignore)) {
            holder.acceptType.setText(R.string.not_accept);
            holder.acceptType.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            // Any other value, including Unseen, leaves the status blank; it is cleared explicitly
            // because recycled holders keep their old text.
            holder.acceptType.setText("");
        }
        // A platform value of 2 picks XColor; every other value picks PSLight.
        holder.acceptBtn.setBackgroundColor(context.getResources().getColor(platform == 2 ? R.color.XColor : R.color.PSLight));

        holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only accept is guarded by isBooked; ignore can still be sent for any open
                // request.
                if (isBooked) {
                    Toast.makeText(context, R.string.booked_up, Toast.LENGTH_LONG).show();
                } else {
                    answerBooking(DatabaseURL.AcceptBooking, position, Constant.Accept);
                }
            }
        });
        holder.ignoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerBooking(DatabaseURL.ignoreBooking, position, Constant.Ignore);
            }
        });
    }

    /**
     * Any reply other than success, or a network error, leaves the row and isBooked unchanged with
     * nothing shown to the owner.
     */
    private void answerBooking(String url, final int position, final String accept_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        if (response.equals("success")) {
                            // The local model is updated instead of reloading, so the row reflects
                            // the answer immediately.
                            items.get(position).setAccept_id(Integer.parseInt(accept_id));
                            if (accept_id.equals(Constant.Accept)) {
                                isBooked = true;
                            }
                            notifyItemChanged(position);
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
                // Both ids are read when Volley builds the request body.
                params.put("book_id", String.valueOf(items.get(position).getBook_id()));
                params.put("game_id", String.valueOf(gameID));
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView userName, userMobile, userAddress, bookInfo, acceptType;
        Button acceptBtn, ignoreBtn;
        LinearLayout linearAction;

        public ViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R.id.user_name);
            userMobile = (TextView) view.findViewById(R.id.mobile);
            userAddress = (TextView) view.findViewById(R.id.address);
            bookInfo = (TextView) view.findViewById(R.id.bookInfo);
            acceptType = (TextView) view.findViewById(R.id.acceptType);
            acceptBtn = (Button) view.findViewById(R.id.acceptBtn);
            ignoreBtn = (Button) view.findViewById(R.id.ignoreBtn);
            linearAction = (LinearLayout) view.findViewById(R.id.linearAction);

            userName.setTypeface(font.app_font());
            acceptType.setTypeface(font.app_font());
        }
    }
}
