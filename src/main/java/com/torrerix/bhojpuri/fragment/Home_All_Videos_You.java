/*
 * Shows a full-screen dialog with a paged list of videos fetched as JSON, ten items per page, and
 * opens the player for a tapped item. The first page is loaded on open, on pull-to-refresh or on
 * retry, and later pages load when the list is scrolled to its end. Each response is parsed into
 * the static list_home, which the adapter displays and which outlives a view, so a reopened view
 * reuses it. The page counters and the loading and last-page flags are shared by the scroll
 * listener, the refresh path and both network callbacks, and they gate whether another page is
 * requested.
 */
package com.torrerix.bhojpuri.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.torrerix.bhojpuri.adapter.home_video_adaptor;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.AppController;
import com.torrerix.bhojpuri.util.SD;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_All_Videos_You extends DialogFragment implements SwipeRefreshLayout.OnRefreshListener, home_video_adaptor.ItemClickListener {
    public static ArrayList<App_Model> list_storylist = new ArrayList<>();
    /**
     * Static, so the items outlive this view; SetViews reuses them when more than one item is
     * held, and the back button and onDestroy empty it.
     */
    private static ArrayList<App_Model> list_home = new ArrayList<App_Model>();
    /**
     * Page total saved by onDetach and copied back into TOTAL_PAGES by SetViews.
     */
    private int total_new;
    private String id;
    private String title;
    /**
     * Item count from the response's "Count" field; GettingCount turns it into TOTAL_PAGES.
     */
    private int total = 0;
    /*bydefault current page count =1*/
    private int page_count = 1;
    /**
     * True while a request is in flight, so the scroll listener does not queue a second page.
     */
    private boolean isLoading = false;
    /**
     * Set once page_count reaches TOTAL_PAGES, which stops further page requests until a refresh
     * resets it.
     */
    private boolean isLastPage = false;
    private int TOTAL_PAGES;
    /**
     * Page reached before the last refresh, restored if the refresh request fails.
     */
    private int last_page_count = 1;
    /**
     * Page saved by onDetach, restored by SetViews and rolled back by a failed page request after
     * detach.
     */
    private int page_detach;
    /**
     * True after onDetach, so a failed page request also rolls back page_detach.
     */
    private boolean condition = false;
    private LinearLayout lin_main, lin_retry;
    private SwipeRefreshLayout refreshlayout;
    private RecyclerView recycler_view;
    private Toolbar toolbar;
    private ProgressBar progress_bar, progress_bar_pagination;
    private home_video_adaptor adapter_WishJokesHot;
    private LinearLayoutManager mLayoutManager;

    public static Home_All_Videos_You newInstance() {
        Home_All_Videos_You fragment = new Home_All_Videos_You();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ToolbarStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // The caller must set an arguments bundle holding "title", because the toolbar title is
        // read from it.
        title = getArguments().getString("title");
        initialize_views(view);
        Log.w("tttttt", "oncreate");
        refreshlayout.setOnRefreshListener(this);
        SetViews();
        loadAds(view);

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override//for pagination
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int visibleItemCount = mLayoutManager.getChildCount();
                Log.w("t1", "hiiii");
                int totalItemCount = mLayoutManager.getItemCount();
                Log.w("t2", "hiiii");
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                Log.w("t10", "hiiii");
                // Offline scrolling does nothing; no page counter is changed.
                if (!(SD.isInternetAvailable(getContext()))) {
                    Log.w("t4", "hiiii");
                } else if (!isLoading && !isLastPage) {
                    Log.w("else_pagenation2", "hiiii2");
                    if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= 10) {
                        pagenation();

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Emptying the shared list makes the next opening fetch page 1 again instead
                    // of reusing these items.
                    list_home.clear();
                    dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        // Keeps the paging state so SetViews can resume from the same page if this view is built
        // again.
        super.onDetach();
        condition = true;
        page_detach = page_count;
        isLoading = false;
        total_new = TOTAL_PAGES;
        if (page_count == TOTAL_PAGES)
            isLastPage = true;
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is just stopped and the list and counters stay as they are.
        if (!(SD.isInternetAvailable(getContext()))) {
            try {
                refreshlayout.setRefreshing(false);
            } catch (Exception e) {

            }
        } else {
            refreshlayout.setRefreshing(true);
            // Reset runs in a posted task, after the refresh spinner has been shown.
            refreshlayout.post(new Runnable() {
                @Override
                public void run() {
                    // Saved so a failed refresh can put page_count back to this page.
                    last_page_count = page_count;
                    isLastPage = false;
                    isLoading = false;
                    page_count = 1;
                    // Page requests are tagged with this fragment, so this targets an older page
                    // request that could otherwise append its items after the reload.
                    AppController.getInstance().cancelPendingRequests(Home_All_Videos_You.this);
                    progress_bar_pagination.setVisibility(View.GONE);
                    FetchJson();
                }
            });
        }
    }

    /**
     * Shows the held items if more than one survives from earlier, resuming at the saved page;
     * with zero or one item it shows the big spinner and fetches page 1.
     */
    private void SetViews() {
        Log.w("tttttt", "setview");
        TOTAL_PAGES = total_new;
        condition = false;
        if (list_home.size() > 1) {
            page_count = page_detach;
            lin_main.setVisibility(View.VISIBLE);
            lin_retry.setVisibility(View.GONE);
            progress_bar_pagination.setVisibility(View.GONE);
            progress_bar.setVisibility(View.GONE);
            adapter_WishJokesHot.notifyDataSetChanged();
            // A new adapter is built on the same static list, so the recycler shows the held items
            // directly.
            adapter_WishJokesHot = new home_video_adaptor(AppController.getInstance(), list_home);
            recycler_view.setAdapter(adapter_WishJokesHot);
            adapter_WishJokesHot.setClickListener(this);
            Log.w("tttttt", "if");
        } else {
            progress_bar.setVisibility(View.VISIBLE);
            FetchJson();
            Log.w("tttttt", "else");
        }
    }

    private void initialize_views(View view) {

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        refreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progress_bar_pagination = (ProgressBar) view.findViewById(R.id.progress_bar_pagination);
        lin_main = (LinearLayout) view.findViewById(R.id.lin_main);
        lin_retry = (LinearLayout) view.findViewById(R.id.lin_retry);
        recycler_view.setHasFixedSize(true);
        // A linear layout manager is kept in a field so the scroll listener can read item
        // positions from it.
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        adapter_WishJokesHot = new home_video_adaptor(getActivity(), list_home);
        adapter_WishJokesHot.notifyDataSetChanged();
        recycler_view.setAdapter(adapter_WishJokesHot);
        adapter_WishJokesHot.setClickListener(this);
        lin_retry.setOnClickListener(new View.OnClickListener() {//retry button on click
            @Override
            public void onClick(View v) {
                // Retry always starts again at page 1.
                progress_bar.setVisibility(View.VISIBLE);
                FetchJson();
            }
        });
    }

    /**
     * The counter is advanced before the request. Example: with TOTAL_PAGES 3, going from page 2
     * to 3 sets isLastPage, page 3 is fetched and no later page is asked for. A failed request
     * undoes the increment.
     */
    private void pagenation() {
        page_count = page_count + 1;
        Log.w("newtotal", String.valueOf(total_new));
        Log.w("newtotal1", String.valueOf(page_count));
        if (page_count == TOTAL_PAGES)
            isLastPage = true;
        progress_bar_pagination.setVisibility(View.VISIBLE);
        FetchPagenationJson();
    }

    /**
     * Always asks for page 1 whatever page_count holds. A response empties list_home before
     * parsing, so page 1 replaces every held item.
     */
    private void FetchJson() {
        isLoading = true;
        lin_retry.setVisibility(View.GONE);
        // SD.common is the base URL the API path is appended to.
        final String category_artist_url = SD.common + "API/index.php?action=allVideos&page=" + 1;
        Log.w("category_artist_url", category_artist_url);
        StringRequest string_request = new StringRequest(category_artist_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        lin_main.setVisibility(View.VISIBLE);
                        lin_retry.setVisibility(View.GONE);
                        try {
                            refreshlayout.setRefreshing(false);
                            isLoading = false;
                            list_home.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        parseJsonFeed(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    refreshlayout.setRefreshing(false);
                    // Puts back the page held before refresh so later paging continues from there.
                    page_count = last_page_count;
                    isLoading = false;
                    progress_bar.setVisibility(View.GONE);
                    // With items still on screen only a snackbar is shown; with none the retry
                    // layout replaces the list.
                    if (list_home.size() > 0) {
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
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(string_request);
    }

    /**
     * Appends each video's title and player id to list_home and recomputes TOTAL_PAGES from
     * "Count". A JSON error is only logged: items read before it stay in the list, and setData
     * still refreshes the view.
     */
    private void parseJsonFeed(String response) {
        Log.w("cacheresponse", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String Count = jsonObject.getString("Count");
            total = Integer.parseInt(Count);
            Log.w("count_page", Count);
            // Items are appended, not replaced; only FetchJson clears the list first.
            JSONArray arr = jsonObject.getJSONArray("allVideos");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = arr.getJSONObject(i);
                App_Model item = new App_Model();
                item.setTitle(object.getString("vid_title"));//your youtube video title is fetched here
                item.setVideo_id(object.getString("player_content"));//your youtube video id is fetched here
                list_home.add(item);
            }
            GettingCount(Count);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        setData();
    }

    private void ShowSnackbar() {
        // The snackbar is attached to the coordinator layout that MainActivity exposes as a static
        // field.
        Snackbar snackbar = Snackbar.make(MainActivity.coordinate, "Lost Internet Connection", Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#aaff404d"));
        snackbar.show();
    }

    /**
     * Requests the page held in page_count and appends its items through parseJsonFeed.
     */
    private void FetchPagenationJson() {
        isLoading = true;
        String category_artist_url = SD.common + "API/index.php?action=allVideos&page=" + page_count;
        Log.w("FetchPagenationJson_url", category_artist_url);
        StringRequest string_request = new StringRequest(category_artist_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            isLoading = false;
                            parseJsonFeed(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setData();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure undoes the increment from pagenation and clears isLastPage, so scrolling
                // can ask for the same page again.
                progress_bar_pagination.setVisibility(View.GONE);
                isLoading = false;
                isLastPage = false;
                // After detach the saved page is rolled back too, so a rebuilt view resumes from
                // the last page that loaded.
                if (condition) {
                    page_count--;
                    page_detach = page_count;
                } else {
                    page_count--;
                }

            }
        });
        string_request.setTag(this);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(string_request);
    }

    /**
     * Hides both spinners and redraws the adapter over the current list_home. UI errors are
     * caught, for example when the views are gone.
     */
    private void setData() {
        Log.w("setData", "hey");
        try {
            lin_main.setVisibility(View.VISIBLE);
            progress_bar_pagination.setVisibility(View.GONE);
            progress_bar.setVisibility(View.GONE);
            adapter_WishJokesHot.notifyDataSetChanged();
            adapter_WishJokesHot.setClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds up to whole pages of ten. Example: total 25 leaves remainder 5, giving 2 + 1 = 3
     * pages; total 30 leaves 0, giving 3 pages. isLastPage is set when the current page is the
     * final one.
     */
    private void GettingCount(String count) {
        int res = total % 10;
        if (res == 0) {
            TOTAL_PAGES = (total / 10);
            Log.w("total_page", String.valueOf(TOTAL_PAGES));
            if (page_count == TOTAL_PAGES)
                isLastPage = true;
        } else {
            Log.w("total_page", String.valueOf(TOTAL_PAGES));
            TOTAL_PAGES = (total / 10) + 1;
            if (page_count == TOTAL_PAGES)
                isLastPage = true;
        }
        Log.e("dssdsd", String.valueOf(TOTAL_PAGES));
    }

    @Override
    public void card_viewOnClick(View view, int position) {
        try {
            App_Model item = list_home.get(position);
            Intent intent = new Intent(AppController.getInstance(), Video_player.class);
            intent.putExtra("youtube_id", item.getVideo_id());
            intent.putExtra("title", item.getTitle());
            intent.putExtra("position", position);
            intent.putExtra("video_list", list_home);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Clearing the static list here means a new instance of this dialog fetches from page 1.
        super.onDestroy();
        try {
            list_home.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad view is shown only after an ad loads and hidden if loading fails; other ad events do
     * nothing.
     */
    private void loadAds(View view) {
        final AdView adView = (AdView) view.findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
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
}
