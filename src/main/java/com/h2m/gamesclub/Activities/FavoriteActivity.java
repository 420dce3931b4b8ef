/*
 * Shows the user's favourite games for the platform saved in preferences: it sets up a titled
 * toolbar whose back arrow closes the screen, then picks the PlayStation or X favourites fragment
 * and tints the toolbar to match.
 */
package com.h2m.gamesclub.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.h2m.gamesclub.Fragments.Fragment_PSFavorite;
import com.h2m.gamesclub.Fragments.Fragment_XFavorite;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.fonts;
import com.h2m.gamesclub.Utilities.sharedPreferences;

/**
 * The user's favourite games of the stored platform.
 */
public class FavoriteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.toolbar_favorite);
        toolbar_title.setTypeface(new fonts(this).toolbar_font());
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Fragment fragment;
        // Any stored value other than PSPlatform, including an unset one, falls through to the X
        // fragment and colour.
        if (sharedPreferences.get_user_platform(this).equals(Constant.PSPlatform)) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.PSLight));
            fragment = new Fragment_PSFavorite();
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.XColor));
            fragment = new Fragment_XFavorite();
        }
        // On recreation the fragment manager restores the earlier fragment itself, and committing
        // again would replace it and drop its saved state, so the freshly built fragment is only
        // used on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
