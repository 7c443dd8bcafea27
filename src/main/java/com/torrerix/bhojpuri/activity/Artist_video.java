/*
 * Shows one artist's videos as a paged list fetched as JSON through Volley, and plays a rewarded
 * ad before opening the player when one is ready. onCreate reads the intent extras, builds the
 * views and requests page 1 through SetViews and FetchJson. Each response goes through
 * parseJsonFeed, which appends items to list_actor_video, derives TOTAL_PAGES in GettingCount and
 * calls setData to switch layouts and refresh the adapter. Scrolling to the end calls pagenation
 * and FetchPagenationJson, gated by isLoading and isLastPage, while pull-to-refresh resets paging
 * and fetches page 1 again.
 */
package com.torrerix.bhojpuri.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.adapter.Adapter_ArtistSinger_video;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.AppController;
import com.torrerix.bhojpuri.util.GridSpacingItemDecoration;
import com.torrerix.bhojpuri.util.SD;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Artist_video extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, Adapter_ArtistSinger_video.ItemClickListener, RewardedVideoAdListener {
    /**
     * Page total derived from the server's Count at 10 items per page; pagination compares
     * page_count against it to set isLastPage.
     */
    private int TOTAL_PAGES;
    private Adapter_ArtistSinger_video adapter_home_video;
    private String artist_id;
    private String artist_name;
    private ImageView btn_rety;
    private LinearLayout lin_main;
    private LinearLayout lin_retry;
    private LinearLayoutManager mLayoutManager;
    private RewardedVideoAd mRewardedVideoAd;
    private TextView no_data;
    private ProgressBar progress_bar;
    private ProgressBar progress_bar_pagination;
    private RecyclerView recycler_view;
    private SwipeRefreshLayout refreshlayout;
    private ArrayList<App_Model> list_actor_video = new ArrayList<>();
    private int total = 0;
    /**
     * Highest page requested so far; it is raised before a page request is sent and lowered again
     * if that request fails.
     */
    private int page_count = 1;
    /**
     * Holds page_count from before a refresh, so a failed page-1 fetch can put paging back where
     * it was.
     */
    private int last_page_count = 1;
    /**
     * True while a request is in flight, so scrolling cannot queue a second page request on top of
     * it.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private boolean isfirst = true;
    /**
     * Row tapped while a rewarded ad was shown, read back in onRewardedVideoAdClosed to open the
     * right video.
     */
    private int ad_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singer_artist);
        // Must run before initialize_views, which uses artist_name as the action bar title.
        get_intent();
        initialize_views();
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        refreshlayout.setOnRefreshListener(this);
        SetViews();
        banneradd();
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        loadRewardedVideoAd();
        // Checks only when the scroll state changes, not on every scrolled pixel, so one fling
        // triggers at most a few checks.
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
                if (!SD.isInternetAvailable(getApplicationContext())) {
                    Log.w("t4", "hiiii");
                } else {
                    Log.w("t5", "hiiii");
                    // With 10 items, first visible 4 and 6 visible, 4 + 6 >= 10 means the last row
                    // is on screen; the >= 10 item test skips lists shorter than one full page.
                    if (!isLoading && !isLastPage) {
                        Log.w("else_pagenation2", "hiiii2");
                        // load the next page once the end of the list is reached
                        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {
                            pagenation();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void banneradd() {
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void get_intent() {
        if (getIntent() != null) {
            artist_id = getIntent().getStringExtra("artist_id");
        }
        artist_name = getIntent().getStringExtra("artist_name");
    }

    private void parseJsonFeed(String response) {
        // Expects a "Count" string holding the total number of items and a "VideoSongsActor" array
        // whose entries carry vid_title and player_content.
        Log.w("cacheresponse", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String Count = jsonObject.getString("Count");
            total = Integer.parseInt(Count);
            Log.w("count_page", Count);
            JSONArray arr = jsonObject.getJSONArray("VideoSongsActor");
            // Items are appended, so for page 1 the list has to be cleared by the caller first, as
            // FetchJson does.
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = arr.getJSONObject(i);
                App_Model item = new App_Model();
                item.setTitle(object.getString("vid_title"));
                item.setVideo_id(object.getString("player_content"));
                list_actor_video.add(item);
            }
            GettingCount(Count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setData();
    }

    private void initialize_views() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(artist_name);
        refreshlayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        no_data = (TextView) findViewById(R.id.no_data);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        btn_rety = (ImageView) findViewById(R.id.btn_rety);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        progress_bar_pagination = (ProgressBar) findViewById(R.id.progress_bar_pagination);
        lin_main = (LinearLayout) findViewById(R.id.lin_main);
        lin_retry = (LinearLayout) findViewById(R.id.lin_retry);
        recycler_view.setHasFixedSize(true);
        // A grid with one span gives a single column; keeping it as a LinearLayoutManager still
        // gives the scroll listener findFirstVisibleItemPosition.
        mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.addItemDecoration(new GridSpacingItemDecoration(1, SD.dpToPx(AppController.getInstance(), 1)));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built over list_actor_video, and setData signals later changes to it with
        // notifyDataSetChanged.
        adapter_home_video = new Adapter_ArtistSinger_video(getApplicationContext(), list_actor_video);
        adapter_home_video.notifyDataSetChanged();
        recycler_view.setAdapter(adapter_home_video);
        adapter_home_video.setClickListener(this);
        // Retry always starts over from page 1 through FetchJson.
        btn_rety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_bar.setVisibility(View.VISIBLE);
                FetchJson();
            }
        });
    }

    private void SetViews() {
        progress_bar.setVisibility(View.VISIBLE);
        FetchJson();
    }

    private void pagenation() {
        // Example: total 25 gives TOTAL_PAGES 3, so moving from page 2 to page 3 sets isLastPage
        // and stops further requests.
        page_count++;
        if (page_count == TOTAL_PAGES) {
            isLastPage = true;
        }
        progress_bar_pagination.setVisibility(View.VISIBLE);
        FetchPagenationJson();
    }

    private void FetchJson() {
        isLoading = true;
        lin_retry.setVisibility(View.GONE);
        // Always asks for page 1, whatever page_count holds.
        String category_artist_url = SD.common + "API/index.php?action=VideoSongsActor&actor=" + artist_id + "&page=1";
        Log.w("category_artist_url", category_artist_url);
        StringRequest string_request = new StringRequest(category_artist_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                lin_main.setVisibility(View.VISIBLE);
                lin_retry.setVisibility(View.GONE);
                try {
                    refreshlayout.setRefreshing(false);
                    isLoading = false;
                    // Clearing here, before parseJsonFeed appends, makes a refresh replace the
                    // list instead of adding to it.
                    list_actor_video.clear();
                    isfirst = false;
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
                    // Restores the page saved by onRefresh, so a failed refresh leaves paging
                    // where it was.
                    page_count = last_page_count;
                    isLoading = false;
                    progress_bar.setVisibility(View.GONE);
                    // With items already on screen, only the snackbar appears; with none, the main
                    // layout is swapped for the retry layout.
                    if (list_actor_video.size() > 0) {
                        ShowSnackbar();
                    } else {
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

    private void ShowSnackbar() {
        // The same message is shown for every Volley error, whatever its cause.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Lost Internet Connection", Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#aaff404d"));
        snackbar.show();
    }

    private void FetchPagenationJson() {
        isLoading = true;
        // Uses page_count already raised by pagenation.
        String category_artist_url = SD.common + "API/index.php?action=VideoSongsActor&actor=" + artist_id + "&page=" + page_count;
        Log.w("FetchPagenationJson_url", category_artist_url);
        StringRequest string_request = new StringRequest(category_artist_url, new Response.Listener<String>() {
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
                progress_bar_pagination.setVisibility(View.GONE);
                // Rolls back the increment and clears isLastPage, which pagenation may have set,
                // so the next scroll retries the same page.
                page_count--;
                isLoading = false;
                isLastPage = false;
            }
        });
        // Tagged with this activity so onRefresh can cancel it through cancelPendingRequests; the
        // page-1 request in FetchJson has no tag.
        string_request.setTag(this);
        AppController.getInstance().addToRequestQueue(string_request);
    }

    private void setData() {
        Log.w("setData", "hey");
        try {
            // An empty list, after a first load or after a refresh, shows the no-data text and
            // hides the list and both progress bars.
            if (list_actor_video.size() < 1) {
                no_data.setVisibility(View.VISIBLE);
                lin_main.setVisibility(View.GONE);
                progress_bar_pagination.setVisibility(View.GONE);
                progress_bar.setVisibility(View.GONE);
            } else {
                lin_main.setVisibility(View.VISIBLE);
                progress_bar_pagination.setVisibility(View.GONE);
                progress_bar.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
                adapter_home_video.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // pages hold 10 items each
    private void GettingCount(String count) {
        try {
            // Rounds up: total 20 gives 20 % 10 = 0 and 2 pages, total 25 gives 5 and 25 / 10 + 1
            // = 3. Total 0 gives 0 pages, which page_count 1 never equals, so isLastPage stays
            // false.
            int res = total % 10;
            if (res == 0) {
                TOTAL_PAGES = total / 10;
                Log.w("total_page", String.valueOf(TOTAL_PAGES));
                if (page_count == TOTAL_PAGES) {
                    isLastPage = true;
                }
            } else {
                Log.w("total_page", String.valueOf(TOTAL_PAGES));
                TOTAL_PAGES = (total / 10) + 1;
                if (page_count == TOTAL_PAGES) {
                    isLastPage = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.w("ddddddddd", "ssssssssssss");
    }

    @Override
    public void onRefresh() {
        // When SD.isInternetAvailable returns false, only the spinner is stopped and the list
        // keeps its current state.
        if (!SD.isInternetAvailable(getApplicationContext())) {
            try {
                refreshlayout.setRefreshing(false);
            } catch (Exception e) {
            }
        } else {
            refreshlayout.setRefreshing(true);
            refreshlayout.post(new Runnable() {
                @Override
                public void run() {
                    // Saves the current page for FetchJson's error path, then resets the flags so
                    // page 1 can load even if a page request was running.
                    last_page_count = page_count;
                    isLastPage = false;
                    isLoading = false;
                    page_count = 1;
                    // Cancels the pending page requests that carry this activity's tag, so an
                    // older page cannot be appended after the reset.
                    AppController.getInstance().cancelPendingRequests(Artist_video.this);
                    progress_bar_pagination.setVisibility(View.GONE);
                    FetchJson();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up arrow behaves like the back button.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad before the activity is torn down.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        try {
            list_actor_video.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void card_viewOnClick(View view, int position) {
        // Stored before any branch so the ad-close callback can find the tapped row later.
        ad_position = position;
        try {
            // With an ad ready, playback waits for onRewardedVideoAdClosed; otherwise the player
            // opens at once.
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            } else {
                App_Model item = list_actor_video.get(position);
                Intent intent = new Intent(AppController.getInstance(), Video_player.class);
                intent.putExtra("youtube_id", item.getVideo_id());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("position", position);
                // The whole list is passed as a Serializable extra, so its items have to be
                // serializable as well.
                intent.putExtra("video_list", list_actor_video);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Forwards lifecycle changes to the rewarded ad object, as the Mobile Ads SDK expects.
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
        try {
            // Runs on every resume, including the first one right after onCreate; failures are
            // only logged.
            SD.deleteCache(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRewardedVideoAd() {
        // The ad unit id comes from a string resource; this is called at start-up and again after
        // each ad closes, since a loaded ad is shown only once.
        mRewardedVideoAd.loadAd(getString(R.string.reward_add), new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next ad before opening the player so a later tap can show it.
        loadRewardedVideoAd();
        try {
            // If a refresh has shrunk the list since the tap, get throws, and the exception is
            // only logged.
            App_Model item = list_actor_video.get(ad_position);
            Intent intent = new Intent(AppController.getInstance(), Video_player.class);
            intent.putExtra("youtube_id", item.getVideo_id());
            intent.putExtra("title", item.getTitle());
            intent.putExtra("position", ad_position);
            intent.putExtra("video_list", list_actor_video);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }
}
