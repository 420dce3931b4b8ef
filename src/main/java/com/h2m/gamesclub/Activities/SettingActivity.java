/*
 * Settings screen that adapts its header and shortcuts to the stored user and platform. onCreate
 * sets up the toolbar, binds each row and routes all their clicks to the single onClick, which
 * matches the clicked view by identity. Actions that need an account compare the stored user id
 * with Constant.sharedDefault. When the id equals that default, these actions send the user to
 * LoginActivity with a slide-up transition instead. Toolbar must run first because it assigns
 * context and loginOrSign, which the listener setup and the platform check rely on.
 */
package com.h2m.gamesclub.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.fonts;
import com.h2m.gamesclub.Utilities.internetConnection;
import com.h2m.gamesclub.Utilities.sharedPreferences;
import com.h2m.gamesclub.Utilities.utility;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;

    /**
     * pricavy is the terms row; a click on it opens an external document through PrivacyURL.
     */
    RelativeLayout myGames, edit_btn, contact_us, pricavy, sign_out_btn,
            favorite_btn, language_btn, loginRelative, myOrders, rate_btn;
    Toolbar toolbar;
    TextView loginOrSign;
    ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar();

        myGames = findViewById(R.id.orderbtn);
        edit_btn = findViewById(R.id.edit_profile);
        contact_us = findViewById(R.id.contact_us);
        pricavy = findViewById(R.id.terms);
        sign_out_btn = findViewById(R.id.sign_out);
        favorite_btn = findViewById(R.id.wishlist);
        language_btn = findViewById(R.id.language);
        loginRelative = findViewById(R.id.headerLayout);
        myOrders = findViewById(R.id.orders);
        rate_btn = findViewById(R.id.rate);
        logo = findViewById(R.id.logo);


        myGames.setOnClickListener(this);
        edit_btn.setOnClickListener(this);
        contact_us.setOnClickListener(this);
        pricavy.setOnClickListener(this);
        sign_out_btn.setOnClickListener(this);
        favorite_btn.setOnClickListener(this);
        language_btn.setOnClickListener(this);
        rate_btn.setOnClickListener(this);
        myOrders.setOnClickListener(this);
        // loginOrSign is found inside Toolbar, not in this block, so this line depends on Toolbar
        // having run earlier in onCreate.
        loginOrSign.setOnClickListener(this);
        // Any stored platform other than Constant.XPlatform, including the default value, gets the
        // PS colors and logo.
        if (sharedPreferences.get_user_platform(context).equals(Constant.XPlatform)) {
            XPlatform();
        } else {
            PSPlatform();
        }
    }

    private void PSPlatform() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.PSLight));
        loginRelative.setBackgroundColor(getResources().getColor(R.color.PSLight));
        logo.setImageDrawable(getResources().getDrawable(R.drawable.ps_logo));
    }

    private void XPlatform() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.XColor));
        loginRelative.setBackgroundColor(getResources().getColor(R.color.XColor));
        logo.setImageDrawable(getResources().getDrawable(R.drawable.x_logo));
    }

    private void Toolbar() {
        context = SettingActivity.this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.app_name);
        fonts font = new fonts(context);
        toolbar_title.setTypeface(font.toolbar_font());
        loginOrSign = findViewById(R.id.login);
        loginOrSign.setTypeface(font.toolbar_font());
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When the stored id is the default, the label keeps its layout text; otherwise it shows
        // the stored user name.
        if (!sharedPreferences.get_user_id(context).equals(Constant.sharedDefault)) {
            loginOrSign.setText(sharedPreferences.get_user_name(context));
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched with ==, so each field must hold the same instance that received this
        // listener.
        if (v == myGames) {
            if (!sharedPreferences.get_user_id(context).equals(Constant.sharedDefault)) {
                startActivity(new Intent(context, UserGamesActivity.class));
            } else {
                startActivity(new Intent(context, LoginActivity.class));
                overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
            }
        } else if (v == myOrders) {
            if (!sharedPreferences.get_user_id(context).equals(Constant.sharedDefault)) {
                startActivity(new Intent(context, BookingActivity.class));
            } else {
                startActivity(new Intent(context, LoginActivity.class));
                overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
            }
        } else if (v == edit_btn) {
            // Unlike the other account actions, edit profile opens without checking the stored
            // user id.
            startActivity(new Intent(context, EditAccountActivity.class));
        } else if (v == loginOrSign) {
            // Tapping the label does nothing once an id is stored, because it then shows the user
            // name rather than a sign-in prompt.
            if (sharedPreferences.get_user_id(context).equals(Constant.sharedDefault)) {
                startActivity(new Intent(context, LoginActivity.class));
                overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
            }
        } else if (v == contact_us) {
            startActivity(new Intent(context, ContactUsActivity.class));
        } else if (v == pricavy) {
            PrivacyURL();
        } else if (v == sign_out_btn) {
            if (!sharedPreferences.get_user_id(context).equals(Constant.sharedDefault)) {
                // Sign-out clears the stored session and then opens HomeActivity; this screen is
                // not finished, so it stays on the back stack.
                sharedPreferences.log_out(context);
                startActivity(new Intent(context, HomeActivity.class));
            }
        } else if (v == language_btn) {
            // the language button has no action
        } else if (v == favorite_btn) {
            if (!sharedPreferences.get_user_id(context).equals(Constant.sharedDefault)) {
                // Favorites need both an account and a network. The account check comes first, so
                // users without a stored id go to login even when offline.
                if (!internetConnection.internetConnectionAvailable(1000)) {
                    Toast.makeText(context, R.string.check_network_connection, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(context, FavoriteActivity.class));
                }
            } else {
                startActivity(new Intent(context, LoginActivity.class));
                overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
            }
        } else if (v == rate_btn) {
            if (!internetConnection.internetConnectionAvailable(1000)) {
                Toast.makeText(context, R.string.check_network_connection, Toast.LENGTH_SHORT).show();
            } else {
                // The rate action checks connectivity before handing off to utility.rateApp.
                utility.rateApp(context);
            }
        }
    }

    private void PrivacyURL() {
        // Opens the document in whichever app handles ACTION_VIEW for this web address.
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://docs.google.com/document/d/e/2PACX-1vRPsi_qTzFqwwH-ioo9VVEUItWaK7gVHldczKCYqvLFMrYO80G6MgYuPcurcPbrLO0iGJ--dVpUWHaT/pub"));
        startActivity(i);
    }
}
