/*
 * Shows wallpaper thumbnails in a two-column grid, loaded page by page from a JSON endpoint
 * through Volley, with a banner ad, swipe-to-refresh and a retry panel. FetchJson loads page 1 and
 * replaces the list, and GettingCount works out the page total from the response's Count. The
 * scroll listener then calls pagenation, which advances page_count and appends the next page
 * through FetchPagenationJson. The flags isLoading and isLastPage stop duplicate or excess
 * requests. list_wallpaper, page_count and the saved values from onDetach outlive the view, so
 * SetViews can rebuild the grid without refetching. Tapping a tile opens Wallpaper_slide with that
 * item's thumbnail URL and position.
 */
package com.torrerix.bhojpuri.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.activity.MainActivity;
import com.torrerix.bhojpuri.adapter.Adapter_wallpaper;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.AppController;
import com.torrerix.bhojpuri.util.GridSpacingItemDecoration;
import com.torrerix.bhojpuri.util.SD;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Wallpaper extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        Adapter_wallpaper.ItemClickListener {

    /**
     * Typed as LinearLayoutManager, but initialize_views assigns a GridLayoutManager, which
     * extends it, so the scroll listener's position queries work on the grid.
     */
    private LinearLayoutManager mLayoutManager;

    private Adapter_wallpaper adapter_wallpaper;

    /**
     * Created with the fragment instance, not in onCreateView, so loaded items survive when the
     * view is destroyed and recreated; SetViews relies on this to skip the network.
     */
    private ArrayList<App_Model> list_wallpaper = new ArrayList<>();

    private RecyclerView recycler_view;

    private ProgressBar progress_bar,progress_bar_pagination;

    private LinearLayout lin_main, lin_retry;
    /**
     * Item count last reported by the server in the Count field; GettingCount divides it into
     * pages of 10.
     */
    private int total=0;
    private int TOTAL_PAGES;
    private int page_count = 1;
    /**
     * Copy of TOTAL_PAGES taken in onDetach and restored into TOTAL_PAGES by SetViews.
     */
    private int total_new;
    /**
     * page_count as it stood before a refresh reset it to 1; the page-1 error handler restores it
     * when the old list is still showing.
     */
    private int last_page_count=1;
    /**
     * True between onDetach and the next SetViews; it decides whether a failed page request also
     * rolls back page_detach.
     */
    private boolean condition=false;

    private SwipeRefreshLayout refreshlayout;
    /**
     * page_count saved in onDetach and restored by SetViews when the list is reused.
     */
    private int page_detach;

    private boolean isLoading = false;

    private boolean isLastPage = false;

    public Fragment_Wallpaper() {

    }

    /**
     * Creates the fragment with no arguments.
     */
    public static Fragment_Wallpaper newInstance() {
        Fragment_Wallpaper fragment = new Fragment_Wallpaper();


        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        initialize_views(root_view);
        refreshlayout.setOnRefreshListener(this);
        // Must run after initialize_views, because it touches the adapter, recycler and progress
        // views assigned there.
        SetViews();
        loadAds(root_view);

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the end of the list is reached
                int visibleItemCount = mLayoutManager.getChildCount();
                Log.w("t1", "hiiii");
                int totalItemCount = mLayoutManager.getItemCount();
                Log.w("t2", "hiiii");
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                Log.w("t10", "hiiii");


                if (!SD.isInternetAvailable(getContext())) {
                    Log.w("t4", "hiiii");
                } else {
                    {
                        // Skips the request while one is in flight or the last page is reached, so
                        // repeated scroll-state changes cannot queue the same page twice.
                        if (!isLoading && !isLastPage) {

                            Log.w("else_pagenation2", "hiiii2");
                            // Example: 20 items loaded, first visible 14, 6 children on screen
                            // gives 14 + 6 >= 20, so the next page loads. A list under 10 items
                            // never paginates, and -1 (no visible item) is excluded.
                            if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount
                                    && firstVisibleItemPosition >= 0 && totalItemCount >= 10)) {
                                pagenation();

                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Accumulated distance is checked before the current dy is added. With dy of 8 per
                // call while visible, the total reaches 24 after three calls, and the fourth call
                // hides the bottom navigation and resets the total.
                if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                    MainActivity.bottomNavigationView.setVisibility(View.GONE);
                    controlsVisible = false;
                    scrolledDistance = 0;
                } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                    MainActivity.bottomNavigationView.setVisibility(View.VISIBLE);
                    controlsVisible = true;
                    scrolledDistance = 0;
                }

                // Distance only accumulates in the direction that would flip the current state, so
                // a small opposite scroll does not cancel it.
                if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                    scrolledDistance += dy;
                }
            }
        });
        return root_view;
    }

    /**
     * The banner stays hidden if loading fails and is shown once an ad arrives; the other
     * callbacks do nothing.
     */
    private void loadAds(View root_view) {
        final AdView adView = (AdView) root_view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // These saved values let SetViews resume paging where it stopped once the view is
        // recreated.
        condition = true;
        page_detach = page_count;
        // A request cut off by detaching would otherwise leave isLoading true and block pagination
        // forever.
        isLoading = false;
        total_new = TOTAL_PAGES;
        if (page_count == TOTAL_PAGES) {
            isLastPage = true;
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is switched off and nothing is reloaded. The catch swallows any
        // exception from that call.
        if (!SD.isInternetAvailable(getContext())) {
            try {
                refreshlayout.setRefreshing(false);
            } catch (Exception ignored) {

            }
        } else {
            refreshlayout.setRefreshing(true);
            // The reset runs in a posted Runnable, after the refresh indicator has been set.
            refreshlayout.post(new Runnable() {
                @Override
                public void run() {
                    // Remembered so FetchJson's error handler can put paging back if the reload
                    // fails while old items are still listed.
                    last_page_count = page_count;
                    isLastPage = false;
                    isLoading = false;
                    page_count = 1;
                    // The same fragment object is set as the tag on pagination requests in
                    // FetchPagenationJson. FetchJson's own request is not tagged.
                    AppController.getInstance().cancelPendingRequests(Fragment_Wallpaper.this);
                    progress_bar_pagination.setVisibility(View.GONE);
                    FetchJson();
                }
            });
        }
    }

    private void SetViews() {
        // Restores the page total saved in onDetach. On the first creation total_new is 0 until a
        // response arrives.
        TOTAL_PAGES = total_new;
        condition = false;
        // More than one retained item means an earlier load succeeded, so the grid is rebuilt from
        // memory with the saved page position. Otherwise a first-page fetch starts.
        if (list_wallpaper.size() > 1) {
            page_count = page_detach;
            lin_main.setVisibility(View.VISIBLE);
            lin_retry.setVisibility(View.GONE);
            progress_bar_pagination.setVisibility(View.GONE);
            progress_bar.setVisibility(View.GONE);
            adapter_wallpaper.notifyDataSetChanged();
            // A new adapter over the same list is built with the application context and its click
            // listener attached again.
            adapter_wallpaper = new Adapter_wallpaper(AppController.getInstance(), list_wallpaper);
            //set data and list adapter
            recycler_view.setAdapter(adapter_wallpaper);
            adapter_wallpaper.setClickListener(this);
        } else {
            progress_bar.setVisibility(View.VISIBLE);
            FetchJson();
        }
    }

    private void initialize_views(View root_view) {

        refreshlayout = (SwipeRefreshLayout) root_view.findViewById(R.id.refreshlayout);

        recycler_view = (RecyclerView) root_view.findViewById(R.id.recycler_view);
        progress_bar = (ProgressBar) root_view.findViewById(R.id.progress_bar);

        progress_bar_pagination=(ProgressBar)root_view.findViewById(R.id.progress_bar_pagination);

        lin_main = (LinearLayout) root_view.findViewById(R.id.lin_main);
        lin_retry = (LinearLayout) root_view.findViewById(R.id.lin_retry);

        recycler_view.setHasFixedSize(true);

        // Two columns with 2 dp spacing between cells, with the spacing converted to pixels
        // through SD.dpToPx.
        final int spanCount = 2;

        mLayoutManager = new GridLayoutManager(getActivity(), spanCount);

        recycler_view.setLayoutManager(mLayoutManager);

        recycler_view.addItemDecoration(
                new GridSpacingItemDecoration(spanCount, SD.dpToPx(AppController.getInstance(), 2)));

        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds list_wallpaper itself, so adding to or clearing that list followed by
        // notifyDataSetChanged is how the grid updates.
        adapter_wallpaper = new Adapter_wallpaper(getActivity(), list_wallpaper);
        adapter_wallpaper.notifyDataSetChanged();
        recycler_view.setAdapter(adapter_wallpaper);
        adapter_wallpaper.setClickListener(this);
        Log.w("list_size",String.valueOf(list_wallpaper.size()));

        // The retry panel starts page 1 again from scratch.
        lin_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_bar.setVisibility(View.VISIBLE);
                FetchJson();
            }
        });
    }

    private void pagenation() {
        // page_count is advanced before the request, so the URL asks for the new page. A failed
        // request moves it back by one.
        page_count = page_count + 1;
        Log.w("newtotal", String.valueOf(total_new));
        Log.w("newtotal1", String.valueOf(page_count));
        // Marks the last page when it is requested, not when it arrives. With TOTAL_PAGES 3,
        // moving from page 2 to 3 sets isLastPage at once.
        if (page_count == TOTAL_PAGES) {
            isLastPage = true;
        }
        progress_bar_pagination.setVisibility(View.VISIBLE);
        FetchPagenationJson();
    }

    private void FetchJson() {
        // Blocks pagination until this page-1 response or error arrives.
        isLoading = true;
        lin_retry.setVisibility(View.GONE);

        String category_artist_url =
                SD.common1 + "API/index.php?action=allWallpapers&page=1";

        Log.w("category_wallpapers_url", category_artist_url);

        StringRequest string_request =
                new StringRequest(
                        category_artist_url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // UI reset and list clear run in their own try before parsing.
                                    // A later JSON failure leaves the list empty and shows the
                                    // retry panel.
                                    refreshlayout.setRefreshing(false);
                                    lin_main.setVisibility(View.VISIBLE);
                                    lin_retry.setVisibility(View.GONE);
                                    isLoading = false;
                                    // Page 1 replaces everything, so a refresh does not duplicate
                                    // earlier pages.
                                    list_wallpaper.clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String Count = jsonObject.getString("Count");
                                    total = Integer.parseInt(Count);
                                    Log.w("count_page", Count);
                                    JSONArray arr = jsonObject.getJSONArray("allWallpapers");

                                    for (int i = 0; i < arr.length(); i++) {

                                        JSONObject object = arr.getJSONObject(i);

                                        App_Model item = new App_Model();
                                        // Each item's thumbnail is the small-image base URL from
                                        // SD plus the record's "wallpapers" value.
                                        item.setThumbnail(SD.image_url_wallpaper_small + object.getString("wallpapers"));

                                        list_wallpaper.add(item);
                                    }
                                    setData();
                                    // Runs only after a successful parse, so TOTAL_PAGES changes
                                    // only when Count was read.
                                    GettingCount(Count);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    lin_main.setVisibility(View.GONE);
                                    lin_retry.setVisibility(View.VISIBLE);
                                    progress_bar.setVisibility(View.GONE);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            refreshlayout.setRefreshing(false);
                            progress_bar.setVisibility(View.GONE);
                            isLoading = false;

                            // With items still listed, this was a failed refresh: the old grid
                            // stays, the page position goes back to its pre-refresh value, and a
                            // toast is shown. With nothing listed, the retry panel and snackbar
                            // are shown instead.
                            if (list_wallpaper.size() > 0) {
                                page_count = last_page_count;
                                page_detach = last_page_count;
                                Toast.makeText(AppController.getInstance(),"error",Toast.LENGTH_SHORT).show();
                            } else {
                                lin_main.setVisibility(View.GONE);
                                lin_retry.setVisibility(View.VISIBLE);
                                ShowSnackbar();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });

        AppController.getInstance().addToRequestQueue(string_request);
    }

    /**
     * Attached to MainActivity's static coordinate view.
     */
    private void ShowSnackbar() {
        Snackbar snackbar = Snackbar
                .make(MainActivity.coordinate, "Lost Internet Connection", Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#aaff404d"));
        snackbar.show();
    }


    private void FetchPagenationJson() {
        // Set before queuing, so scroll events during the request cannot start another page.
        isLoading = true;



        String category_artist_url =
                SD.common1 + "API/index.php?action=allWallpapers&page=" + page_count;


        Log.e("category_artist_url", category_artist_url);

        StringRequest string_request =
                new StringRequest(
                        category_artist_url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Cleared on any response, including one that fails to parse.
                                isLoading = false;
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String Count = jsonObject.getString("Count");
                                    total=Integer.parseInt(Count);
                                    Log.w("count_page", Count);
                                    JSONArray arr = jsonObject.getJSONArray("allWallpapers");

                                    for (int i = 0; i < arr.length(); i++) {

                                        JSONObject object = arr.getJSONObject(i);

                                        App_Model item = new App_Model();
                                        item.setThumbnail(SD.image_url_wallpaper_small + object.getString("wallpapers"));

                                        // Appended after the existing items; setData then notifies
                                        // the adapter of the whole data set.
                                        list_wallpaper.add(item);
                                    }
                                    setData();
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                    progress_bar_pagination.setVisibility(View.GONE);
                                    // The failed page is forgotten by stepping page_count back and
                                    // clearing isLastPage, so the next scroll to the end asks for
                                    // the same page again.
                                    isLastPage = false;
                                    page_detach = --page_count;
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            progress_bar_pagination.setVisibility(View.GONE);
                            isLoading = false;
                            isLastPage = false;
                            // Once the fragment has detached, page_detach must also be rolled
                            // back, or SetViews would resume after a page that never loaded.
                            if (condition == true) {
                                page_detach = page_count = page_count - 1;
                            } else {
                                page_count = page_count - 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // The tag is the object onRefresh passes to cancelPendingRequests.
        string_request.setTag(this);
        AppController.getInstance().addToRequestQueue(string_request);
    }

    /**
     * Shared completion step for both fetches: hides both spinners and redraws the grid from
     * list_wallpaper.
     */
    private void setData() {
        Log.w("setData", "hey");
        progress_bar_pagination.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        // The click listener is set again each time data arrives, whichever adapter is current.
        adapter_wallpaper.notifyDataSetChanged();
        adapter_wallpaper.setClickListener(this);
    }

    /**
     * Rounds up to whole pages of 10 from total; the count argument is not read. Example: Count 30
     * gives remainder 0 and 3 pages, while Count 25 gives 25 / 10 + 1 = 3 pages.
     */
    private void GettingCount(String count) {
        int res = total % 10;
        if (res == 0) {
            TOTAL_PAGES = total / 10;
            Log.w("total_page", String.valueOf(TOTAL_PAGES));
            // Only page_count 1 can be current here, since FetchJson calls this for page 1. A
            // single-page result therefore marks the end right away.
            if (page_count == TOTAL_PAGES) {
                isLastPage = true;
            }
        }else{
            Log.w("total_page", String.valueOf(TOTAL_PAGES));
            TOTAL_PAGES = (total / 10) + 1;
            if (page_count == TOTAL_PAGES) {
                isLastPage = true;
            }

        }
        Log.e("dssdsd",String.valueOf(TOTAL_PAGES));
    }

    @Override
    public void card_viewOnClick(View view, int position) {

        try {
            // The bottom navigation is shown again in case scrolling had hidden it.
            MainActivity.bottomNavigationView.setVisibility(View.VISIBLE);
            App_Model item = list_wallpaper.get(position);
            // Passes the tapped thumbnail URL and its index under "images" and "position".
            Bundle bundle=new Bundle();
            bundle.putString("images",item.getThumbnail());
            bundle.putInt("position",position);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Wallpaper_slide newFragment = Wallpaper_slide.newInstance();
            newFragment.setArguments(bundle);
            newFragment.show(ft, "slideshow");
        } catch (Exception exc) {
            exc.printStackTrace();

        }

    }

    /**
     * Scroll distance in pixels that toggles MainActivity's bottom navigation.
     */
    private final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    /**
     * Tracks whether the bottom navigation is currently shown, so each direction only toggles it
     * once.
     */
    private boolean controlsVisible = true;

}
