/*
 * Shows the signed-in user's games in a list fetched from the server, or a message when there is
 * no connection, no games or a failed request. onCreate calls Toolbar() first because it assigns
 * context, txtInfo and addGameBtn, which everything after it uses. With a connection, the list and
 * its adapter are built empty, then getGames posts the request. Its callback fills data_list and
 * only then attaches the adapter to the RecyclerView. The add button opens LoginActivity or
 * AddProduct depending on the stored user id.
 */
package com.h2m.gamesclub.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.h2m.gamesclub.Adapters.UserGamesAdapter;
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

public class UserGamesActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    TextView txtInfo;
    FrameLayout ProgressFrame;
    LinearLayout userRelative;
    Button addGameBtn;

    /**
     * Parsing holders reused by every response callback, so after a response they hold the last
     * parsed object, array and element.
     */
    JSONObject jsonObj = null;
    JSONArray list = null;
    JSONObject jsonObject = null;
    RecyclerView recyclerView;
    LinearLayoutManager LayoutManager;
    private UserGamesAdapter adapter;
    /**
     * Backing list shared with adapter; filled only inside the response callback before the
     * adapter is attached.
     */
    private List<item_game> data_list;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_games);
        Toolbar();

        ProgressFrame=(FrameLayout) findViewById(R.id.progress_frame);
        userRelative=(LinearLayout) findViewById(R.id.userGamesTxt);
        // addGameBtn was assigned inside Toolbar(), so this must stay after that call or it throws
        // NullPointerException.
        addGameBtn.setOnClickListener(this);


        // The 1000 is passed straight through to the helper. When the check fails, the
        // RecyclerView is never set up and no request is sent.
        if (!internetConnection.internetConnectionAvailable(1000)){
            //internet connection failed
            txtInfo.setText(R.string.connection_failed);
            userRelative.setVisibility(View.VISIBLE);
            // Hidden so the add action is not offered while offline.
            addGameBtn.setVisibility(View.GONE);
        }
        else {

            ProgressFrame.setVisibility(View.VISIBLE);
            // context is non-null here only because Toolbar() set it earlier in onCreate.
            LayoutManager = new LinearLayoutManager(context);
            recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
            recyclerView.setLayoutManager(LayoutManager);

            data_list = new ArrayList<>();
            // The adapter is not attached yet; getGames attaches it after the items are added, so
            // the list first appears with all rows at once.
            adapter = new UserGamesAdapter(context, data_list);

            getGames();
        }

    }


    //TOOLBAR
    private void Toolbar() {
        // Sets context before anything else, because the font helper, the preference reads and
        // onCreate's later steps all depend on it.
        context=UserGamesActivity.this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title is hidden so only the custom toolbar_title TextView shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        txtInfo=(TextView) findViewById(R.id.txtInfo);
        addGameBtn=(Button) findViewById(R.id.add_game);

        toolbar_title.setText(R.string.toolbar_games);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation just closes this screen; nothing is saved.
                finish();
            }
        });

        fonts font = new fonts(context);
        toolbar_title.setTypeface(font.title_font());
        txtInfo.setTypeface(font.title_font());

        //Theme Color
        if (sharedPreferences.get_user_platform(context).equals(Constant.XPlatform)){
            toolbar.setBackgroundColor(getResources().getColor(R.color.XColor));
            addGameBtn.setBackgroundColor(getResources().getColor(R.color.XColor));
        }
    }

    /**
     * Posts platform and user_id to getUserGames.php and turns the reply into item_game rows. The
     * progress frame is hidden in both the success and the error callback.
     */
    private void getGames() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/gamesclub/getUserGames.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response",response);

                        // The literal reply "nofound" means no games. Any other text is parsed as
                        // JSON with a "result" array.
                        if (!response.equals("nofound")) {
                            try {
                                jsonObj = new JSONObject(response);
                                list = jsonObj.getJSONArray("result");

                                // Each element must have id, count, image_url, name, price,
                                // used_type_id and platform_option_id. getInt/getString throw
                                // JSONException if one is missing, ending the loop.
                                for (int x = 0; x < list.length(); x++) {
                                    jsonObject = list.optJSONObject(x);

                                    int id = jsonObject.getInt("id");
                                    int count = jsonObject.getInt("count");
                                    String image_url = jsonObject.getString("image_url");
                                    String name = jsonObject.getString("name");
                                    int price = jsonObject.getInt("price");

                                    int used_type_id = jsonObject.getInt("used_type_id");
                                    int platform = jsonObject.getInt("platform_option_id");

                                    // The constructor's argument order differs from the read
                                    // order: count goes last and platform_option_id goes in as
                                    // platform.
                                    item_game items = new item_game(id, name, image_url, price, used_type_id, platform, count);
                                    data_list.add(items);
                                }

                                // Attaching after the loop shows every parsed row. On a
                                // JSONException this line is skipped, so no adapter is attached.
                                recyclerView.setAdapter(adapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // no games found for this user
                            userRelative.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response",error.toString());
                        txtInfo.setText(R.string.connection_failed);
                        // On a network or server error the connection message is shown through
                        // txtInfo, not through userRelative as in the offline case.
                        txtInfo.setVisibility(View.VISIBLE);
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The platform value is always sent as "1", whatever platform the user has stored.
                params.put("platform", "1");
                params.put("user_id", sharedPreferences.get_user_id(context));
                return params;
            }
        };
        // Queued on the shared Volley queue; Volley delivers both callbacks on the main thread, so
        // they can touch views directly.
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_game:
                // A stored user id equal to Constant.sharedDefault sends the user to LoginActivity
                // with a slide-up animation instead of AddProduct.
                if (sharedPreferences.get_user_id(context).equals(Constant.sharedDefault)){
                    startActivity(new Intent(context,LoginActivity.class));
                    overridePendingTransition(R.anim.up_slide_in,R.anim.up_slide_out);
                }
                else {
                    startActivity(new Intent(UserGamesActivity.this,AddProduct.class));
                }
                break;
        }
    }

}
