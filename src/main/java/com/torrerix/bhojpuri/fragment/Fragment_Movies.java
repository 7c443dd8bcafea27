/*
 * Shows a paged list of movie videos fetched as JSON with Volley and opens a player screen when a
 * row is tapped, sometimes after an interstitial ad. FetchJson loads the first page.
 * FetchPagenationJson appends later pages when a scroll listener sees the end of the list, and
 * pull-to-refresh starts again from page one. The list and the loading, last-page and first-load
 * flags are static, so they outlive the fragment's views. onDetach saves the page counters into
 * static fields, and SetViews restores them instead of refetching when the list already holds
 * items. Both fetches write into the shared list and then call setData to refresh the adapter.
 */
package com.torrerix.bhojpuri.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.activity.MainActivity;
import com.torrerix.bhojpuri.activity.Video_player;
import com.torrerix.bhojpuri.adapter.Adapter_movies;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.AppController;
import com.torrerix.bhojpuri.util.SD;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener and adapter click listener; only card_viewOnClick does
 * any work, and the two button callbacks are empty.
 */
public class Fragment_Movies extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        Adapter_movies.ItemClickListener {

    private static final int HIDE_THRESHOLD = 20;
    //Variables
    private static ArrayList<App_Model> list_shows = new ArrayList<>();
    /**
     * Static, so every instance and every recreated view of this fragment shares them. isLoading
     * blocks a second fetch while one is in flight, isLastPage stops the scroll listeners from
     * paging, and movie_first makes SetViews fetch page one until a first response arrives.
     */
    private static boolean isLoading = false, isLastPage = false, movie_first = true;
    /**
     * Page counter and page total saved by onDetach and read back by SetViews when the fragment is
     * shown again with a filled list.
     */
    private static int page_detach, total_new;
    /**
     * Set true by onDetach and false by SetViews; when a page request fails while it is true, the
     * rolled-back page number is also written to page_detach.
     */
    private static boolean condition = false;
    /**
     * Item count from the server's Count field, which GettingCount turns into TOTAL_PAGES.
     */
    private int total = 0;
    /**
     * page_count is the last page requested. last_page_count keeps its value from before a refresh
     * so a failed refresh can put it back. ad_position remembers the tapped row so onAdClosed can
     * open it.
     */
    private int page_count = 1, last_page_count = 1, ad_position = 0;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    private LinearLayoutManager mLayoutManager;
    //Refresh Function
    private SwipeRefreshLayout refreshlayout;
    //Screen views
    private RecyclerView recycler_view;
    private Adapter_movies adapter_movies;
    private ProgressBar progress_bar, progress_bar_pagination;
    private LinearLayout lin_main, lin_retry, lin_option;
    /**
     * Number of pages; paging marks the last page once page_count reaches it. It is zero until
     * SetViews copies total_new or GettingCount computes it.
     */
    private int TOTAL_PAGES;
    //Interstitial Ad
    private InterstitialAd mInterstitialAd;

    public Fragment_Movies() {
    }

    public static Fragment_Movies newInstance() {
        Fragment_Movies fragment = new Fragment_Movies();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_for_all_category, container, false);
        initialize_views(v);
        refreshlayout.setOnRefreshListener(this);
        // SetViews chooses between fetching page one and reusing the static list, so it must run
        // after initialize_views has built the adapter and views.
        SetViews();
        // Starts loading the interstitial now so it may be ready by the time a row is tapped.
        LoadAds();
        // Pages in more items when scrolling settles at the bottom. initialize_views registers a
        // listener with the same check; pagenation sets isLoading before it returns, so whichever
        // listener runs second skips.
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                if (SD.isInternetAvailable(getContext()) && !isLoading && !isLastPage) {
                    Log.w("else_pagenation2", "hiiii2");
                    // Fires when the last item is on screen and at least ten items are loaded:
                    // with ten items, first visible 6 and 4 visible, 6 + 4 >= 10 triggers. The
                    // firstVisibleItemPosition check skips the -1 returned when nothing is laid
                    // out.
                    if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= 10) {
                        pagenation();
                    }
                }
            }

        });
        return v;
    }

    /**
     * Builds an interstitial on the application context, using the ad unit from the big_add string
     * and a registered test device. When the ad is closed, the listener opens the player for the
     * row saved in ad_position with the same extras card_viewOnClick uses. Any exception in that
     * callback is dropped.
     */
    private void LoadAds() {
        mInterstitialAd = new InterstitialAd(AppController.getInstance());
        mInterstitialAd.setAdUnitId(getString(R.string.big_add));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                try {
                    super.onAdClosed();
                    App_Model item = list_shows.get(ad_position);
                    Intent intent = new Intent(AppController.getInstance(), Video_player.class);
                    intent.putExtra("youtube_id", item.getVideo_id());
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("position", ad_position);
                    intent.putExtra("video_list", list_shows);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Restores TOTAL_PAGES from the value onDetach saved and clears condition. On the first load,
     * or when the shared list holds at most one item, it shows the full-screen spinner and fetches
     * page one. Otherwise it resumes paging from page_detach, shows the list and binds a fresh
     * adapter over the existing static list without any network call.
     */
    private void SetViews() {
        TOTAL_PAGES = total_new;
        condition = false;
        if (movie_first || list_shows.size() <= 1) {
            progress_bar.setVisibility(View.VISIBLE);
            FetchJson();
        } else {
            page_count = page_detach;
            lin_main.setVisibility(View.VISIBLE);
            lin_retry.setVisibility(View.GONE);
            progress_bar_pagination.setVisibility(View.GONE);
            progress_bar.setVisibility(View.GONE);
            adapter_movies.notifyDataSetChanged();
            adapter_movies = new Adapter_movies(AppController.getInstance(), list_shows);
            recycler_view.setAdapter(adapter_movies);
            adapter_movies.setClickListener(Fragment_Movies.this);
        }
    }

    /**
     * Saves paging state into the static fields so a later instance can continue. page_detach and
     * total_new get the current page and total, and isLoading is cleared so a request left in
     * flight does not block the next instance. isLastPage is set if the last requested page is the
     * final one.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        condition = true;
        page_detach = page_count;
        isLoading = false;
        total_new = TOTAL_PAGES;
        if (page_count == TOTAL_PAGES) {
            isLastPage = true;
        }
    }


    /**
     * Binds views and attaches an adapter over the static list, so items kept from a previous
     * instance show at once; tapping the retry panel refetches page one.
     */
    private void initialize_views(View v) {
        refreshlayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshlayout);
        recycler_view = (RecyclerView) v.findViewById(R.id.recycler_view);
        progress_bar = (ProgressBar) v.findViewById(R.id.progress_bar);
        progress_bar_pagination = (ProgressBar) v.findViewById(R.id.progress_bar_pagination);
        lin_main = (LinearLayout) v.findViewById(R.id.lin_main);
        lin_retry = (LinearLayout) v.findViewById(R.id.lin_retry);
        lin_option = (LinearLayout) v.findViewById(R.id.lin_option);
        lin_option.setVisibility(View.GONE);
        recycler_view.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setNestedScrollingEnabled(false);
        adapter_movies = new Adapter_movies(AppController.getInstance(), list_shows);
        adapter_movies.notifyDataSetChanged();
        recycler_view.setAdapter(adapter_movies);
        adapter_movies.setClickListener(Fragment_Movies.this);
        recycler_view.setPadding(0, 0, 0, 0);
        Log.w("list_size", String.valueOf(list_shows.size()));
        lin_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_bar.setVisibility(View.VISIBLE);
                FetchJson();
            }
        });

        // Same end-of-list check as the listener in onCreateView; when offline it only logs.
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int visibleItemCount = mLayoutManager.getChildCount();
                Log.w("t1", "hiiii");
                int totalItemCount = mLayoutManager.getItemCount();
                Log.w("t2", "hiiii");
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                Log.w("t10", "hiiii");

                if (!SD.isInternetAvailable(getContext())) {
                    Log.w("t4", "hiiii");
                } else {
                    Log.w("t5", "hiiii");
                    if (!isLoading && !isLastPage) {
                        Log.w("else_pagenation2", "hiiii2");
                        if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                                && firstVisibleItemPosition >= 0
                                && totalItemCount >= 10) {
                            pagenation();


                        }
                    }
                }
            }

        });
    }


    /**
     * Moves to the next page before fetching it. If that page equals TOTAL_PAGES, isLastPage is
     * set at once, so with TOTAL_PAGES 3 the request for page 3 is the last the scroll listeners
     * start. FetchPagenationJson steps page_count back on failure.
     */
    private void pagenation() {
        page_count = page_count + 1;
        if (page_count == TOTAL_PAGES) {
            isLastPage = true;
        }
        progress_bar_pagination.setVisibility(View.VISIBLE);
        FetchPagenationJson();
    }


    /**
     * Always requests page one, whatever page_count holds. On success it replaces the shared list
     * with the parsed items, clears movie_first and the refresh spinner, and recomputes
     * TOTAL_PAGES; a malformed response shows the retry panel. On a network error it puts
     * page_count back to last_page_count and sets movie_first so the next SetViews fetches again,
     * showing the retry panel only when no items remain.
     */
    private void FetchJson() {
        isLoading = true;
        lin_retry.setVisibility(View.GONE);
        String category_artist_url = SD.common + "API/index.php?action=Movies&page=" + 1;
        Log.w("category_artist_url", category_artist_url);


        StringRequest string_request = new StringRequest(category_artist_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        movie_first = false;
                        lin_main.setVisibility(View.VISIBLE);
                        lin_retry.setVisibility(View.GONE);
                        try {
                            // The list is cleared before parsing, so a new page one replaces every
                            // page loaded earlier instead of being appended to them.
                            list_shows.clear();
                            refreshlayout.setRefreshing(false);
                            isLoading = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Count is the total number of items across all pages; GettingCount
                            // derives the page total from it.
                            String Count = jsonObject.getString("Count");
                            total = Integer.parseInt(Count);
                            Log.w("count_page", Count);
                            JSONArray arr = jsonObject.getJSONArray("Movies");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                App_Model item = new App_Model();
                                item.setVideo_id(object.getString("player_content"));
                                item.setTitle(object.getString("vid_title"));
                                // The thumbnail URL is built from the same player_content value
                                // used as the video id, using YouTube's mqdefault image path.
                                item.setThumbnail("https://img.youtube.com/vi/" + object.getString("player_content") + "/mqdefault.jpg");
                                list_shows.add(item);
                            }
                            // setData refreshes the adapter first; GettingCount then uses the
                            // total parsed above.
                            setData();
                            GettingCount(Count);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            lin_main.setVisibility(View.GONE);
                            lin_retry.setVisibility(View.VISIBLE);
                            progress_bar.setVisibility(View.GONE);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_bar.setVisibility(View.GONE);
                        try {
                            refreshlayout.setRefreshing(false);
                            // Undoes the page_count reset done by onRefresh. The list still holds
                            // those earlier pages because it is cleared only on a successful
                            // response.
                            page_count = last_page_count;
                            isLoading = false;
                            progress_bar.setVisibility(View.GONE);
                            movie_first = true;
                            if (list_shows.size() > 0) {
                                page_count = last_page_count;
                                page_detach = last_page_count;
                                ShowSnackbar();
                            } else {
                                progress_bar.setVisibility(View.GONE);
                                lin_main.setVisibility(View.GONE);
                                lin_retry.setVisibility(View.VISIBLE);
                                ShowSnackbar();
                            }
                        } catch (Exception e) {

                        }
                    }

                });


        AppController.getInstance().addToRequestQueue(string_request);


    }

    /**
     * Shows the message on the coordinator layout that MainActivity exposes statically, with a
     * custom background colour.
     */
    private void ShowSnackbar() {
        Snackbar snackbar = Snackbar
                .make(MainActivity.coordinate, "Lost Internet Connection", Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#aaff404d"));
        snackbar.show();
    }


    /**
     * Requests page page_count and appends its items to the shared list, clearing isLoading as
     * soon as any response arrives, before parsing. If parsing fails or the request errors,
     * page_count is stepped back by one and isLastPage is cleared so the same page can be tried
     * again on the next scroll. The request is tagged with this fragment so onRefresh can cancel
     * it.
     */
    private void FetchPagenationJson() {

        isLoading = true;
        String category_artist_url = SD.common + "API/index.php?action=Movies&page=" + page_count;
        Log.w("category_artist_url", category_artist_url);


        StringRequest string_request = new StringRequest(category_artist_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            isLoading = false;
                            JSONObject jsonObject = new JSONObject(response);
                            String Count = jsonObject.getString("Count");
                            total = Integer.parseInt(Count);
                            Log.w("count_page", Count);
                            JSONArray arr = jsonObject.getJSONArray("Movies");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                App_Model item = new App_Model();
                                item.setVideo_id(object.getString("player_content"));
                                item.setTitle(object.getString("vid_title"));
                                item.setThumbnail("https://img.youtube.com/vi/" + object.getString("player_content") + "/mqdefault.jpg");
                                list_shows.add(item);
                            }
                            setData();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress_bar_pagination.setVisibility(View.GONE);
                            isLastPage = false;
                            // page_detach gets the decremented value too, so a later SetViews
                            // resumes from the last page that loaded.
                            page_detach = --page_count;
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_bar_pagination.setVisibility(View.GONE);
                        isLoading = false;
                        isLastPage = false;
                        // condition is true only after onDetach, which has already copied
                        // page_count into page_detach; rolling both back keeps that saved value in
                        // step.
                        if (condition) {
                            page_detach = --page_count;
                        } else {
                            page_count = page_count - 1;
                        }
                    }

                });
        string_request.setTag(this);


        AppController.getInstance().addToRequestQueue(string_request);


    }

    /**
     * Shows the list, hides both spinners and tells the adapter its backing static list changed;
     * the first-page and later-page responses both use it.
     */
    private void setData() {

        Log.w("setData", "hey");
        lin_main.setVisibility(View.VISIBLE);
        progress_bar_pagination.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        adapter_movies.notifyDataSetChanged();
        adapter_movies.setClickListener(Fragment_Movies.this);
    }

    /**
     * Turns total into a page count rounded up: 30 gives 30 / 10 = 3 pages, and 25 gives 25 / 10 +
     * 1 = 3. It then sets isLastPage when page_count is already that page, so a single-page result
     * stops further paging.
     */
    private void GettingCount(String count) {
        int res = total % 10;
        if (res == 0) {
            TOTAL_PAGES = total / 10;
            Log.w("total_page", String.valueOf(TOTAL_PAGES));

            if (page_count == TOTAL_PAGES) {
                isLastPage = true;
            }

        } else {
            Log.w("total_page", String.valueOf(TOTAL_PAGES));
            TOTAL_PAGES = total / 10 + 1;
            if (page_count == TOTAL_PAGES) {
                isLastPage = true;
            }
        }
    }

    /**
     * When offline it only stops the spinner. When online, the reset runs in a Runnable posted to
     * the layout. It saves page_count into last_page_count for FetchJson's error path, clears the
     * paging flags, cancels in-flight page requests tagged with this fragment, and reloads page
     * one.
     */
    @Override
    public void onRefresh() {
        if (!SD.isInternetAvailable(getContext())) {
            try {
                refreshlayout.setRefreshing(false);
            } catch (Exception e) {
            }
        } else {
            refreshlayout.setRefreshing(true);
            refreshlayout.post(new Runnable() {
                @Override
                public void run() {
                    last_page_count = page_count;
                    isLastPage = false;
                    isLoading = false;
                    page_count = 1;
                    AppController.getInstance().cancelPendingRequests(Fragment_Movies.this);
                    progress_bar_pagination.setVisibility(View.GONE);
                    FetchJson();
                }
            });
        }
    }

    @Override
    public void btn_filmOnClick(View view, int position) {

    }

    @Override
    public void btn_short_filmOnClick(View view, int position) {

    }

    /**
     * Saves the row in ad_position and shows the bottom navigation bar. If an interstitial is
     * ready, only the ad is shown and the player opens later from onAdClosed. Otherwise the player
     * opens at once with the video id, title, position and the whole list. An exception such as a
     * position outside the list is printed, and no screen opens.
     */
    @Override
    public void card_viewOnClick(View view, int position) {

        try {
            ad_position = position;
            MainActivity.bottomNavigationView.setVisibility(View.VISIBLE);
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                App_Model item = list_shows.get(position);
                Intent intent = new Intent(AppController.getInstance(), Video_player.class);
                intent.putExtra("youtube_id", item.getVideo_id());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("position", position);
                intent.putExtra("video_list", list_shows);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
