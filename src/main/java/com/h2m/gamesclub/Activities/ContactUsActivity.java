/*
 * Lets a user send a free-text message to the server from a form with a single submit button.
 * onCreate builds the toolbar, which also sets context, then binds the message field and button
 * and colors both for the stored platform. Tapping submit checks connectivity, sends users without
 * a stored id to LoginActivity, and rejects an empty message. Otherwise it calls Contact, which
 * posts the id and message and closes the activity on any reply other than "failed".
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
import com.h2m.gamesclub.Utilities.internetConnection;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {

    EditText contact_message_edit;
    /**
     * Assigned in Toolbar(); onCreate calls Toolbar() first so the preference lookup in the
     * platform check has a non-null context.
     */
    Context context;
    Button submit;
    String user_id;
    /**
     * Refreshed from the EditText on every tap; it starts null, hence the null test in onClick.
     */
    String contact_message=null;
    TextView contactUsText;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Toolbar();

        contact_message_edit = (EditText)findViewById(R.id.contact_message);
        contactUsText = (TextView)findViewById(R.id.textView2);

        submit = (Button) findViewById(R.id.submitbtn);
        submit.setOnClickListener(this);

        // Runs after submit is bound because both platform methods recolor the submit button as
        // well as the toolbar; any stored value other than the X platform gets the PS colors.
        if (sharedPreferences.get_user_platform(context).equals(Constant.XPlatform)) {
            XPlatform();
        }else {
            PSPlatform();
        }

    }

    // ToolBar
    private void Toolbar() {
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.app_name);

        fonts font = new fonts(context);
        toolbar_title.setTypeface(font.toolbar_font());

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    // Platform Selected
    private void PSPlatform() {
            toolbar.setBackgroundColor(getResources().getColor(R.color.PSLight));
            submit.setBackgroundColor(getResources().getColor(R.color.PSLight));

    }
    private void XPlatform() {
            toolbar.setBackgroundColor(getResources().getColor(R.color.XColor));
            submit.setBackgroundColor(getResources().getColor(R.color.XColor));

    }

    @Override
    public void onClick(View v)  {
        // Only the submit button is registered with this listener; any other id falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.submitbtn:
                if (!internetConnection.internetConnectionAvailable(1000)) {
                    Toast.makeText(context, R.string.check_network_connection, Toast.LENGTH_SHORT).show();
                } else {

                    // Read on every tap rather than once in onCreate, so a user who signs in
                    // through LoginActivity and comes back is picked up on the next tap.
                    user_id = sharedPreferences.get_user_id(context);
                    contact_message= contact_message_edit.getText().toString();

                    // Constant.sharedDefault is what preferences hold when no user id is stored,
                    // meaning not signed in; the typed message stays in the field while the login
                    // screen opens.
                    if(user_id.equals(Constant.sharedDefault)){
                        startActivity(new Intent(context,LoginActivity.class));
                        overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
                    }else if(contact_message==null || contact_message.isEmpty()) {
                        Toast.makeText(context, "The message is empty please check and try again", Toast.LENGTH_LONG).show();
                    }else {
                        if(!user_id.equals(Constant.sharedDefault)){
                            Contact(user_id,contact_message);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Parameters are final so the anonymous getParams override can capture them; the values sent
     * are the ones read at the tap.
     */
    public void Contact(final String user_id, final String contact_message) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://gamesclub.example/gamesclub/contact_us.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", "Done");
                        // Any reply other than exactly "failed" counts as success, including
                        // unexpected output; success finishes the activity and discards the form.
                        if (!response.equals("failed")) {
                            Toast.makeText(context, "Thanks for contact us", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(context, "Something wrong had happened please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("response", error.toString());
                        Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("contact_message", contact_message);
                return params;
            }
        };
        // Each tap that passes the checks in onClick queues its own request on the shared queue.
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }


}
