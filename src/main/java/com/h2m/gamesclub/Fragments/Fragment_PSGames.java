/*
 * Shows a paged list of games for the platform in Constant.PSPlatform, either in the default order
 * fetched by getGames or in an order picked from a sort popup and fetched by sort_fun. The static
 * fields page and SORT hold the current order across fragment instances, and onCreateView and the
 * scroll listener read SORT to choose which request to send. Picking a new order sets SORT,
 * restarts at page 1, clears the list and resets the scroll listener. Each response handler drops
 * replies whose order no longer matches SORT, then appends rows to data_list, the list the adapter
 * was created with.
 */
package com.h2m.gamesclub.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.h2m.gamesclub.Activities.SearchActivity;
import com.h2m.gamesclub.Adapters.gamesRatingAdapter;
import com.h2m.gamesclub.EndlessRecycleView.EndlessRecyclerViewScrollListener;
import com.h2m.gamesclub.Models.item_game;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.fonts;
import com.h2m.gamesclub.Utilities.internetConnection;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_PSGames extends Fragment
{
    private List<item_game> data_list;
    LinearLayoutManager LayoutManager;
    RecyclerView recyclerView;
    private gamesRatingAdapter adapter;
    FrameLayout ProgressFrame;
    TextView txtInfo;
    JSONObject jsonObj = null;
    JSONArray list = null;
    JSONObject jsonObject = null;
    /**
     * Static, so the value outlives this fragment and a recreated fragment starts from it. sort()
     * sets it back to 1 on every new order.
     */
    private static int page = 1;
    /**
     * While this is "5", pages come from getGames; any other value is sent as sort_type through
     * sort_fun. It is static, so a recreated fragment keeps the last order picked.
     */
    private static String SORT = "5";
    EndlessRecyclerViewScrollListener scrollListener;


    public Fragment_PSGames() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_games, container, false);
        // Needed so that onOptionsItemSelected receives the search and sort menu items.
        setHasOptionsMenu(true);

        ProgressFrame = (FrameLayout) rootView.findViewById(R.id.progress_frame);
        txtInfo = (TextView) rootView.findViewById(R.id.txtInfo);

        fonts font = new fonts(getContext());
        txtInfo.setTypeface(font.title_font());

        if (internetConnection.internetConnectionAvailable(1000))
        {
            ProgressFrame.setVisibility(View.VISIBLE);
            LayoutManager = new LinearLayoutManager(getContext());
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
            recyclerView.setLayoutManager(LayoutManager);
            data_list = new ArrayList<>();
            adapter = new gamesRatingAdapter(getContext(), data_list,Constant.PSPlatform);
            // Unlike the favorites list, the adapter is attached at once and notified as each page
            // arrives.
            recyclerView.setAdapter(adapter);

            scrollListener = new EndlessRecyclerViewScrollListener(LayoutManager)
            {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
                {

                    // The page argument shadows the static field, and one is added to it before
                    // the request. For example, if the listener passes 1, page 2 is requested.
                    final int finalPage = page+1;
                    if (SORT.equals("5")) {
                        // The default-order request is posted to run after the current scroll
                        // callback returns, while sort_fun is called directly.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                getGames(finalPage);
                            }
                        });
                    }else
                        sort_fun(finalPage,SORT);
                }
            };


            recyclerView.addOnScrollListener(scrollListener);
            // The first request uses the static page and SORT, so a recreated fragment resumes in
            // the last order picked.
            if (SORT.equals("5"))
                getGames(page);
            else
                sort_fun(page, SORT);
        }
        else
        {
            txtInfo.setText(R.string.connection_failed);
            txtInfo.setVisibility(View.VISIBLE);
        }


        return rootView;
    }


    private void getGames(final int page)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://gamesclub.example/gamesclub/get_games.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!SORT.equals("5")) return; // a page of the order that a later sort pick replaced

                        // Any accepted reply hides the progress frame, including "nofound", which
                        // adds no rows and shows no message here.
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response", response);

                        if (!response.equals("nofound"))
                        {
                            try
                            {
                                jsonObj = new JSONObject(response);
                                list = jsonObj.getJSONArray("result");

                                for (int x = 0; x < list.length(); x++)
                                {
                                    jsonObject = list.optJSONObject(x);
                                    int id = jsonObject.getInt("id");
                                    String image_url = jsonObject.getString("image_url");
                                    String name = jsonObject.getString("name");
                                    int price = jsonObject.getInt("price");
                                    int used_type_id = jsonObject.getInt("used_type_id");
                                    // check and rating_number go into the item as they are, while
                                    // the five rate counts are reduced to one value by getRating.
                                    int check = jsonObject.getInt("check");
                                    int rate1 = jsonObject.getInt("rate1");
                                    int rate2 = jsonObject.getInt("rate2");
                                    int rate3 = jsonObject.getInt("rate3");
                                    int rate4 = jsonObject.getInt("rate4");
                                    int rate5 = jsonObject.getInt("rate5");
                                    int rating_number = jsonObject.getInt("rating_number");

                                    int rate = getRating(rate1,rate2,rate3,rate4,rate5);
                                    item_game items = new item_game(id, name, image_url, price,used_type_id,check,rating_number,rate);
                                    data_list.add(items);
                                }
                                // The whole list is redrawn after each page is appended.
                                adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the progress frame is hidden. Nothing is shown to the
                        // user, and no rows are added.
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response", error.toString());
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(page));
                params.put("platform", Constant.PSPlatform);
                params.put("user_id", sharedPreferences.get_user_id(getContext()));
                return params;
            }
        };

        Singleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Returns the count-weighted mean of the star ratings, rounded down by integer division, or -1
     * when there are no ratings at all. For example, rate5=2, rate4=1, rate1=1 gives (10+4+1)/4 =
     * 15/4 = 3. The all-zero check also keeps the division from dividing by zero.
     */
    private int getRating(int rate1, int rate2, int rate3, int rate4, int rate5) {

        if(rate1==0&&rate2==0&&rate3==0&&rate4==0&&rate5==0)
            return -1;
        else
            return ((rate5*5)+(rate4*4)+(rate3*3)+(rate2*2)+rate1)/(rate5+rate4+rate3+rate2+rate1);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId())
        {
            case R.id.action_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                handled = true;
                break;
            case R.id.action_sort:
                // Sorting needs a connection and a built list. data_list is still null when
                // onCreateView found no connection.
                if (!internetConnection.internetConnectionAvailable(1000) || data_list == null)
                    Toast.makeText(getContext(),R.string.connection_failed,Toast.LENGTH_LONG).show();
                else
                {
                    // The popup is anchored to the sort item's view, looked up in the hosting
                    // activity.
                    View vItem = getActivity().findViewById(R.id.action_sort);
                    PopUpSort(vItem);
                }

                handled = true;
                break;
            // Any other item leaves handled false, so the caller's default menu handling still
            // runs.
            default:
                // Not one of ours. Perform default menu processing
        }
        return handled;
    }

    private void PopUpSort(View vItem)
    {
        PopupMenu menuBuilder = new PopupMenu(getContext(),vItem);
        menuBuilder.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                sort(item);
                return false;
            }
        });
        menuBuilder.inflate(R.menu.menu_pop_up_sort);
        menuBuilder.show();
    }

    @NonNull
    private Boolean sort(MenuItem item)
    {
        // Each known item sets this to true and an unknown item leaves it false. PopUpSort ignores
        // the result.
        Boolean b = false;

        switch (item.getItemId())
        {
            case R.id.newest:
                // Picking newest does nothing while SORT is "5" as well as when it is already
                // newest, so newest never replaces the default order.
                if (SORT.equals("5")|| SORT.equals(Constant.newest)) {
                }
                else {
                    ProgressFrame.setVisibility(View.VISIBLE);
                    SORT = Constant.newest;
                    page = 1;
                    // The request is queued before the list is cleared. Volley delivers responses
                    // on the main thread, so the clear and notify here always run before the
                    // reply's rows are added.
                    sort_fun(page,SORT);
                    data_list.clear();
                    adapter.notifyDataSetChanged();
                    // Resetting lets the listener count pages again from the start for the new
                    // order.
                    scrollListener.resetState();
                }
                b = true;
                break;
            case R.id.cheapest:
                // Same steps as newest. Picking the order already in SORT does nothing, which
                // avoids clearing and refetching an unchanged list.
                if (SORT.equals(Constant.cheapest)) {
                } else
                {
                    ProgressFrame.setVisibility(View.VISIBLE);
                    SORT = Constant.cheapest;
                    page = 1;
                    sort_fun(page, SORT);
                    data_list.clear();
                    adapter.notifyDataSetChanged();
                    scrollListener.resetState();
                }
                b = true;
                break;
            case R.id.expensive:
                if (SORT.equals(Constant.expensive)) {
                } else
                {
                    ProgressFrame.setVisibility(View.VISIBLE);
                    SORT = Constant.expensive;
                    page = 1;
                    sort_fun(page, SORT);
                    data_list.clear();
                    adapter.notifyDataSetChanged();
                    scrollListener.resetState();
                }
                b = true;
                break;
            case R.id.oldest:
                if (SORT.equals(Constant.oldest)) {
                } else
                {
                    ProgressFrame.setVisibility(View.VISIBLE);
                    SORT = Constant.oldest;
                    page = 1;
                    sort_fun(page, SORT);
                    data_list.clear();
                    adapter.notifyDataSetChanged();
                    scrollListener.resetState();
                }
                b = true;
                break;
        }
        return b;
    }
    /**
     * Fetches one page in the given order. The order is captured so the reply can be compared with
     * SORT when it arrives.
     */
    private void sort_fun(final int page, final String sort)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://gamesclub.example/gamesclub/sort.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!sort.equals(SORT)) return; // a page of the order that a later sort pick replaced

                        // As in getGames, an accepted reply always hides the progress frame, and
                        // "nofound" adds nothing.
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response", response);

                        if (!response.equals("nofound"))
                        {
                            try
                            {
                                jsonObj = new JSONObject(response);
                                list = jsonObj.getJSONArray("result");

                                for (int x = 0; x < list.length(); x++)
                                {
                                    jsonObject = list.optJSONObject(x);
                                    int id = jsonObject.getInt("id");
                                    String image_url = jsonObject.getString("image_url");
                                    String name = jsonObject.getString("name");
                                    int price = jsonObject.getInt("price");
                                    int used_type_id = jsonObject.getInt("used_type_id");
                                    int check = jsonObject.getInt("check");

                                    // Sorted rows carry no rating fields, so the shorter item_game
                                    // constructor is used here, unlike in getGames.
                                    item_game items = new item_game(id, name, image_url, price,used_type_id,check);
                                    data_list.add(items);
                                }
                                adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response", error.toString());
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(page));
                params.put("platform", Constant.PSPlatform);
                // sort_type is the order captured when the request was made, which is the same
                // value the reply is checked against.
                params.put("sort_type", sort);
                params.put("user_id", sharedPreferences.get_user_id(getContext()));
                return params;
            }
        };
        Singleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }
}
