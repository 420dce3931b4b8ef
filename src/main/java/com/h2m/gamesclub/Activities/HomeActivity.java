/*
 * Main screen after login or skip: it builds the toolbar, picks the PlayStation or X games
 * fragment from the platform saved in preferences, and tints the toolbar to match. The options
 * menu opens SettingActivity, while searching and sorting belong to the fragment.
 */
package com.h2m.gamesclub.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.h2m.gamesclub.Fragments.Fragment_PSGames;
import com.h2m.gamesclub.Fragments.Fragment_XGames;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.fonts;
import com.h2m.gamesclub.Utilities.sharedPreferences;

/**
 * The games of the stored platform. Search and sort are handled by the games fragment.
 */
public class HomeActivity extends AppCompatActivity {
    Context context;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run first: it assigns context and toolbar, which the platform lookup and colouring
        // below read; before this call both are still null.
        Toolbar();

        Fragment fragment;
        // Only an exact XPlatform match selects the X fragment; any other stored value, including
        // an unset default, shows the PlayStation games.
        if (sharedPreferences.get_user_platform(context).equals(Constant.XPlatform)) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.XColor));
            fragment = new Fragment_XGames();
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.PSLight));
            fragment = new Fragment_PSGames();
        }
        // Adds the fragment only on a first start, since after recreation the fragment manager has
        // already restored it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    private void Toolbar() {
        context = HomeActivity.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.app_name);
        fonts font = new fonts(context);
        toolbar_title.setTypeface(font.toolbar_font());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings is the only item handled here; anything else is passed to the superclass.
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(context, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
