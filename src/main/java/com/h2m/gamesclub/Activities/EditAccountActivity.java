/*
 * Edits the stored phone, address and platform of the current user and pushes the changes to the
 * server. onCreate binds the views, applies the stored platform by routing a synthetic click
 * through onClick, and prefills the text fields when both stored values exist. The two platform
 * buttons act as a radio pair whose choice lives in platform and the two Boolean flags. The edit
 * button compares the form with preferences and, when something differs, posts it through
 * EditProfile, which saves locally and returns to HomeActivity only on a "success" reply.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.fonts;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class EditAccountActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * After onCreate exactly one flag is true; each platform method acts only when its own flag is
     * false, so tapping the already selected button does nothing.
     */
    Boolean isPSPlatform = false, isXPlatform = false;
    EditText addressEdit, phoneEdit;
    Button PSBtn, XBtn,editBtn;
    Context context;
    Toolbar toolbar;
    fonts font;

    sharedPreferences preferences;
    /**
     * Set by checkData and the platform methods, then read by getParams and by the success
     * handler, so checkData must run before EditProfile.
     */
    String phone, address,platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account);
        Toolbar();

        phoneEdit = (EditText) findViewById(R.id.mobile);
        addressEdit = (EditText) findViewById(R.id.address);
        PSBtn = (Button) findViewById(R.id.PSPlatform);
        XBtn = (Button) findViewById(R.id.XPlatform);
        editBtn = (Button) findViewById(R.id.editBtn);
        PSBtn.setOnClickListener(this);
        XBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);

        // This instance is used only to write user_data after a successful update; all reads go
        // through the static getters.
        preferences = new sharedPreferences(context);
        if (sharedPreferences.get_user_platform(context).equals(Constant.XPlatform)) {
            // Both flags start false, so this first call always applies its platform's colors and
            // sets platform; without it platform would stay null and checkData would always see a
            // change.
            onClick(XBtn);
        }else {
            onClick(PSBtn);
        }
        // Prefill happens only when both address and phone are stored; if either still holds the
        // default value, both fields stay blank.
        if (!sharedPreferences.get_user_address(context).equals(Constant.sharedDefault) && !sharedPreferences.get_user_phone(context).equals(Constant.sharedDefault)) {
            phoneEdit.setText(sharedPreferences.get_user_phone(context));
            addressEdit.setText(sharedPreferences.get_user_address(context));
        }
    }

    // ToolBar
    private void Toolbar() {
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.toolbar_edit_profile);
        font = new fonts(context);
        toolbar_title.setTypeface(font.toolbar_font());

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reached from real taps and also from onCreate, which passes a button to select the
        // stored platform.
        switch (v.getId()) {
            case R.id.PSPlatform:
                PSPlatform();
                break;
            case R.id.XPlatform:
                XPlatform();
                break;
            case R.id.editBtn:
                checkData();
                break;
        }
    }
    // Platform Selected
    private void PSPlatform() {
        if (!isPSPlatform) {
            isPSPlatform = true;
            isXPlatform = false;
            toolbar.setBackgroundColor(getResources().getColor(R.color.PSLight));
            // The chosen button gets the filled drawable and white text, the other gets the
            // unselected drawable and black text, and editBtn takes the chosen platform's style.
            PSBtn.setBackgroundResource(R.drawable.button_selected_ps);
            editBtn.setBackgroundResource(R.drawable.button_ps);
            PSBtn.setTextColor(getResources().getColor(R.color.white));
            XBtn.setBackgroundResource(R.drawable.button_unselected);
            XBtn.setTextColor(getResources().getColor(R.color.black));
            platform = Constant.PSPlatform;
        }

    }

    private void XPlatform() {
        if (!isXPlatform) {
            isPSPlatform = false;
            isXPlatform = true;
            toolbar.setBackgroundColor(getResources().getColor(R.color.XColor));
            PSBtn.setBackgroundResource(R.drawable.button_unselected);
            editBtn.setBackgroundResource(R.drawable.button_x);
            PSBtn.setTextColor(getResources().getColor(R.color.black));
            XBtn.setBackgroundResource(R.drawable.button_selected_x);
            XBtn.setTextColor(getResources().getColor(R.color.white));
            XBtn.setBackgroundResource(R.drawable.button_selected_x);
            platform = Constant.XPlatform;
        }
    }


    /**
     * Example: stored platform X with phone and address unchanged, user taps PS, so platform
     * differs and EditProfile runs; the no-changes toast appears only when all three values match.
     */
    private void checkData() {
        address = addressEdit.getText().toString();
        phone = phoneEdit.getText().toString();
        // Strings are compared exactly, so adding a trailing space to the phone or address counts
        // as a change.
        if (sharedPreferences.get_user_address(context).equals(address) && sharedPreferences.get_user_platform(context).equals(platform)
                && sharedPreferences.get_user_phone(context).equals(phone)) {
            Toast.makeText(context,R.string.no_changes,Toast.LENGTH_LONG).show();
        } else {
            EditProfile();
        }


    }

    private void EditProfile() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://gamesclub.example/gamesclub/update_profile.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responseEditing",response);
                        // Only the exact reply "success" has an effect; any other reply leaves
                        // preferences and the screen unchanged, with no message.
                        if(response.equals("success")) {
                            // Preferences are written only after the server accepts the update, so
                            // local data follows the server; HomeActivity is then started and this
                            // screen is finished.
                            preferences.user_data(address, platform, phone);
                            startActivity(new Intent(context, HomeActivity.class));
                            finish();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The form keeps its values on error, so tapping edit again resends the
                        // same data.
                        Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The user id is read from preferences when Volley builds the body; phone, address
                // and platform are the field values set before the request was queued.
                params.put("user_id", sharedPreferences.get_user_id(context));
                params.put("phone",phone);
                params.put("address", address);
                params.put("platform", platform);
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }



}
