/*
 * Lets the user pick one of two platforms by tapping a layout. Each tap opens LoginActivity,
 * passing Constant.PSPlatform or Constant.XPlatform under the Constant.platform extra.
 */
package com.h2m.gamesclub.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;

public class PlatformActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout PSPlatform,XPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform);
        PSPlatform=(RelativeLayout) findViewById(R.id.PSPlatform);
        XPlatform=(RelativeLayout) findViewById(R.id.XPlatform);

        PSPlatform.setOnClickListener(this);
        XPlatform.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with other ids match no case and do nothing.
        switch (v.getId())
        {
            case R.id.PSPlatform : Platform(Constant.PSPlatform);
                                   break;
            case R.id.XPlatform : Platform(Constant.XPlatform);
                                   break;
        }
    }
    /**
     * Does not finish this activity, so pressing back on the login screen returns to this choice.
     */
    private void Platform(String type)
    {
        Intent intent=new Intent(this,LoginActivity.class);
            intent.putExtra(Constant.platform, type);
        startActivity(intent);
    }
}
