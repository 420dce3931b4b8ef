/*
 * Lists every review of one seller and, for a signed-in visitor who is not that seller, offers a
 * one-time rating form. The seller's id, name and platform arrive as intent extras and drive the
 * title, the colours and every request. All three server calls go through post(), which sends
 * name/value pairs as a form POST on the shared queue and hands the raw body to a per-call
 * listener. A successful rating hides the form and reloads the whole list.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.h2m.gamesclub.Adapters.ReviewsAdapter;
import com.h2m.gamesclub.Models.item_rating;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.DatabaseURL;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.fonts;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All reviews of a seller. A signed-in user who is not the seller rates him once.
 */
public class ReviewsActivity extends AppCompatActivity {
    Context context;
    Toolbar toolbar;
    TextView txtInfo;
    FrameLayout ProgressFrame;
    LinearLayout addRatingLinear;
    RatingBar addRatingBar;
    EditText feedbackEdit;
    Button submit;
    RecyclerView recyclerView;
    private List<item_rating> data_list;
    int user_id;
    String platform, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        // BundleResult must run before Toolbar(), which reads name for the title and platform for
        // the colour.
        BundleResult();
        Toolbar();

        txtInfo = (TextView) findViewById(R.id.txtInfo);
        ProgressFrame = (FrameLayout) findViewById(R.id.progress_frame);
        addRatingLinear = (LinearLayout) findViewById(R.id.addRatingLinear);
        addRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        feedbackEdit = (EditText) findViewById(R.id.feedback);
        submit = (Button) findViewById(R.id.submitbtn);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        submit.setBackgroundColor(getResources().getColor(platform.equals(Constant.XPlatform) ? R.color.XColor : R.color.PSLight));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The float rating is truncated: 3.5 stars sends 3, and half a star becomes 0 and
                // is rejected like no rating at all.
                int rate = (int) addRatingBar.getRating();
                if (rate == 0) {
                    Toast.makeText(context, R.string.rate_alert, Toast.LENGTH_LONG).show();
                } else {
                    AddRating(rate, feedbackEdit.getText().toString());
                }
            }
        });

        // Reviews load for every visitor, signed in or not.
        getReviews();
        String me = sharedPreferences.get_user_id(context);
        // Skips the check for a guest, whose id is the shared default, and for the seller viewing
        // his own reviews; only the remaining case can reveal the form.
        if (!me.equals(Constant.sharedDefault) && !me.equals(String.valueOf(user_id))) {
            checkRating(me);
        }
    }

    private void BundleResult() {
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry platform, user_id and username extras.
        platform = bundle.getString(Constant.platform);
        user_id = bundle.getInt(Constant.user_id);
        name = bundle.getString(Constant.username);
    }

    private void Toolbar() {
        context = ReviewsActivity.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(name);
        toolbar_title.setTypeface(new fonts(context).toolbar_font());
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setBackgroundColor(getResources().getColor(platform.equals(Constant.XPlatform) ? R.color.XColor : R.color.PSLight));
    }

    private void getReviews() {
        ProgressFrame.setVisibility(View.VISIBLE);
        // A fresh list on each call, so the reload after rating rebuilds the reviews instead of
        // appending duplicates.
        data_list = new ArrayList<>();
        post(DatabaseURL.get_all_reviews, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressFrame.setVisibility(View.GONE);
                // nofound means the seller has no reviews; the info text is shown and no adapter
                // is set.
                if (response.equals("nofound")) {
                    txtInfo.setVisibility(View.VISIBLE);
                    return;
                }
                try {
                    JSONArray list = new JSONObject(response).getJSONArray("result");
                    for (int x = 0; x < list.length(); x++) {
                        JSONObject jsonObject = list.optJSONObject(x);
                        data_list.add(new item_rating(jsonObject.getInt("id"), jsonObject.getInt("rate"),
                                jsonObject.getString("feedback"), jsonObject.getString("name")));
                    }
                    txtInfo.setVisibility(View.GONE);
                    // A new adapter in All mode is set on every load rather than notifying the old
                    // one.
                    recyclerView.setAdapter(new ReviewsAdapter(context, data_list, Constant.All));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "user_id", String.valueOf(user_id));
    }

    private void checkRating(String me) {
        post(DatabaseURL.checkRating, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The form is shown only when the server reports no earlier rating from me for
                // this seller; any other reply leaves it as it was.
                if (response.equals("nofound")) {
                    addRatingLinear.setVisibility(View.VISIBLE);
                }
            }
        }, "user_id", me, "rated_id", String.valueOf(user_id));
    }

    private void AddRating(int rate, String feedback) {
        post(DatabaseURL.AddRating, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The form is hidden whatever the reply; found means a rating already existed, and
                // anything else is taken as success and triggers a full reload.
                addRatingLinear.setVisibility(View.GONE);
                if (response.equals("found")) {
                    Toast.makeText(context, R.string.rated_before, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.rating_thanks, Toast.LENGTH_LONG).show();
                    getReviews();
                }
            }
        }, "user_id", sharedPreferences.get_user_id(context), "rated_id", String.valueOf(user_id),
                "rate", String.valueOf(rate), "feedback", feedback);
    }

    // POSTs the name/value pairs to url
    private void post(String url, final Response.Listener<String> listener, final String... pairs) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // Every response is logged, then passed on unchanged; deciding what the
                        // body means is left to the caller's listener.
                        listener.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Also hides the overlay for checkRating and AddRating, which never show
                        // it; errors end silently apart from the log.
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Consecutive entries form a pair: (user_id, 7, rated_id, 3) gives {user_id=7,
                // rated_id=3}. An odd count throws ArrayIndexOutOfBoundsException when Volley asks
                // for the body, and a repeated name keeps its last value.
                for (int i = 0; i < pairs.length; i += 2) {
                    params.put(pairs[i], pairs[i + 1]);
                }
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }
}
