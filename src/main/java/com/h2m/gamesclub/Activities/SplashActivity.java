/*
 * Splash screen that shows the app name for SPLASH_TIME_OUT milliseconds and then routes by stored
 * state. A stored user id always leads to HomeActivity, since every user-type branch opens it.
 * With no user id but a stored platform, it opens LoginActivity. With neither, it opens
 * PlatformActivity.
 */
package com.h2m.gamesclub.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.fonts;
import com.h2m.gamesclub.Utilities.sharedPreferences;

public class SplashActivity extends AppCompatActivity {
    /**
     * A delay of 3000 ms before routing. The field is static, so every instance shares it.
     */
    private static int SPLASH_TIME_OUT = 3000;
    Context context;

    TextView app_name;
    fonts font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        context = SplashActivity.this;
        app_name = findViewById(R.id.app_name);

        font = new fonts(SplashActivity.this);
        app_name.setTypeface(font.title_font());

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                if (!sharedPreferences.get_user_id(context).equals(Constant.sharedDefault)) {
                    if (!sharedPreferences.get_user_type(context).equals(Constant.Admin)) {
                        if (sharedPreferences.get_user_type(context).equals(Constant.User)) {
                            startActivity(new Intent(context, HomeActivity.class));
                        } else {
                            startActivity(new Intent(context, HomeActivity.class));
                        }
                    } else {
                        startActivity(new Intent(context, HomeActivity.class));
                    }
                } else {
                    if (!sharedPreferences.get_user_platform(context).equals(Constant.sharedDefault)) {
                        startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        startActivity(new Intent(context, PlatformActivity.class));
                    }
                }
                // Finishing removes the splash from the back stack, so Back on the next screen
                // does not return here.
                finish();
            }
        }, SPLASH_TIME_OUT);

    }
}
