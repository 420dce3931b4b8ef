/*
 * Search screen where two buttons choose the platform, starting from the platform saved in shared
 * preferences. The keyboard's search action checks the network and stores a new non-empty query
 * with its platform in SqliteDB. It then opens SearchResultActivity with the platform and query.
 * Stored queries are listed below, and a clear button empties the list. SearchInfo must run before
 * RecentSearch, because RecentSearch uses the database helper and the clear view that SearchInfo
 * creates.
 */
package com.h2m.gamesclub.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.h2m.gamesclub.Adapters.searchAdapter;
import com.h2m.gamesclub.Models.items_search;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.SqliteDB;
import com.h2m.gamesclub.Utilities.internetConnection;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    Context context;
    LinearLayoutManager linearLayoutManager;
    private ArrayList<items_search> data_list;
    private searchAdapter adapter;
    String platform;
    SqliteDB sqliteDB;
    Button PSBtn, XBtn;
    /**
     * The two flags are never both true; each toggle method checks its own flag so that the button
     * already chosen is not restyled.
     */
    Boolean isPSPlatform = false,
            isXPlatform = false;
    EditText search_query;
    TextView clear,recent_search;
    ImageView back_image;

@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context=this;
        // Order matters: SearchInfo creates sqliteDB and clear, and RecentSearch dereferences
        // both.
        SearchInfo();
        RecentSearch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PSPlatform:
                PSPlatform();
                break;

            case R.id.XPlatform:
                XPlatform();
                break;
            case R.id.back:
                finish();
                break;
                
        }
    }

    private void SearchInfo() {
        search_query = (EditText) findViewById(R.id.search_edit);
        PSBtn = (Button) findViewById(R.id.PSPlatform);
        XBtn = (Button) findViewById(R.id.XPlatform);
        clear = (TextView) findViewById(R.id.clear);
        recent_search = (TextView) findViewById(R.id.recent_searches);
        back_image=(ImageView) findViewById(R.id.back);
        PSBtn.setOnClickListener(this);
        XBtn.setOnClickListener(this);
        back_image.setOnClickListener(this);
        sqliteDB = new SqliteDB(this);
        // Any saved value other than Constant.PSPlatform selects the X platform.
        if (sharedPreferences.get_user_platform(context).equals(Constant.PSPlatform)) {
            PSPlatform();
            platform = Constant.PSPlatform;
        } else {
            XPlatform();
            platform = Constant.XPlatform;
        }
        search_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled=false;
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    SearchQuery();
                    handled=true;
                }
                return handled;
            }
        });
    }

    private void SearchQuery() {
        boolean isNetworkAvialable= internetConnection.internetConnectionAvailable(1000);
        // When offline, only a toast is shown: the query is neither stored nor searched.
        if(!isNetworkAvialable){
            Toast.makeText(this,R.string.check_network_connection,Toast.LENGTH_SHORT).show();
        }else{
            String query=search_query.getText().toString();
            // The text is not trimmed, so a query of spaces counts as non-empty and is searched.
            if(!query.isEmpty()){
                // A query that is already stored is not inserted again, but the search still opens
                // for it.
                if (!sqliteDB.Check_is_inserted(query)) {
                     sqliteDB.insert_query(query,platform);
                 }
                Intent intent=new Intent(this,SearchResultActivity.class);
                intent.putExtra(Constant.platform,platform);
                intent.putExtra(Constant.query,query);
                startActivity(intent);
            }else{
                Toast.makeText(this,R.string.search_query,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Marks the PS button selected and the X button unselected, and sets platform; does nothing if
     * PS is already selected.
     */
    private void PSPlatform() {
        if (!isPSPlatform) {
            isPSPlatform = true;
            isXPlatform = false;
            PSBtn.setBackgroundResource(R.drawable.button_selected_ps);
            PSBtn.setTextColor(getResources().getColor(R.color.white));
            XBtn.setBackgroundResource(R.drawable.button_unselected);
            XBtn.setTextColor(getResources().getColor(R.color.black));
            platform = Constant.PSPlatform;
        }
    }

    /**
     * Mirror of PSPlatform for the X button; does nothing if X is already selected.
     */
    private void XPlatform() {
        if (!isXPlatform) {
            isPSPlatform = false;
            isXPlatform = true;

            PSBtn.setBackgroundResource(R.drawable.button_unselected);
            PSBtn.setTextColor(getResources().getColor(R.color.black));
            XBtn.setBackgroundResource(R.drawable.button_selected_x);
            XBtn.setTextColor(getResources().getColor(R.color.white));
            platform = Constant.XPlatform;
        }
    }

    private void RecentSearch() {
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        data_list = new ArrayList<>();
        recyclerView.setLayoutManager(linearLayoutManager);
        // Replaces the empty list made above with the stored queries.
        data_list = sqliteDB.get_query();
        // With no stored queries no adapter is set, so the list area stays empty.
        if (!data_list.isEmpty()) {
            adapter = new searchAdapter(this, data_list);
            recyclerView.setAdapter(adapter);
        }

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only on a successful clear is the list reloaded from the database, and a new
                // adapter set to show the result.
                if (sqliteDB.clear_list()) {
                    data_list = sqliteDB.get_query();
                    adapter = new searchAdapter(context, data_list);
                    recyclerView.setAdapter(adapter);
                }
            }
        });


    }

}
