/*
 * Shows a paged list of games that match a search query and platform passed in the starting
 * intent. onCreate styles the toolbar and reads the extras. When a connection is available, it
 * wires a RecyclerView to a shared list and requests the first page; scrolling near the end asks
 * getGames for further pages. Each successful response appends parsed rows to that list and
 * refreshes the adapter, while failures and empty results are reported in txtInfo. Toolbar must
 * run before the connectivity check because it finds txtInfo and sets context, and later steps use
 * both.
 */
package com.h2m.gamesclub.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.h2m.gamesclub.Adapters.gamesAdapter;
import com.h2m.gamesclub.EndlessRecycleView.EndlessRecyclerViewScrollListener;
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

public class SearchResultActivity extends AppCompatActivity {
    Context context;

    private List<item_game> data_list;

    RecyclerView recyclerView;
    LinearLayoutManager LayoutManager;
    private gamesAdapter adapter;

    TextView txtInfo;
    FrameLayout ProgressFrame;
    Toolbar toolbar;
    fonts font;
    String query, platform;

    JSONObject jsonObj = null;
    JSONArray list = null;
    JSONObject jsonObject = null;
    /**
     * Only read for the first request. Later pages come from the scroll listener's own counter, so
     * this value is never advanced as pages load.
     */
    private static int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        Toolbar();
        // BundleResult colors the toolbar, so it has to follow Toolbar, which assigns the toolbar
        // field.
        BundleResult();

        ProgressFrame = (FrameLayout) findViewById(R.id.progress_frame);
        // When offline, no list, adapter or request is set up, so only the failure message is
        // shown.
        if (!internetConnection.internetConnectionAvailable(1000)) {
            txtInfo.setText(R.string.connection_failed);
            txtInfo.setVisibility(View.VISIBLE);
        } else {
            ProgressFrame.setVisibility(View.VISIBLE);
            LayoutManager = new LinearLayoutManager(this);
            recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
            recyclerView.setLayoutManager(LayoutManager);
            // The adapter keeps this same list instance, so later responses just add to it and
            // call notifyDataSetChanged instead of building a new adapter.
            data_list = new ArrayList<>();
            adapter = new gamesAdapter(this, data_list, platform);
            recyclerView.setAdapter(adapter);
            EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(LayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // The listener's page value is offset by one before the request, so a listener
                    // page of 1 requests server page 2, following the initial request for page 1.
                    getGames(page + 1);
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
            getGames(page);

        }
    }

    private void BundleResult() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            query = bundle.getString(Constant.query);
            platform = bundle.getString(Constant.platform);
            // Any platform value other than Constant.XPlatform falls back to the PS toolbar color.
            if (platform.equals(Constant.XPlatform)) {
                XPlatform();
            } else {
                PSPlatform();
            }
        }
    }

    private void Toolbar() {
        context = SearchResultActivity.this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        txtInfo = findViewById(R.id.txtInfo);
        toolbar_title.setText(R.string.toolbar_search_result);
        font = new fonts(context);
        toolbar_title.setTypeface(font.toolbar_font());
        txtInfo.setTypeface(font.title_font());
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void PSPlatform() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.PSLight));
    }

    private void XPlatform() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.XColor));
    }

    /**
     * The parameter shadows the static page field, so getParams sends whichever page the caller
     * passed.
     */
    private void getGames(int page) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://gamesclub-api.example/gamesclub/search.php"
                ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is hidden on every response, including later pages, although
                        // it is only shown before the first request.
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response", response);
                        // The server answers with the plain text "nofound" instead of JSON when
                        // nothing matches.
                        if (!response.equals("nofound")) {
                            try {
                                jsonObj = new JSONObject(response);
                                list = jsonObj.getJSONArray("result");
                                // Rows are appended after those from earlier pages, so results
                                // accumulate across pages in arrival order.
                                for (int x = 0; x < list.length(); x++) {
                                    jsonObject = list.optJSONObject(x);
                                    int id = jsonObject.getInt("id");
                                    String image_url = jsonObject.getString("image_url");
                                    String name = jsonObject.getString("name");
                                    int price = jsonObject.getInt("price");
                                    int used_type_id = jsonObject.getInt("used_type_id");
                                    int check = jsonObject.getInt("check");
                                    item_game items = new item_game(id, name, image_url, price, used_type_id, check);
                                    data_list.add(items);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A "nofound" answer to a later page leaves the loaded results on
                            // screen; the message appears only when no page has produced any rows.
                            if (data_list.isEmpty()) {
                                txtInfo.setText(R.string.no_result);
                                txtInfo.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or server error shows the connection-failed message, even
                        // when earlier pages are already listed.
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response",error.toString());
                        txtInfo.setText(R.string.connection_failed);
                        txtInfo.setVisibility(View.VISIBLE);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", String.valueOf(page));
                params.put("platform", platform);
                params.put("game_name", query);
                params.put("user_id", sharedPreferences.get_user_id(context));
                return params;
            }

        };
        // Requests go through the shared queue, so each response arrives later on the main thread,
        // independently of any scroll-triggered request still in flight.
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }
}
