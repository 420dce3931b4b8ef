/*
 * Loads the user's favorite games for the platform in Constant.PSPlatform and lists them in a
 * RecyclerView through gamesAdapter. onCreateView checks connectivity first. Only when that check
 * passes does it show the progress frame, build the list and adapter, and call getGames; otherwise
 * it shows the connection-failure text. getGames posts the platform and the stored user ID. On
 * reply it hides the progress frame and then either fills data_list and attaches the adapter, or
 * reveals txtInfo. The list it fills is the same one the adapter was built with.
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

public class Fragment_PSFavorite extends Fragment {

    private List<item_game> data_list ;
    LinearLayoutManager LayoutManager;
    RecyclerView recyclerView;
    private gamesAdapter adapter;
    FrameLayout ProgressFrame;
    TextView txtInfo;
    /**
     * Parsing scratch fields, overwritten on every response rather than kept per request.
     */
    JSONObject jsonObj = null;
    JSONArray list = null;
    JSONObject jsonObject = null;


    public Fragment_PSFavorite() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        ProgressFrame = (FrameLayout) rootView.findViewById(R.id.progress_frame);
        txtInfo = (TextView) rootView.findViewById(R.id.txtInfo);

        fonts font = new fonts(getContext());
        txtInfo.setTypeface(font.title_font());

        // The check is passed 1000. When it fails, no request is made and recyclerView, data_list
        // and adapter stay null.
        if (internetConnection.internetConnectionAvailable(1000))
        {
            ProgressFrame.setVisibility(View.VISIBLE);
            LayoutManager = new LinearLayoutManager(getContext());
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
            recyclerView.setLayoutManager(LayoutManager);
            data_list = new ArrayList<>();
            // The adapter is built here but attached only in the response handler, after every row
            // has been added.
            adapter = new gamesAdapter(getContext(), data_list,Constant.PSPlatform);

            getGames();
        }
        else
        {
            txtInfo.setText(R.string.connection_failed);
            txtInfo.setVisibility(View.VISIBLE);
        }
        return rootView;
    }


    private void getGames()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://gamesclub.example/gamesclub/get_favorites.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The progress frame is hidden before the body is examined, so it goes
                        // away on every successful reply, whatever its content.
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response", response);

                        // The body "nofound" means there are no favorites. It reveals txtInfo
                        // without changing its text.
                        if (!response.equals("nofound"))
                        {
                            try
                            {
                                jsonObj = new JSONObject(response);
                                list = jsonObj.getJSONArray("result");

                                for (int x = 0; x < list.length(); x++)
                                {
                                    jsonObject = list.optJSONObject(x);
                                    int id = jsonObject.getInt("id");
                                    String image_url = jsonObject.getString("image_url");
                                    String name = jsonObject.getString("name");
                                    int price = jsonObject.getInt("price");
                                    int used_type_id = jsonObject.getInt("used_type_id");

                                    // Every favorite is built with 1 as the last constructor
                                    // argument, whatever the server sent.
                                    item_game items = new item_game(id, name, image_url, price,used_type_id,1);
                                    data_list.add(items);
                                }
                                // Because the adapter is attached only after the loop, a
                                // JSONException on any row leaves no adapter attached. Then
                                // nothing is shown, not even the rows parsed before the error.
                                recyclerView.setAdapter(adapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            txtInfo.setVisibility(View.VISIBLE);
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the "nofound" case, a failure replaces txtInfo's text with the
                        // connection-failure message before showing it.
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response", error.toString());
                        txtInfo.setText(R.string.connection_failed);
                        txtInfo.setVisibility(View.VISIBLE);
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("platform", Constant.PSPlatform);
                // The user ID is read from sharedPreferences when Volley builds the request body,
                // not when getGames is called.
                params.put("user_id", sharedPreferences.get_user_id(getContext()));
                return params;
            }
        };

        Singleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

}
