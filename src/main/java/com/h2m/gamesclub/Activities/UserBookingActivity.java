/*
 * Lists the booking requests for one game, given a game id and a platform as int extras. onCreate
 * reads the extras, styles the toolbar, shows a spinner and posts the game id. The response is
 * parsed into item_user rows and handed to a UserBookingAdapter. BundleResult must run before
 * Toolbar so the platform is known when the toolbar color is chosen. Toolbar must run before the
 * layout manager and the request because it assigns context.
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
import com.h2m.gamesclub.Adapters.UserBookingAdapter;
import com.h2m.gamesclub.Models.item_user;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.fonts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBookingActivity extends AppCompatActivity {
    Context context;
    private List<item_user> data_list;
    RecyclerView recyclerView;
    LinearLayoutManager LayoutManager;
    private UserBookingAdapter adapter;
    /**
     * Both stay 0 when the intent carries no extras.
     */
    int gameID, platform;
    FrameLayout ProgressFrame;
    JSONObject jsonObj = null;
    JSONArray list = null;
    JSONObject jsonObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_booking);

        BundleResult();
        Toolbar();
        ProgressFrame = (FrameLayout) findViewById(R.id.progress_frame);
        ProgressFrame.setVisibility(View.VISIBLE);
        // context is only set inside Toolbar, which is why Toolbar is called before this line.
        LayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(LayoutManager);
        // No adapter is attached at this point; one is created and set only after rows arrive.
        data_list = new ArrayList<>();
        getGames();
    }

    private void BundleResult() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gameID = bundle.getInt(Constant.game_id);
            platform = bundle.getInt(Constant.platform);
        }
    }

    private void Toolbar() {
        context = UserBookingActivity.this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.toolbar_cart);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The int platform is compared as a string with Constant.XPlatform; any other value keeps
        // the layout's toolbar color.
        if(String.valueOf(platform).equals(Constant.XPlatform)){
            toolbar.setBackgroundColor(getResources().getColor(R.color.XColor));
        }
        fonts font = new fonts(context);
        toolbar_title.setTypeface(font.toolbar_font());
    }


    private void getGames() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://gamesclub-api.example/gamesclub/getUserBooking.php"
                ,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressFrame.setVisibility(View.GONE);
                        // Once any row has accept_id 2, this flag stays true for every later row,
                        // because nothing resets it inside the loop.
                        Boolean isBooked = false;
                        Log.d("response", response);
                        // A "nofound" reply only hides the spinner and leaves the list empty, with
                        // no message shown.
                        if (!response.equals("nofound")) {
                            try {
                                jsonObj = new JSONObject(response);
                                list = jsonObj.getJSONArray("result");
                                for (int x = 0; x < list.length(); x++) {
                                    jsonObject = list.optJSONObject(x);
                                    int book_id = jsonObject.getInt("book_id");
                                    int user_id = jsonObject.getInt("id");
                                    int accept_id = jsonObject.getInt("accept_id");
                                    String info = jsonObject.getString("info");
                                    String name = jsonObject.getString("name");
                                    String phone = jsonObject.getString("phone");
                                    String address = jsonObject.getString("address");
                                    if(accept_id == 2){
                                        isBooked = true;
                                    }
                                    // A new adapter is built for every row, and all of them share
                                    // data_list. Only the last one is attached, so it gets true
                                    // when any row had accept_id 2; rows with accept_id 1, 2, 1
                                    // give true.
                                    adapter = new UserBookingAdapter(context, data_list, platform, gameID, isBooked);
                                    item_user items = new item_user(book_id,user_id,accept_id,name,phone,address
                                            ,info);
                                    data_list.add(items);
                                }
                                // The adapter is attached once after the loop, so all parsed rows
                                // appear together.
                                recyclerView.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged; the spinner hides and the list stays empty.
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response",error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only the game id is posted; the platform is used for display and passed to the
                // adapter.
                params.put("gameID", String.valueOf(gameID));
                return params;
            }

        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }
}
