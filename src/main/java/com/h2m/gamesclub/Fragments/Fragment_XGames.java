/*
 * Shows a paged, endlessly scrolling list of games for Constant.XPlatform, with a popup to re-sort
 * it and a search shortcut. The static SORT field chooses the source: "5" loads pages from
 * get_games.php through getGames, which also turns per-star counts into an average via getRating,
 * and any other value loads from sort.php through sort_fun. Both request methods append parsed
 * rows to data_list, which the adapter wraps, and they drop responses whose sort no longer matches
 * SORT. Picking a new sort sets SORT and page, sends the first request, clears the list and resets
 * the scroll listener so later pages count from the start again.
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

public class Fragment_XGames extends Fragment {
    FrameLayout ProgressFrame;
    RecyclerView recyclerView;
    LinearLayoutManager LayoutManager;
    EndlessRecyclerViewScrollListener scrollListener;
    private gamesRatingAdapter adapter;
    private List<item_game> data_list;
    JSONObject jsonObj = null;
    JSONArray list = null;
    JSONObject jsonObject = null;
    TextView txtInfo;
    /**
     * Static, so page and SORT outlive this fragment instance, and a recreated fragment reloads in
     * the last chosen order. page is only ever assigned 1, so each first load asks for page 1.
     */
    private static int page = 1;
    boolean data_loaded = false;
    private static String SORT = "5";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_games, container, false);
        // Needed for onOptionsItemSelected to receive the sort and search actions.
        setHasOptionsMenu(true);
        ProgressFrame = (FrameLayout) rootView.findViewById(R.id.progress_frame);
        txtInfo = (TextView) rootView.findViewById(R.id.txtInfo);
        fonts font = new fonts(getContext());
        txtInfo.setTypeface(font.title_font());
        // Being offline at creation leaves data_list, the adapter and scrollListener null; only
        // the message is shown, and the sort menu says the connection failed.
        if (!internetConnection.internetConnectionAvailable(1000)) {
            txtInfo.setText(R.string.connection_failed);
            txtInfo.setVisibility(View.VISIBLE);
        } else {
            ProgressFrame.setVisibility(View.VISIBLE);
            data_list = new ArrayList<>();
            LayoutManager = new LinearLayoutManager(getContext());
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
            recyclerView.setLayoutManager(LayoutManager);
            adapter = new gamesRatingAdapter(getContext(), data_list, Constant.XPlatform);
            recyclerView.setAdapter(adapter);

            // Called as the user nears the end of the list; its page parameter shadows the static
            // field.
            scrollListener = new EndlessRecyclerViewScrollListener(LayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // The page sent to the server is the listener's page plus one; for example, a
                    // listener page of 1 requests page 2.
                    final int finalPage = page + 1;
                    // SORT is read each time more rows are needed, so after a sort change the next
                    // pages come from sort_fun with the new key.
                    if (SORT.equals("5"))
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                getGames(finalPage);
                            }
                        });
                    else
                        sort_fun(finalPage, SORT);
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
            // First page, from whichever endpoint the current SORT selects.
            if (SORT.equals("5"))
                getGames(page);
            else
                sort_fun(page, SORT);
        }

        return rootView;
    }

    private void getGames(int page) {
        String url = "https://api.example/gamesclub/get_games.php";
        // Copied into a final local so the anonymous getParams can read it when Volley builds the
        // body.
        final int finalPage = page;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!SORT.equals("5")) return; // a page of the order that a later sort pick replaced
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response", response);
                        if (!response.equals("nofound")) {
                            try {
                                jsonObj = new JSONObject(response);
                                list = jsonObj.getJSONArray("result");
                                for (int x = 0; x < list.length(); x++) {
                                    jsonObject = list.optJSONObject(x);
                                    int id = jsonObject.getInt("id");
                                    String image_url =
                                            jsonObject.getString("image_url");
                                    String name = jsonObject.getString("name");
                                    int price = jsonObject.getInt("price");
                                    int used_type_id = jsonObject.getInt("used_type_id");
                                    // Unlike sort_fun, this listing also reads the five star
                                    // counts and rating_number, so its items carry a computed
                                    // rating.
                                    int check = jsonObject.getInt("check");
                                    int rate1 = jsonObject.getInt("rate1");
                                    int rate2 = jsonObject.getInt("rate2");
                                    int rate3 = jsonObject.getInt("rate3");
                                    int rate4 = jsonObject.getInt("rate4");
                                    int rate5 = jsonObject.getInt("rate5");
                                    int rating_number = jsonObject.getInt("rating_number");
                                    int rate = getRating(rate1, rate2, rate3, rate4, rate5);
                                    item_game items = new item_game(id,
                                            name, image_url, price, used_type_id,
                                            check, rating_number, rate);
                                    data_list.add(items);
                                }
                                // The adapter already wraps data_list, so notifying it is enough
                                // to show the appended rows.
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page only hides the spinner and logs; rows already loaded stay and
                // txtInfo is left unchanged.
                ProgressFrame.setVisibility(View.GONE);
                Log.d("response", error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(finalPage));
                params.put("platform", Constant.XPlatform);
                params.put("user_id", sharedPreferences.get_user_id(getContext()));
                return params;
            }
        };
        Singleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    // Weighted average of the star counts (integer division); -1 when there are no ratings
    private int getRating(int rate1, int rate2, int rate3, int rate4, int rate5) {
        int rating;
        // The all-zero check keeps the divisor below from being zero.
        if (rate1 == 0 && rate2 == 0 && rate3 == 0 && rate4 == 0 && rate5 == 0)
            rating = -1;
        else
            rating = ((rate5 * 5) + (rate4 * 4) + (rate3 * 3) + (rate2 * 2) + (rate1)) / (rate1 + rate2 + rate3 + rate4 + rate5);
        // For example, rate5=2, rate4=1, rate1=1 gives (10+4+1)/4 = 15/4 = 3; integer division
        // drops the fraction rather than rounding it.
        return rating;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True marks the item handled here; false leaves it to the default handling.
        boolean flag = true;
        switch (item.getItemId()) {
            case R.id.action_sort:
                // data_list is null only when the fragment was created offline, so the popup is
                // refused then even if the connection has since returned, because sort would
                // otherwise touch the null list, adapter and listener.
                if (!internetConnection.internetConnectionAvailable(1000) || data_list == null)
                    Toast.makeText(getContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
                else {
                    // The popup is anchored to the toolbar view of the sort action, which is
                    // looked up through the activity because it is not inside this fragment's
                    // layout.
                    View vItem = getActivity().findViewById(R.id.action_sort);
                    PopUpSort(vItem);
                }
                break;

            case R.id.action_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;

            default:
                flag = false;
                break;
        }
        return flag;
    }

    private void PopUpSort(View vItem) {
        PopupMenu popup = new PopupMenu(getContext(), vItem);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // sort's result is ignored, and the popup always receives false.
                sort(item);
                return false;
            }
        });
        popup.inflate(R.menu.menu_pop_up_sort);
        popup.show();
    }

    @NonNull
    private Boolean sort(MenuItem item) {
        // Every branch assigns flag, so the @NonNull return is never null.
        Boolean flag;
        switch (item.getItemId()) {
            case R.id.newest:
                // Choosing newest while SORT is still "5" does nothing, so the default listing
                // stays on get_games.php.
                if (SORT.equals("5") || SORT.equals(Constant.newest))
                    flag = true;
                else {
                    ProgressFrame.setVisibility(View.VISIBLE);
                    // SORT changes before the request, so any pending response of the previous
                    // order fails its guard and is dropped.
                    SORT = Constant.newest;
                    page = 1;
                    sort_fun(page, SORT);
                    // Clearing after queuing the request still comes first, because Volley
                    // delivers responses on the main thread, which is busy with this method until
                    // it returns.
                    data_list.clear();
                    adapter.notifyDataSetChanged();
                    // Resetting the endless listener restarts its page count, so the next
                    // onLoadMore asks for page 2 of the new order.
                    scrollListener.resetState();
                    flag = true;
                }
                break;

            // The other three choices repeat the same steps with their own Constant key, and each
            // does nothing when its key is already active.
            case R.id.oldest:
                if (SORT.equals(Constant.oldest))
                    flag = true;
                else {
                    ProgressFrame.setVisibility(View.VISIBLE);
                    SORT = Constant.oldest;
                    page = 1;
                    sort_fun(page, SORT);
                    data_list.clear();
                    adapter.notifyDataSetChanged();
                    scrollListener.resetState();
                    flag = true;
                }
                break;
            case R.id.cheapest:
                if (SORT.equals(Constant.cheapest))
                    flag = true;
                else {
                    ProgressFrame.setVisibility(View.VISIBLE);
                    SORT = Constant.cheapest;
                    page = 1;
                    sort_fun(page, SORT);
                    data_list.clear();
                    adapter.notifyDataSetChanged();
                    scrollListener.resetState();
                    flag = true;
                }
                break;

            case R.id.expensive:
                if (SORT.equals(Constant.expensive))
                    flag = true;
                else {
                    ProgressFrame.setVisibility(View.VISIBLE);
                    SORT = Constant.expensive;
                    page = 1;
                    sort_fun(page, SORT);
                    data_list.clear();
                    adapter.notifyDataSetChanged();
                    scrollListener.resetState();
                    flag = true;
                }
                break;

            default:
                flag = false;
                break;
        }
        return flag;
    }


    private void sort_fun(int page, String sort) {
        String url = "https://api.example/gamesclub/sort.php";
        // finalSort is captured per request so the guard below compares the sort this page was
        // requested with against the current SORT.
        final int finalPage = page;
        final String finalSort = sort;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!finalSort.equals(SORT)) return; // a page of the order that a later sort pick replaced
                        ProgressFrame.setVisibility(View.GONE);
                        Log.d("response", response);
                        if (!response.equals("nofound")) {
                            try {
                                jsonObj = new JSONObject(response);
                                list = jsonObj.getJSONArray("result");
                                for (int x = 0; x < list.length(); x++) {
                                    jsonObject = list.optJSONObject(x);
                                    int id = jsonObject.getInt("id");
                                    String image_url =
                                            jsonObject.getString("image_url");
                                    String name = jsonObject.getString("name");
                                    int price = jsonObject.getInt("price");
                                    int used_type_id = jsonObject.getInt("used_type_id");
                                    // Rows from sort.php carry no star counts, so they use the
                                    // constructor without rating_number and rate.
                                    int check = jsonObject.getInt("check");
                                    item_game items = new item_game(id,
                                            name, image_url, price, used_type_id, check);
                                    data_list.add(items);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressFrame.setVisibility(View.GONE);
                Log.d("response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(finalPage));
                params.put("platform", Constant.XPlatform);
                // sort_type is the Constant key chosen in sort, or the static SORT kept from an
                // earlier instance.
                params.put("sort_type", finalSort);
                params.put("user_id", sharedPreferences.get_user_id(getContext()));
                return params;
            }
        };
        Singleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }
}
