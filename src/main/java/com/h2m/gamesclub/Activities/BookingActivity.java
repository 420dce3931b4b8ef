/*
 * Shows the signed-in user's bookings as a list fetched from the server. onCreate sets up the
 * toolbar, which also fills context and txtInfo. It then either shows a connection-failed message,
 * or shows the progress frame, prepares an empty list and adapter, and calls getGames. getGames
 * posts the user id, parses the JSON reply into item_game objects appended to the shared
 * data_list, and only then attaches the adapter to the RecyclerView. The progress frame is hidden
 * on both success and error.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.h2m.gamesclub.Adapters.BookingAdapter;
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

public class BookingActivity extends AppCompatActivity {

    /**
     * Assigned inside Toolbar(), so it is null until that call; every later use in this class
     * depends on Toolbar() running first in onCreate.
     */
    Context context;
    private List<item_game> data_list;
    /**
     * Parsing scratch state: overwritten on each response and, for jsonObject, on each array
     * entry; nothing reads these outside onResponse.
     */
    JSONObject jsonObj = null;
    JSONArray list = null;
    JSONObject jsonObject = null;
    LinearLayoutManager LayoutManager;
    private BookingAdapter adapter;
    RecyclerView recyclerView;
    TextView txtInfo;
    FrameLayout ProgressFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        // Must run before the connection check because it assigns context and txtInfo, which the
        // offline branch uses.
        Toolbar();
        ProgressFrame = (FrameLayout)findViewById(R.id.progress_frame);

        // When this check fails, no list or adapter is created and no request is sent, so
        // recyclerView, data_list and adapter stay null for the life of this activity.
        if(!internetConnection.internetConnectionAvailable(1000)){
            txtInfo.setText(R.string.connection_failed);   txtInfo.setVisibility(View.VISIBLE);
        }else {
            ProgressFrame.setVisibility(View.VISIBLE);
            LayoutManager = new LinearLayoutManager(context);
            recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
            recyclerView.setLayoutManager(LayoutManager);
            data_list = new ArrayList<>();
            // The adapter wraps the same data_list that onResponse later fills, so entries added
            // there show up once the adapter is attached.
            adapter = new BookingAdapter(context, data_list);
            getGames();
        }
    }

    // ToolBar
    private void Toolbar() {
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.toolbar_cart);
        txtInfo = (TextView)findViewById(R.id.txtInfo);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fonts font = new fonts(context);
        toolbar_title.setTypeface(font.toolbar_font());
        txtInfo.setTypeface(font.title_font());

        // Only the X platform changes the toolbar color; any other stored value keeps the layout's
        // default.
        if (sharedPreferences.get_user_platform(context).equals(Constant.XPlatform)) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.XColor));
        }
    }

    private void getGames() {
        // Sent as a POST with form parameters from getParams; Volley delivers both listeners on
        // the main thread, which is why they can touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://gamesclub.example/gamesclub/getBooking.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response", response);
                        // A literal "nofound" reply means there is nothing to list; that case
                        // reveals txtInfo with the text the layout gives it, not the
                        // connection-failed string.
                        if(!response.equals("nofound")) {
                            try {
                                jsonObj = new JSONObject(response);
                                // Expected shape is an object whose "result" array holds entries
                                // with id, image_url, name, accept_id, price, used_type_id and
                                // platform_id; for example
                                // {"result":[{"id":3,...,"price":50,...}]} yields one item_game
                                // with id 3 and price 50.
                                list = jsonObj.getJSONArray("result");
                                for (int x = 0; x < list.length(); x++) {

                                    jsonObject = list.optJSONObject(x);
                                    int id = jsonObject.getInt("id");
                                    String image_url = jsonObject.getString("image_url");
                                    String name = jsonObject.getString("name");
                                    String accept_id = jsonObject.getString("accept_id");
                                    // A missing key or a value that is not numeric makes getInt
                                    // throw JSONException, which jumps straight to the catch
                                    // below.
                                    int price = jsonObject.getInt("price");
                                    int used_type_id = jsonObject.getInt("used_type_id");
                                    int platform = jsonObject.getInt("platform_id");
                                    item_game items = new item_game(id, name, image_url, price, used_type_id, accept_id,platform);
                                    data_list.add(items);
                                }

                                // Reached only after every entry parsed; if any entry throws, the
                                // catch skips this line so no rows appear, although entries added
                                // before the failure remain in data_list.
                                recyclerView.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            txtInfo.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the spinner is hidden but no message is
                        // shown; only the log records the error.
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The platform parameter is always "1", whatever platform is stored in
                // preferences; the user id is read from preferences when Volley builds the request
                // body.
                params.put("platform", "1");
                params.put("user_id", sharedPreferences.get_user_id(context));

                return params;
            }
        };
        // Queued on the shared Singleton request queue; the call returns at once and results
        // arrive through the listeners above.
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }

}
