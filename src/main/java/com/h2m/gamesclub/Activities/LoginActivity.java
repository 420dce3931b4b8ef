/*
 * Entry screen for account access: three buttons share one click handler that validates the form,
 * checks the network and POSTs the credentials through the shared Volley queue. Login sends only
 * email and password, sign-up adds name, phone, address and platform, and skip stores the platform
 * and goes straight to HomeActivity. On a JSON reply the first user in the result array is saved
 * to preferences and the home screen replaces this one. The progress overlay covers the form while
 * a request is in flight.
 */
package com.h2m.gamesclub.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.DatabaseURL;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.fonts;
import com.h2m.gamesclub.Utilities.internetConnection;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in, sign up on the chosen platform, or go on as a guest.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    Toolbar toolbar;
    EditText nameEdit, emailEdit, passwordEdit, mobileEdit, addressEdit;
    Button loginBtn, signUpBtn, skipBtn;
    FrameLayout ProgressFrame;
    String platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar();

        nameEdit = (EditText) findViewById(R.id.user_name);
        emailEdit = (EditText) findViewById(R.id.email);
        passwordEdit = (EditText) findViewById(R.id.password);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        addressEdit = (EditText) findViewById(R.id.address);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        signUpBtn = (Button) findViewById(R.id.signUpBtn);
        skipBtn = (Button) findViewById(R.id.skipBtn);
        ProgressFrame = (FrameLayout) findViewById(R.id.progress_frame);
        loginBtn.setOnClickListener(this);
        signUpBtn.setOnClickListener(this);
        skipBtn.setOnClickListener(this);

        // context is assigned inside Toolbar(), so that call has to come before this lookup.
        platform = sharedPreferences.get_user_platform(context);
        Bundle bundle = getIntent().getExtras();
        // A platform passed in the launching intent overrides the stored one, so the caller can
        // choose the platform used for sign-up or skip.
        if (bundle != null && bundle.getString(Constant.platform) != null) {
            platform = bundle.getString(Constant.platform);
        }
        // One colour is derived once and applied to the toolbar and both action buttons; anything
        // but XPlatform gets the PlayStation colour.
        int color = getResources().getColor(platform.equals(Constant.XPlatform) ? R.color.XColor : R.color.PSLight);
        toolbar.setBackgroundColor(color);
        loginBtn.setBackgroundColor(color);
        signUpBtn.setBackgroundColor(color);
    }

    private void Toolbar() {
        context = LoginActivity.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.app_name);
        fonts font = new fonts(context);
        toolbar_title.setTypeface(font.toolbar_font());
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String phone = mobileEdit.getText().toString();
        String address = addressEdit.getText().toString();
        // email and password are put for every button; the sign-up branch adds its extra fields to
        // this same map.
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);

        // Skip is checked first, so it bypasses field validation and the network check entirely
        // and only persists the platform.
        if (v == skipBtn) {
            new sharedPreferences(context).user_platform(platform);
            startActivity(new Intent(context, HomeActivity.class));
            finish();
        } else if (email.isEmpty() || password.isEmpty()
                || (v == signUpBtn && (name.isEmpty() || phone.isEmpty() || address.isEmpty()))) {
            // Reached when email or password is blank, or on sign-up when any of name, phone or
            // address is blank; an all-space entry counts as filled because isEmpty does not trim.
            Toast.makeText(context, R.string.Please_fill_all_data, Toast.LENGTH_LONG).show();
        } else if (!internetConnection.internetConnectionAvailable(1000)) {
            // A failed connectivity check stops here with a short toast, before any progress
            // overlay is shown.
            Toast.makeText(context, R.string.check_network_connection, Toast.LENGTH_SHORT).show();
        } else if (v == loginBtn) {
            Account(DatabaseURL.login, params);
        } else {
            // Only signUpBtn reaches this branch, since skip and login were handled above.
            params.put("name", name);
            params.put("phone", phone);
            params.put("address", address);
            params.put("platform", platform);
            Account(DatabaseURL.sign_up, params);
        }
    }

    private void Account(String url, final Map<String, String> params) {
        // The overlay is hidden again in both the success and error callbacks, so every request
        // ends with the form uncovered.
        ProgressFrame.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response", response);
                        // nofound shows login_failed and found shows email_found; any other body
                        // is treated as JSON.
                        if (response.equals("nofound")) {
                            Toast.makeText(context, R.string.login_failed, Toast.LENGTH_LONG).show();
                        } else if (response.equals("found")) {
                            Toast.makeText(context, R.string.email_found, Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // Only the first element of result is read; a missing key throws
                                // JSONException, which is logged and leaves the user on this
                                // screen with no message.
                                JSONObject user = new JSONObject(response).getJSONArray("result").optJSONObject(0);
                                // Persists the user's fields, tagged with Constant.login_normal,
                                // before opening HomeActivity and finishing this screen so back
                                // does not return to login.
                                new sharedPreferences(context).user_data(user.getString("id"), user.getString("user_type"),
                                        user.getString("name"), user.getString("email"), user.getString("address"),
                                        user.getString("platform"), user.getString("phone"), Constant.login_normal);
                                startActivity(new Intent(context, HomeActivity.class));
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressFrame.setVisibility(View.GONE);
                        // Network or HTTP errors only hide the overlay and log; the user sees no
                        // message.
                        Log.d("response", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the map built in onClick; Volley form-encodes it as the POST body.
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }
}
