/*
 * Shows one listed game: it reads the game's basic fields from the launching Intent, then sends
 * independent POST requests for the game's extra images, its seller details and its booking state,
 * and each reply fills its own part of the screen. The details reply starts a rating request for
 * the seller, and a non-empty rating starts a reviews request, so those two can only run after the
 * details have loaded. The fields filled by these replies (seller id, contact data, exchange,
 * region) are shared with the click handlers, which use them to decide ownership, open the edit
 * screen or book the game. The static isBooked flag connects the booking check to the book button.
 */
package com.h2m.gamesclub.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.h2m.gamesclub.Adapters.ReviewsAdapter;
import com.h2m.gamesclub.Adapters.ViewPagerAdapter;
import com.h2m.gamesclub.Models.item_game;
import com.h2m.gamesclub.Models.item_rating;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.fonts;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the one click listener for the edit, delete, book and view-all views, and onClick
 * dispatches on the view id.
 */
public class GameDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    TextView toolbar_title;
    Context context;
    fonts font;
    RatingBar ratingBar;
    /**
     * gamePrice, usedType and checkFavorite come from the Intent, while user_id and arabic_support
     * come from the details reply; user_id stays 0 until that reply arrives.
     */
    int checkFavorite, arabic_support, gamePrice, user_id, usedType;
    ImageView checkSupport, checkExchange, editGame, deleteGame;
    TextView gameNameTxt, gamePriceTxt, usedTypeTxt, arabicSupportTxt, descriptionTxt, exchangeTxt, ratingNumber;
    TextView userNameTxt, userMobileTxt, userAddressTxt, gameRegionTxt;
    Button BookGame;
    TextView userInfo, exchangeInfo, AboutInfo, descriptionInfo, viewAll, reviewInfo;
    LinearLayout userLinear, userInfoLinear, reviewLinear;
    RelativeLayout ratingRelative;
    int gameID;
    /**
     * Static, so it outlives this activity instance and is shared by every instance of it.
     */
    static Boolean isBooked = false;
    String gameName, gameImage, platform;
    /**
     * This same list instance is handed to ReviewsAdapter once; getReviews later appends to it
     * before attaching the adapter.
     */
    private List<item_rating> ReviewsDatalist;
    private ReviewsAdapter adapter;
    String description, exchange, address, phone, user_name, region;
    ViewPager viewpager;
    CircleIndicator indicator;
    List<item_game> data_list;
    RecyclerView recyclerView;
    LinearLayoutManager LayoutManager;
    /**
     * Kept parallel to data_list: index i of images_id and images_url describes the same pager
     * page, with the cover image first, and both lists are passed to EditProductActivity.
     */
    ArrayList<String> images_id = new ArrayList<String>();
    ArrayList<String> images_url = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details);
        // Reset before any request is queued, because get_product_booking may set it true and the
        // static value would otherwise remain from a game opened earlier.
        isBooked = false;
        // Must run first because it binds every view and sets context, which BundleResult, every
        // request callback and every request queue lookup dereference.
        Toolbar();
        BundleResult();
        // The three requests below are queued without waiting for each other, so their replies can
        // arrive in any order; each one updates a separate part of the screen.
        setupViewPager();
        get_product_details();
        get_product_booking();
    }

    /**
     * Binds all the layout views, applies fonts, registers click listeners and prepares the
     * reviews list, so it covers the whole screen and not only the toolbar.
     */
    private void Toolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every later Toast, dialog, adapter and request queue lookup uses context, so nothing may
        // reach them before this assignment.
        context = this;
        gameNameTxt = (TextView) findViewById(R.id.gameName);
        gamePriceTxt = (TextView) findViewById(R.id.gamePrice);
        usedTypeTxt = (TextView) findViewById(R.id.gameUsed);
        arabicSupportTxt = (TextView) findViewById(R.id.arabicSupport);
        descriptionTxt = (TextView) findViewById(R.id.description);
        exchangeTxt = (TextView) findViewById(R.id.exchange);
        userNameTxt = (TextView) findViewById(R.id.user_name);
        userMobileTxt = (TextView) findViewById(R.id.mobile);
        userAddressTxt = (TextView) findViewById(R.id.address);
        editGame = (ImageView) findViewById(R.id.edit_product);
        gameRegionTxt = (TextView) findViewById(R.id.region);
        deleteGame = (ImageView) findViewById(R.id.delete_product);
        BookGame = (Button) findViewById(R.id.bookGame);
        userLinear = (LinearLayout) findViewById(R.id.linearAction);
        checkSupport = (ImageView) findViewById(R.id.check_support);
        checkExchange = (ImageView) findViewById(R.id.check_exchange);
        userInfoLinear = (LinearLayout) findViewById(R.id.UserInfoLinear);
        reviewLinear = (LinearLayout) findViewById(R.id.reviewLinear);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingNumber = (TextView) findViewById(R.id.ratingNumber);
        ratingRelative = (RelativeLayout) findViewById(R.id.ratingRelative);
        userInfo = (TextView) findViewById(R.id.userTxt);
        exchangeInfo = (TextView) findViewById(R.id.exchangeTxt);
        AboutInfo = (TextView) findViewById(R.id.otherTxt);
        descriptionInfo = (TextView) findViewById(R.id.descriptionTxt);
        viewAll = (TextView) findViewById(R.id.viewAllTxt);
        reviewInfo = (TextView) findViewById(R.id.reviewTxt);
        font = new fonts(this);
        gameNameTxt.setTypeface(font.app_font());
        gamePriceTxt.setTypeface(font.app_font());
        usedTypeTxt.setTypeface(font.app_font());
        arabicSupportTxt.setTypeface(font.app_font());
        descriptionTxt.setTypeface(font.app_font());
        exchangeTxt.setTypeface(font.app_font());
        userNameTxt.setTypeface(font.app_font());
        userMobileTxt.setTypeface(font.app_font());
        userAddressTxt.setTypeface(font.app_font());
        gameRegionTxt.setTypeface(font.app_font());
        toolbar_title.setTypeface(font.toolbar_font());
        userInfo.setTypeface(font.title_font());
        exchangeInfo.setTypeface(font.title_font());
        AboutInfo.setTypeface(font.title_font());
        descriptionInfo.setTypeface(font.title_font());
        viewAll.setTypeface(font.title_font());
        reviewInfo.setTypeface(font.title_font());
        editGame.setOnClickListener(this);
        deleteGame.setOnClickListener(this);
        BookGame.setOnClickListener(this);
        viewAll.setOnClickListener(this);
        LayoutManager = new LinearLayoutManager(context);
        // Horizontal orientation makes the reviews scroll sideways in a single row.
        LayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(LayoutManager);
        // The adapter wraps this list now, but it is only attached to recyclerView after
        // getReviews has filled the list.
        ReviewsDatalist = new ArrayList<>();
        adapter = new ReviewsAdapter(context, ReviewsDatalist, Constant.Part);
    }

    /**
     * Tints the toolbar and book button with the PS colour set; XPlatform does the same with the X
     * resources.
     */
    private void PSPlatform() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.PSLight));
        BookGame.setBackground(getResources().getDrawable(R.drawable.button_ps));
    }

    private void XPlatform() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.XColor));
        BookGame.setBackground(getResources().getDrawable(R.drawable.button_x));
    }


    /**
     * Reads the id, price, used type, name, cover image and platform sent by the caller. With no
     * extras, every field keeps its default (id 0, null strings) and no platform styling is
     * applied.
     */
    private void BundleResult() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gameID = bundle.getInt(Constant.game_id);
            gamePrice = bundle.getInt(Constant.game_price);
            usedType = bundle.getInt(Constant.usedType);
            checkFavorite = bundle.getInt(Constant.checkFavorite);
            gameName = bundle.getString(Constant.game_name);
            gameImage = bundle.getString(Constant.game_image);
            platform = bundle.getString(Constant.platform);
            toolbar_title.setText(gameName);
            // Every platform value other than Constant.PSPlatform gets the X styling, so an
            // unrecognised value falls into the else branch.
            if (platform.equals(Constant.PSPlatform)) {
                PSPlatform();
            } else {
                XPlatform();
            }
        }
    }

    private void setupViewPager() {
        viewpager = (ViewPager) findViewById(R.id.pager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        data_list = new ArrayList<>();
        get_product_images();
    }

    /**
     * Fetches the extra images for gameID and builds the pager pages, putting the cover image from
     * the Intent first.
     */
    private void get_product_images() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/gamesclub/get_product_details.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // A reply of "nofound" leads to the else branch, which shows the cover
                        // image alone.
                        if (!(response.equals("nofound"))) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);
                                JSONArray list = jsonObject.getJSONArray("result");
                                for (int x = 0; x < list.length(); x++) {
                                    jsonObject = list.optJSONObject(x);
                                    int id = jsonObject.getInt("id");
                                    String image = jsonObject.getString("image_url");
                                    // The cover page is inserted once, just before the first
                                    // server image. For example, two rows with ids 7 and 9 give
                                    // the pages [gameID cover, 7, 9]. An empty result array adds
                                    // no page at all, not even the cover.
                                    if (x == 0) {
                                        item_game items = new item_game(gameID, gameImage);
                                        data_list.add(items);
                                        images_id.add(String.valueOf(gameID));
                                        images_url.add(gameImage);
                                    }
                                    item_game items = new item_game(id, image);
                                    data_list.add(items);
                                    images_id.add(String.valueOf(id));
                                    images_url.add(image);
                                }

                                // The adapter is created after the loop so that it sees the
                                // complete list, and the indicator is bound only after the adapter
                                // is set so that it can count the pages.
                                viewpager.setAdapter(new ViewPagerAdapter(context, data_list));
                                indicator.setViewPager(viewpager);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            item_game items = new item_game(gameID, gameImage);
                            data_list.add(items);
                            images_id.add(String.valueOf(gameID));
                            images_url.add(gameImage);
                            viewpager.setAdapter(new ViewPagerAdapter(context, data_list));
                            indicator.setViewPager(viewpager);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, so the pager stays without pages.
                Log.d("responsee", error.toString());
            }
        }) {
            // Volley calls getParams when it sends the request, and by then BundleResult has
            // already set gameID.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("product_value_id", String.valueOf(gameID));
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the seller and listing details for gameID, stores them in fields, renders them and
     * then requests the seller's rating.
     */
    private void get_product_details() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/gamesclub/get_product_details2.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // A reply of "nofound" leaves the details section as the layout defines
                        // it, and no rating is requested.
                        if (!(response.equals("nofound"))) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);
                                JSONArray list = jsonObject.getJSONArray("result");
                                // Each row overwrites the same fields, so with several rows the
                                // last one wins.
                                for (int x = 0; x < list.length(); x++) {
                                    jsonObject = list.optJSONObject(x);
                                    user_id = jsonObject.getInt("user_id");
                                    arabic_support = jsonObject.getInt("arabic_support");
                                    phone = jsonObject.getString("phone");
                                    address = jsonObject.getString("address");
                                    user_name = jsonObject.getString("name");
                                    description = jsonObject.getString("description");
                                    exchange = jsonObject.getString("exchange");
                                    region = jsonObject.getString("region");
                                }
                                // setDetails has to follow the loop because it reads the fields
                                // just filled, and getRating needs user_id, so it can only be
                                // started from here.
                                setDetails();
                                getRating(user_id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("responsee", error.toString());
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                Log.d("response", String.valueOf(gameID));
                params.put("product_value_id", String.valueOf(gameID));
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }
    /**
     * Asks whether the game is already booked; any reply other than "nofound" is treated as the id
     * of the user who booked it.
     */
    private void get_product_booking() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/gamesclub/checkBooking.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responseBook", response);
                        if (!response.equals("nofound")) {
                            // Sets the shared flag that the book button reads, and hides the
                            // seller contact block once the game is booked.
                            isBooked = true;
                            userInfoLinear.setVisibility(View.GONE);
                            // Compares the stored login id with the returned booker id as strings,
                            // so the label tells the current user whether the booking is their
                            // own.
                            if(sharedPreferences.get_user_id(context).equals(response)){
                                BookGame.setText(R.string.you_booked);
                            }else {
                                BookGame.setText(R.string.game_booked);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("responsee", error.toString());
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("product_value_id", String.valueOf(gameID));
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * The rating belongs to the seller, not the game: the request sends the user_id taken from the
     * details reply.
     */
    private void getRating(final int user_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/gamesclub/get_rate.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        if (!(response.equals("nofound"))) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);
                                JSONArray list = jsonObject.getJSONArray("result");
                                // Only the first row is read; setRating uses rate1 to rate5 as the
                                // counts of one- to five-star ratings.
                                jsonObject = list.optJSONObject(0);
                                int rate1 = jsonObject.getInt("rate1");
                                int rate2 = jsonObject.getInt("rate2");
                                int rate3 = jsonObject.getInt("rate3");
                                int rate4 = jsonObject.getInt("rate4");
                                int rate5 = jsonObject.getInt("rate5");
                                int rating_number = jsonObject.getInt("rating_number");
                                setRating(rate1, rate2, rate3, rate4, rate5, rating_number, user_id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("responsee", error.toString());
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(user_id));
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Chooses between an empty reviews state and showing the average star value, and only in the
     * second case goes on to load the review list.
     */
    private void setRating(int rate1, int rate2, int rate3, int rate4, int rate5, int ratingNo, int user_id) {
        // With every count at zero the weighted average below would divide by zero, so this branch
        // hides the reviews block and shows a zero count instead.
        if (rate1 == 0 && rate2 == 0 && rate3 == 0 && rate4 == 0 && rate5 == 0) {
            ratingNumber.setText(" ( 0 ) Reviews ");
            reviewLinear.setVisibility(View.GONE);
        } else {
            // Worked example: rate5=3, rate4=1 and the rest 0 give (15+4)/4 = 19/4, which the bar
            // shows as 4 stars.
            ratingRelative.setVisibility(View.VISIBLE);
            // Weighted average of the star counts, truncated to a whole star
            int rating = ((rate5 * 5) + (rate4 * 4) + (rate3 * 3) + (rate2 * 2) + rate1) /
                    (rate5 + rate4 + rate3 + rate2 + rate1);
            // ratingNo is the server's rating_number value, shown as sent rather than recomputed
            // from the star counts.
            ratingNumber.setText(ratingNo + " Reviews ");
            Log.d("responseRating", String.valueOf(rating));
            ratingBar.setRating(rating);
            getReviews(user_id);
        }
    }

    /**
     * Loads the individual reviews for the seller and appends them to the list that the adapter
     * already holds.
     */
    private void getReviews(final int user_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/gamesclub/get_reviews.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        if (!(response.equals("nofound"))) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);
                                JSONArray list = jsonObject.getJSONArray("result");
                                for (int x = 0; x < list.length(); x++) {
                                    jsonObject = list.optJSONObject(x);
                                    int id = jsonObject.getInt("id");
                                    int rate = jsonObject.getInt("rate");
                                    String feedback = jsonObject.getString("feedback");
                                    String name = jsonObject.getString("name");
                                    item_rating items = new item_rating(id, rate, feedback, name);
                                    // Rows are appended, not replaced, so every successful call
                                    // adds to whatever the list already contains.
                                    ReviewsDatalist.add(items);
                                }
                                // The adapter is attached only after all rows are added; on
                                // "nofound" or a parse error it is never attached and no reviews
                                // appear.
                                recyclerView.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("response", error.toString());
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(user_id));
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Fills the details section from the Intent values and the details reply, so it must run after
     * get_product_details has stored its fields.
     */
    private void setDetails() {
        gameNameTxt.setText(gameName);
        gamePriceTxt.setText(String.valueOf(gamePrice) + " EGP");
        descriptionTxt.setText(description);
        userNameTxt.setText(user_name);
        userMobileTxt.setText(phone);
        userAddressTxt.setText(address);
        // The owner sees the userLinear controls and loses the book button.
        if (isGameOwner()) {
            userLinear.setVisibility(View.VISIBLE);
            BookGame.setVisibility(View.GONE);
        }
        // Only the value 1 changes the label; any other usedType keeps the layout's default text.
        if (usedType == 1) {
            usedTypeTxt.setText(R.string.newGame);
        }
        // Any value other than 1 counts as no Arabic support and swaps the check icon for a close
        // icon.
        if (arabic_support == 1) {
            arabicSupportTxt.setText(Constant.ArabicSupportTxt);
        } else {
            checkSupport.setImageDrawable(getResources().getDrawable(R.drawable.ic_close));
            arabicSupportTxt.setText(Constant.ArabicNotSupportTxt);
        }

        // The text "null" means no exchange is offered, an empty string means exchange is offered
        // without stated terms, and any other text is shown as the terms.
        if(!exchange.equals("null")) {
            if(exchange.isEmpty()){
                exchangeTxt.setText(R.string.support_exchange);
            }else{
                exchangeTxt.setText(exchange);
            }
        }else{
            exchangeTxt.setText(R.string.not_support_exchange);
            checkExchange.setImageDrawable(getResources().getDrawable(R.drawable.ic_close));
        }

        // The region is hidden for the X platform and shown for every other platform value.
        if (platform.equals(Constant.XPlatform)) {
            gameRegionTxt.setVisibility(View.GONE);
        } else {
            gameRegionTxt.setVisibility(View.VISIBLE);
            gameRegionTxt.setText(region);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_product:
                AlertDialogFun();
                break;
            case R.id.edit_product:
                EditBundle();
                break;
            case R.id.viewAllTxt:
                // Passes the seller id and name, so the reviews screen lists reviews of the seller
                // rather than of the game.
                Intent MyIntent = new Intent(context, ReviewsActivity.class);
                MyIntent.putExtra(Constant.platform, platform);
                MyIntent.putExtra(Constant.user_id, user_id);
                MyIntent.putExtra(Constant.username, user_name);
                startActivity(MyIntent);
                break;
            case R.id.bookGame:
                // A stored id equal to Constant.sharedDefault is treated as not logged in, and the
                // user is sent to the login screen instead of booking.
                if(!(sharedPreferences.get_user_id(context).equals(Constant.sharedDefault))) {
                    // Until the booking-check reply arrives, isBooked is still false and the
                    // dialog opens.
                    if(isBooked){
                        Toast.makeText(context, R.string.booked_up, Toast.LENGTH_LONG).show();
                    }else {
                        openDialog();
                    }
                }else{
                    startActivity(new Intent(context, LoginActivity.class));
                    overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
                }
                break;
        }
    }

    /**
     * Passes every loaded value, including the parallel image lists, to EditProductActivity;
     * fields whose replies have not arrived yet are sent with their default values.
     */
    private void EditBundle() {
        Intent EditIntent = new Intent(context, EditProductActivity.class);
        EditIntent.putExtra(Constant.game_id, gameID);
        EditIntent.putExtra(Constant.game_price, gamePrice);
        EditIntent.putExtra(Constant.usedType, usedType);
        EditIntent.putExtra(Constant.user_id, user_id);
        EditIntent.putExtra(Constant.ArabicSupport, arabic_support);
        EditIntent.putExtra(Constant.game_name, gameName);
        EditIntent.putExtra(Constant.phone, phone);
        EditIntent.putExtra(Constant.address, address);
        EditIntent.putExtra(Constant.username, user_name);
        EditIntent.putExtra(Constant.game_exchange, exchange);
        EditIntent.putExtra(Constant.game_description, description);
        EditIntent.putExtra(Constant.platform, platform);
        EditIntent.putExtra(Constant.imagesIDS, images_id);
        EditIntent.putExtra(Constant.imagesURLs, images_url);
        EditIntent.putExtra(Constant.region, region);
        startActivity(EditIntent);
    }
    /**
     * Posts only the product id. A "success" reply returns to HomeActivity and closes this screen;
     * any other reply is only logged, and a network error shows a toast.
     */
    private void deleteSelectedImages() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/gamesclub/delete_everything.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // Calling finish() after startActivity removes this screen from the back
                        // stack, so Back from the home screen does not return to the deleted game.
                        if(response.equals("success")){
                            startActivity(new Intent(context, HomeActivity.class));
                            finish();
                            Toast.makeText(context, "Deleted successfully", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("response", error.toString());
                Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_LONG).show();
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("product_value_id", String.valueOf(gameID));
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }
    /**
     * Compares the stored login id with the seller id as text, so "12" matches String.valueOf(12);
     * before the details reply arrives, user_id is 0.
     */
    private boolean isGameOwner() {
        boolean isOwner = false;
        if (sharedPreferences.get_user_id(context).equals(String.valueOf(user_id))) {
            isOwner = true;
        }
        return isOwner;
    }

    /**
     * Asks for optional booking notes; both buttons lead to BookGame and differ only in whether
     * notes are sent.
     */
    private void openDialog(){
        final View subView = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
        final EditText subEditText = (EditText)subView.findViewById(R.id.dialogEditText);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Confirmation_Dialog);
        builder.setMessage(R.string.additional_info);
        builder.setView(subView);
        builder.create();
        builder.setPositiveButton(R.string.Add_Information, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String info = subEditText.getText().toString();
                // Pressing the positive button with an empty field has the same effect as choosing
                // to add no information.
                if(!info.isEmpty()) {
                    BookGame(true, info);
                }else{
                    BookGame(false, info);
                }
            }});

        builder.setNegativeButton(R.string.Without_information, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BookGame(false, "");
            }
        });

        builder.show();
    }

    /**
     * Posts a booking for the logged-in user and gameID. A "found" reply is shown as the user's
     * name plus the book_before message, "success" shows a confirmation, and any other reply or a
     * network error opens the failure dialog. isBooked and the button label are not changed here.
     */
    private void BookGame(final Boolean isInfo,final String book_info) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/gamesclub/BookGame.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        if(response.equals("found")){
                            Toast.makeText(context, sharedPreferences.get_user_name(context) + " "+getString(R.string.book_before), Toast.LENGTH_LONG).show();
                        }else if(!response.equals("success")){
                            AlertDialogFailed();
                        }else {
                            Toast.makeText(context, getString(R.string.success_bag), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("response", error.toString());
                AlertDialogFailed();
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sharedPreferences.get_user_id(context));
                params.put("game_id", String.valueOf(gameID));
                params.put("accept_type", Constant.Unseen);
                // isInfo is "1" with book_info attached, or "2" with no book_info key at all.
                if(isInfo){
                    params.put("isInfo", "1");
                    params.put("book_info", book_info);
                }else {
                    params.put("isInfo", "2");
                }
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }
    /**
     * Generic failure dialog that BookGame uses for unexpected replies and network errors; its OK
     * button only dismisses it.
     */
    public void AlertDialogFailed(){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle(R.string.warning_alert);
        builder1.setMessage(getString(R.string.wrong_alert));
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    /**
     * Asks for confirmation before deletion: only the Delete button sends the request, so
     * cancelling leaves the listing in place. It uses the framework AlertDialog rather than the
     * support one used elsewhere.
     */
    public void AlertDialogFun() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Confirm Delete...");
        alertDialogBuilder.setMessage("Are you sure You want to delete it ?");
        alertDialogBuilder.setIcon(R.drawable.ic_delete);
        alertDialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedImages();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
