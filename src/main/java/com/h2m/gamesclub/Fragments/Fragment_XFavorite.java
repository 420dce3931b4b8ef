/*
 * Shows the signed-in user's favourite games for the platform in Constant.XPlatform. onCreateView
 * checks connectivity first. When offline it only shows the connection message and sends no
 * request. When online it shows the progress frame, prepares an empty list and adapter, and calls
 * getGames, which POSTs the platform and user id through the shared Singleton request queue. The
 * response listener fills data_list from the JSON and only then attaches the adapter, so the rows
 * appear in one step.
 */
package com.h2m.gamesclub.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.h2m.gamesclub.Adapters.gamesAdapter;
import com.h2m.gamesclub.Models.item_game;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.fonts;
import com.h2m.gamesclub.Utilities.internetConnection;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_XFavorite extends Fragment {

    FrameLayout ProgressFrame;
    RecyclerView recyclerView;
    LinearLayoutManager LayoutManager;
    private gamesAdapter adapter;
    private List<item_game> data_list;
    /**
     * Parse scratch: onResponse overwrites these on every response, and only onResponse reads
     * them.
     */
    JSONObject jsonObj = null;
    JSONArray list = null;
    JSONObject jsonObject = null;
    TextView txtInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        ProgressFrame = (FrameLayout) rootView.findViewById(R.id.progress_frame);
        txtInfo=(TextView)rootView.findViewById(R.id.txtInfo);
        fonts font=new fonts(getContext());
        txtInfo.setTypeface(font.title_font());
        // On the offline path recyclerView, data_list and adapter stay null and getGames is never
        // called.
        if (!internetConnection.internetConnectionAvailable(1000)) {
            txtInfo.setText(R.string.connection_failed);
            txtInfo.setVisibility(View.VISIBLE);
        } else {
            ProgressFrame.setVisibility(View.VISIBLE);
            LayoutManager = new LinearLayoutManager(getContext());
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
            recyclerView.setLayoutManager(LayoutManager);
            data_list = new ArrayList<>();
            // The adapter wraps data_list itself, so rows appended later are what it shows; it is
            // attached in onResponse, not here.
            adapter = new gamesAdapter(getContext(), data_list, Constant.XPlatform);
            getGames();
        }
        return rootView;
    }

    private void getGames() {
        String url = "https://api.example/gamesclub/get_favorites.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response", response);
                        // The server answers with the plain text "nofound" when there are no
                        // favourites; txtInfo then shows its layout text, since setText runs only
                        // on the offline and error paths.
                        if (!response.equals("nofound")) {
                            try {
                                jsonObj = new JSONObject(response);
                                list = jsonObj.getJSONArray("result");
                                for (int x = 0; x < list.length(); x++) {
                                    jsonObject = list.optJSONObject(x);
                                    // getInt and getString throw JSONException on a missing or
                                    // mistyped key, which ends the loop before the adapter is
                                    // attached; rows already added stay in data_list.
                                    int id = jsonObject.getInt("id");
                                    String image_url =
                                            jsonObject.getString("image_url");
                                    String name = jsonObject.getString("name");
                                    int price = jsonObject.getInt("price");
                                    int used_type_id = jsonObject.getInt("used_type_id");
                                    // The last constructor argument is the constant 1 here, where
                                    // the games screen passes the server's "check" value.
                                    item_game items = new item_game(id,
                                            name, image_url, price, used_type_id, 1);
                                    data_list.add(items);
                                }
                                recyclerView.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else
                            txtInfo.setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the spinner is hidden and txtInfo says the connection failed.
                ProgressFrame.setVisibility(View.GONE);
                Log.d("response", error.toString());
                txtInfo.setText(R.string.connection_failed);
                txtInfo.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so getContext() and the
                // stored user id are read at send time.
                Map<String, String> params = new HashMap<>();
                params.put("platform", Constant.XPlatform);
                params.put("user_id", sharedPreferences.get_user_id(getContext()));
                return params;
            }
        };
        Singleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }
}
